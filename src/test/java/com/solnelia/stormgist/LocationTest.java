/*
 * Drives the StormGist location dialog through the StormGistHarness helpers. It checks the
 * coordinates, nearest-place and radar text, copying the coordinates, and manual search and its
 * history. It also checks that the manual place outlives a restart, how blank, cancelled and
 * unknown input are handled, and the return to automatic location. Each test opens the dialog
 * through the options menu, picks a method and waits for the given update count.
 */
package com.solnelia.stormgist;

import static com.solnelia.stormgist.StormGistHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.solnelia.reuse.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Depth-first search for the first view of the given type; when text is given the match is
     * cast to Button to read its label, so a text search only suits Button types.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog locationDialog(StormGist activity) {
        // Menu item 3 opens the location dialog, which becomes the latest dialog.
        shadowOf(activity).clickMenuItem(3);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Location dialog, Change Location, then the method.
     */
    private static Dialog chooseMethod(StormGist activity, int buttonId) {
        // Each step opens a new dialog, so the latest one is read again after every click.
        find(locationDialog(activity).getWindow().getDecorView(), Button.class, "Change Location").performClick();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void search(Dialog manual, String text) {
        ((EditText) manual.findViewById(ResourceIds.manual_location_input_edittext)).setText(text);
        manual.findViewById(ResourceIds.manual_location_input_ok_button).performClick();
    }

    @Test
    public void locationDialogShowsTheCoordinatesNearestPlaceAndRadar() throws Exception {
        StormGist activity = launchAt(WICHITA_LAT, WICHITA_LNG);
        View dialog = locationDialog(activity).getWindow().getDecorView();
        // Coordinates use five decimals, and the radar line has two non-breaking spaces before the
        // site name.
        assertTrue(allText(dialog).startsWith("37.67000, -97.31500\n"
                + "Nearest Place:\nWichita, KS\n\nRadar:\u00a0\u00a0KICT\nWichita, KS\nChange Location\n"));

        // Clicking the coordinates field puts them on the clipboard and shows a toast.
        find(dialog, EditText.class, null).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("37.67000, -97.31500", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Coordinates Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationDialogLeavesOutTheNearestPlaceWhenCalculateAddressIsOff() throws Exception {
        // The preference is committed before launch, so the dialog drops the nearest-place lines.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("calculateAddress", false).commit();
        StormGist activity = launchAt(WICHITA_LAT, WICHITA_LNG);
        assertTrue(allText(locationDialog(activity).getWindow().getDecorView()).startsWith(
                "37.67000, -97.31500\nRadar:\u00a0\u00a0KICT\nWichita, KS\n"));
    }

    @Test
    public void manualLocationFetchesStormsThereAndKeepsItInTheHistory() throws Exception {
        StormGist activity = launchAt(TULSA_LAT, TULSA_LNG);
        Dialog manual = chooseMethod(activity, ResourceIds.location_method_manual_button);
        // The history list stays hidden while it has no entries.
        assertEquals(View.GONE, manual.findViewById(ResourceIds.manual_location_history_list).getVisibility());
        search(manual, "Wichita, KS");
        awaitUpdates(activity, 2);
        assertEquals("KICT: 3 Storms Detected", text(activity.stormList, R.id.storm_list_header));
        // The searched name resolves to 37.6872, not to the launch latitude of 37.67.
        assertEquals(37.6872, activity.location.getLatitude(), 1e-9);

        manual = chooseMethod(activity, ResourceIds.location_method_manual_button);
        ListView history = (ListView) manual.findViewById(ResourceIds.manual_location_history_list);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(1, history.getAdapter().getCount());
        View entry = history.getAdapter().getView(0, null, history);
        assertEquals("Wichita, KS", text(entry, ResourceIds.location_chooser_history_entry));
        // Picking a history entry starts another update and closes the dialog.
        history.performItemClick(entry, 0, 0);
        awaitUpdates(activity, 3);
        assertFalse(manual.isShowing());
    }

    @Test
    public void theManualPlaceAndHistoryAreKeptForTheNextStart() throws Exception {
        StormGist activity = launchAt(TULSA_LAT, TULSA_LNG);
        search(chooseMethod(activity, ResourceIds.location_method_manual_button), "Wichita, KS");
        awaitUpdates(activity, 2);
        // Pausing the controller lets the next launch, given no coordinates, restore the manual
        // place and its history.
        controller.pause();

        StormGist next = launch();
        awaitUpdates(next, 3);
        assertEquals("KICT: 3 Storms Detected", text(next.stormList, R.id.storm_list_header));
        ListView history = (ListView) chooseMethod(next, ResourceIds.location_method_manual_button)
                .findViewById(ResourceIds.manual_location_history_list);
        assertEquals("Wichita, KS", history.getAdapter().getItem(0));
    }

    @Test
    public void manualInputIgnoresBlanksAndCancelsAndSaysWhenANameIsNotFound() throws Exception {
        StormGist activity = launchAt(WICHITA_LAT, WICHITA_LNG);
        // Reading lastQuery by reflection lets the test prove that cancelling starts no new query.
        Object lastQuery = field(field(activity, "radarUpdater"), "lastQuery");
        chooseMethod(activity, ResourceIds.location_method_manual_button).cancel();
        idle();
        assertNotEquals("Location Not Found", ShadowToast.getTextOfLatestToast());
        assertSame(lastQuery, field(field(activity, "radarUpdater"), "lastQuery"));

        Dialog manual = chooseMethod(activity, ResourceIds.location_method_manual_button);
        // Blank input is ignored: the same dialog stays open and no other dialog appears.
        search(manual, "   ");
        assertTrue(manual.isShowing());
        assertSame(manual, ShadowDialog.getLatestDialog());

        // An unknown name shows a toast and leaves the location at the launch latitude.
        search(manual, "Atlantis");
        await(() -> "Location Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(37.67, activity.location.getLatitude(), 1e-9);
    }

    @Test
    public void automaticReturnsToTheDevicesLocation() throws Exception {
        StormGist activity = launchAt(TULSA_LAT, TULSA_LNG);
        search(chooseMethod(activity, ResourceIds.location_method_manual_button), "Wichita, KS");
        awaitUpdates(activity, 2);
        assertEquals("KICT: 3 Storms Detected", text(activity.stormList, R.id.storm_list_header));

        // Automatic location goes back to the device's Tulsa coordinates, and the status bar
        // reports that the data could not be fetched.
        chooseMethod(activity, ResourceIds.location_method_automatic_button);
        awaitUpdates(activity, 3);
        assertEquals(TULSA_LAT, activity.location.getLatitude(), 1e-9);
        assertEquals("Unable to Fetch Data\nTry A Manual Refresh",
                text(activity.getWindow().getDecorView(), R.id.status_bar));
    }
}
