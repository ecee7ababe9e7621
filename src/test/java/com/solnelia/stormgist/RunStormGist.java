/*
 * Runs the app once at a chosen location and prints what it shows instead of asserting. It
 * launches through StormGistHarness; prints the title, each storm row, the status bar and the
 * compass texts; then draws the whole window into a PNG.
 */
package com.solnelia.stormgist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solnelia.stormeye.library.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The run, not a test (surefire's default patterns skip it): starts StormGist at the location
 * given as -Dlocation=lat,lng, prints the screen's texts and writes target/stormgist.png.
 * mvn test -Dtest=RunStormGist -Dlocation=37.67,-97.315
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class RunStormGist {

    @Test
    public void run() throws Exception {
        // Defaults to Wichita. The value must contain a comma or location[1] fails, and trim
        // allows spaces around the numbers.
        String[] location = System.getProperty("location", "37.67,-97.315").split(",");
        StormGist activity = StormGistHarness.launchAt(Double.parseDouble(location[0].trim()),
                Double.parseDouble(location[1].trim()));
        View screen = activity.getWindow().getDecorView();

        System.out.println("Title: " + activity.getTitle());
        System.out.println("Storm list: " + StormGistHarness.text(screen, R.id.storm_list_header));
        ListView list = (ListView) screen.findViewById(ViewIds.storm_list_view);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // Newlines in a row's text become '|' so each storm prints on one line.
            System.out.println("  " + StormGistHarness.text(row, ViewIds.storm_list_id_entry) + " "
                    + StormGistHarness.text(row, ViewIds.storm_list_entry).replace('\n', '|'));
        }
        // With no rows, the empty-list message is printed instead.
        if (rows.getCount() == 0) {
            System.out.println("  " + StormGistHarness.text(screen, ViewIds.empty_storm_list_text));
        }
        System.out.println("Status bar: " + StormGistHarness.text(screen, R.id.status_bar));
        System.out.println("Compass: " + StormGistHarness.text(screen, R.id.storm_compass_header)
                + " / " + StormGistHarness.text(screen, R.id.storm_avg_speed));

        // The window size comes from the @Config qualifiers: 400 by 720 dp at mdpi, where one dp
        // is one pixel. NATIVE graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/stormgist.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
