package com.solnelia.stormgist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StormGistTest {

    @Test
    public void startListsTheStormsOfTheNearestRadar() throws Exception {
        StormGist activity = StormGistHarness.launchAt(StormGistHarness.WICHITA_LAT, StormGistHarness.WICHITA_LNG);
        assertEquals("KICT: 3 Storms Detected", StormGistHarness.text(activity.stormList, R.id.storm_list_header));
    }
}
