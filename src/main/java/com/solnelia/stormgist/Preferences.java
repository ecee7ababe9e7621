/*
 * Shows the settings screen built from the preferences XML resource, which is added after
 * super.onCreate has set up the activity.
 */
package com.solnelia.stormgist;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its values live in the default SharedPreferences, which StormGist
 * listens to.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

}
