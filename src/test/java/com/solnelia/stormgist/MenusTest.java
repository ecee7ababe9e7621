/*
 * Drives StormGist's menus and buttons under Robolectric and checks what each leads to: the sort
 * popup, the radar picker, settings, help, about, exit confirmation and the analytics log. Every
 * test launches through StormGistHarness, which serves the weather data and feeds the location,
 * and reads private state with its reflective field helper. Tests that launch twice depend on
 * shared preferences and FlurryAgent log lines lasting for the whole test, because the harness
 * never destroys the earlier activity and counts finished updates across launches.
 */
package com.solnelia.stormgist;

import static com.solnelia.stormgist.StormGistHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.solnelia.stormeye.library.ViewIds;
import com.solnelia.stormeye.library.model.SortType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Default shared preferences of the test application; Robolectric clears them between tests,
     * so each test starts with the default switches.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the first row straight from the adapter, so no layout pass is needed, and removes the
     * non-breaking space the row shows after the id, so A0 followed by that space compares as A0.
     */
    private static String firstStorm(StormGist activity) {
        ListView list = (ListView) activity.findViewById(ViewIds.storm_list_view);
        return text(list.getAdapter().getView(0, null, list), ViewIds.storm_list_id_entry).replace("\u00a0", "");
    }

    @Test
    public void sortButtonReordersTheListAndTheChoiceIsRestoredOnTheNextStart() throws Exception {
        StormGist activity = launchAt(WICHITA_LAT, WICHITA_LNG);
        assertEquals("A0", firstStorm(activity));
        activity.findViewById(ViewIds.storm_list_sort).performClick();
        // The popup lives in the list's private popupMenu field, and its shown state lives in the
        // support library's mPopup helper; both are reached by reflection.
        PopupMenu popup = (PopupMenu) field(activity.stormList, "popupMenu");
        assertTrue(((MenuPopupHelper) field(popup, "mPopup")).isShowing());
        Menu menu = popup.getMenu();
        assertEquals(SortType.values().length, menu.size());
        // Items are in SortType ordinal order, so an item's index is its ordinal.
        for (SortType type : SortType.values()) {
            assertEquals(type.getLabel(), menu.getItem(type.ordinal()).getTitle());
        }

        // Selects SPEED by item id, which is also its ordinal, as a tap on that entry would.
        menu.performIdentifierAction(SortType.SPEED.ordinal(), 0);
        assertEquals("B1", firstStorm(activity));
        controller.pause();
        // The choice is checked only after the pause, by which point the activity has written it
        // under the enum constant's name.
        assertEquals("SPEED", prefs().getString("stormSiteComparatorType", null));

        // The relaunch keeps the saved preference, so the new activity starts sorted by speed.
        // launchAt waits for one update beyond those already logged in this test.
        assertEquals("B1", firstStorm(launchAt(WICHITA_LAT, WICHITA_LNG)));
    }

    @Test
    public void radarsListsTheSitesNearestFirstAndAPickFetchesThatRadar() throws Exception {
        StormGist activity = launch();
        // Before any location fix there is no radar list, so the item with id 4 only raises a
        // toast and leaves the dialog closed.
        shadowOf(activity).clickMenuItem(4);
        assertEquals("Radar List Unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.radarDialog.isShowing());

        feedLocation(WICHITA_LAT, WICHITA_LNG);
        awaitUpdates(activity, 1);
        shadowOf(activity).clickMenuItem(4);
        assertTrue(activity.radarDialog.isShowing());
        ListView radars = activity.radarList;
        View nearest = radars.getAdapter().getView(0, null, radars);
        assertEquals("KICT - Wichita, KS", text(nearest, ViewIds.radar_list_name_entry));
        assertEquals("7 miles W", text(nearest, ViewIds.radar_list_distance_entry));

        // The code is read before the click because the analytics line names the site by this
        // code, such as ICT, not by the KICT display name.
        String picked = activity.radarList.getSiteAt(1).getCode();
        // Clicking row 1 (position and id both 1) closes the dialog and starts a fetch for that
        // site, which becomes the second finished update.
        radars.performItemClick(radars.getAdapter().getView(1, null, radars), 1, 1);
        assertFalse(activity.radarDialog.isShowing());
        awaitUpdates(activity, 2);
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.equals("timed event Data_Update {Radar_Site=" + picked + "}")));
        // That fetch ends in the failure text. awaitUpdates still returned because failed fetches
        // log an end event too.
        assertEquals("Unable to Fetch Data\nTry A Manual Refresh", text(activity.findViewById(R.id.status_bar), R.id.status_bar));
    }

    @Test
    public void settingsHoldTheThreeSwitchesAndAChangeReachesStormGist() throws Exception {
        StormGist activity = launch();
        // Robolectric records started intents rather than running them, so the Preferences
        // activity is built from that intent by hand.
        shadowOf(activity).clickMenuItem(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), started.getComponent().getClassName());

        Preferences settings = Robolectric.buildActivity(Preferences.class, started).setup().get();
        assertTrue(((CheckBoxPreference) settings.findPreference("checkForDownRadar")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("calculateAddress")).isChecked());
        CheckBoxPreference exitConfirmation = (CheckBoxPreference) settings.findPreference("useExitConfirmation");
        assertFalse(exitConfirmation.isChecked());

        // The switch writes to shared preferences. After idling, back on the StormGist that is
        // still running shows the confirmation, so the change reached it without a relaunch.
        exitConfirmation.setChecked(true);
        idle();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void helpShowsTheBundledPageFromTheMenuAndFromTheEmptyList() throws Exception {
        StormGist activity = launch();
        shadowOf(activity).clickMenuItem(2);
        assertEquals(Help.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(ViewIds.empty_storm_list_help_button).performClick();
        // Both the menu item with id 2 and the empty list's help button start Help; only the
        // second intent is turned into an activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        Help help = Robolectric.buildActivity(Help.class, started).setup().get();
        WebView page = (WebView) help.findViewById(R.id.help_view);
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
        // The page is an APK asset, so the asset itself is opened to check that it holds the
        // StormGist heading.
        try (InputStream html = help.getAssets().open("help.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>StormGist</h2>"));
        }
    }

    @Test
    public void aboutShowsTheVersionDeveloperAndLinks() throws Exception {
        StormGist activity = launch();
        shadowOf(activity).clickMenuItem(6);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("StormGist", shadowOf(about).getTitle().toString());
        // The regex drops everything before the first Version, including the title text; (?s) lets
        // the lazy match cross newlines, and $1 puts the word back.
        assertEquals("Version: 1.0\n\nDeveloper: Example Developer\nWebsite: www.example.com\n"
                        + "Email: developer@example.com\n\nTwitter: @ExampleDev\n\n",
                allText(about.getWindow().getDecorView()).replaceFirst("(?s)^.*?(Version)", "$1"));
    }

    @Test
    public void backAsksFirstOnlyWithExitConfirmationOn() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        launch().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // ShadowAlertDialog starts empty in each test, so null means back raised no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // commit writes the switch before the relaunch, so the new activity starts with
        // confirmation on.
        prefs().edit().putBoolean("useExitConfirmation", true).commit();
        StormGist confirming = launch();
        // The key is consumed, and the activity keeps running until the positive button is pressed
        // and the looper has idled.
        assertTrue(confirming.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit StormGist?", shadowOf(dialog).getMessage().toString());
        assertFalse(confirming.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirming.isFinishing());
    }

    @Test
    public void analyticsSessionFollowsTheActivityAndEachUpdateIsAnEvent() throws Exception {
        launchAt(WICHITA_LAT, WICHITA_LNG);
        controller.pause().stop();
        // One launch with one successful ICT fetch, then pause and stop, gives exactly these four
        // lines in order: the session opens at launch and closes only after the lifecycle calls,
        // around one timed Data_Update.
        assertEquals(Arrays.asList("session start StormGist key YOUR_ANALYTICS_KEY",
                "timed event Data_Update {Radar_Site=ICT}",
                "end event Data_Update {Radar_Site=ICT, Update_Status=Success}",
                "session end StormGist"),
                ShadowLog.getLogsForTag("FlurryAgent").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
