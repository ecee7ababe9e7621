/*
 * Builds storm list rows from a RadarResult. updateStorms sorts the storms with a
 * StormSortComparator, refills the adapter and writes the count into the shared header TextView;
 * setSortType does the same by re-running it with the stored report, location and site. When a
 * CompassSensor is set, getView registers each row's direction and heading images with it and
 * records them in pendingItems. flushPending removes those registrations before each rebuild and
 * before the sensor is replaced.
 */
package com.solnelia.stormeye.library.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnelia.reuse.a.a.CompassListener;
import com.solnelia.reuse.a.a.CompassSensor;
import com.solnelia.reuse.b.Place;
import com.solnelia.reuse.view.CompassRotatableImageView;
import com.solnelia.stormeye.library.ViewIds;
import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.model.SortType;
import com.solnelia.stormeye.library.model.Storm;
import com.solnelia.stormeye.library.model.StormSortComparator;
import com.solnelia.stormeye.library.radar.RadarResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StormListAdapter extends ArrayAdapter
{
    /**
     * Compass listeners this adapter has registered with compassManager, kept so they can be
     * removed as a batch.
     */
    protected final List pendingItems;
    protected final int rowLayout;
    /**
     * ETA is the order used until setSortType or loadPreferences picks another.
     */
    protected SortType sortType = SortType.ETA;
    protected RadarResult stormReport;
    protected Place location;
    protected RadarSite site;
    protected TextView headerText;
    protected CompassSensor compassManager;

    public StormListAdapter(Context context, int rowLayout, int textViewResourceId,
                            TextView headerText)
    {
        super(context, rowLayout, textViewResourceId);
        this.rowLayout = rowLayout;
        this.headerText = headerText;
        pendingItems = new ArrayList();
    }

    /**
     * A primary alert takes precedence over a secondary one; storms with neither get the third
     * colour.
     */
    private String colorFor(Storm storm)
    {
        if      (storm.hasPrimaryAlert()) return "#BE0CCA";
        else if (storm.hasSecondaryAlert()) return "#C9C00C";
        else                return "#B72020";
    }

    public SortType getSortType()
    {
        return sortType;
    }

    /**
     * Does nothing while no sensor is set, so pendingItems stays empty in that state.
     */
    protected void addPendingItem(CompassListener pi)
    {
        // A rebound row's view is already registered, so it is not added again.
        if (compassManager != null && !pendingItems.contains(pi)) {
            compassManager.addListener(pi);
            pendingItems.add(pi);
        }
    }

    /**
     * Flushing first removes the recorded listeners from the old sensor; the new sensor gets
     * registrations only as rows are bound again in getView.
     */
    public void setCompassManager(CompassSensor mgr)
    {
        flushPending();
        compassManager = mgr;
    }

    public void updateStorms(RadarResult report, Place location, RadarSite site)
    {
        // A null report keeps the previous report and site, which lets setSortType re-sort with
        // the stored values; the location is replaced in every case, including with null.
        if (report != null) {
            this.stormReport = report;
            this.site = site;
        }
        this.location = location;

        // Listeners are flushed before clear because their rows are rebuilt; rows register again
        // as getView binds them.
        flushPending();
        clear();

        // Storms are listed only with a report, a location, isStale false and results present.
        // Otherwise the header reads "<site>: No Storm Data" and the list stays empty.
        if (stormReport != null && location != null && !stormReport.isStale() && stormReport.hasResults()) {
            // The map values are copied into a new array, so sorting it leaves the report's own
            // collection alone.
            Storm[] storms = (Storm[]) stormReport.getResults().values().toArray(new Storm[0]);
            Arrays.sort(storms, new StormSortComparator(location, sortType));

            for (Storm storm : storms) {
                add(storm);
            }

            // With one storm and a site the header reads "<site>: 1 Storm Detected"; with three
            // storms and no site it reads "3 Storms Detected".
            String header = storms.length + (storms.length == 1 ? " Storm" : " Storms") + " Detected";
            if (this.site != null) {
                header = this.site.getName() + ": " + header;
            }

            headerText.setText(header);
        }
        else {
            headerText.setText((this.site != null ? this.site.getName() + ": " : "") + "No Storm Data");
        }
    }

    /**
     * Re-runs updateStorms with the stored state; before any report with a site has arrived, this
     * only sets the header to "No Storm Data".
     */
    public void setSortType(SortType sortType)
    {
        this.sortType = sortType;
        updateStorms(stormReport, location, site);
    }

    public CompassSensor getCompassManager()
    {
        return compassManager;
    }

    /**
     * With no sensor nothing is removed; pendingItems is empty then anyway, because addPendingItem
     * registers only when a sensor exists.
     */
    protected void flushPending()
    {
        if (compassManager != null) {
            compassManager.removeListeners(pendingItems);
            pendingItems.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(rowLayout,null);
        }

        Storm storm = (Storm)getItem(position);
        // A row is filled only when storm, report and location are all present; otherwise the
        // inflated or recycled view is returned as it is.
        if (storm != null && stormReport != null && location != null) {
            TextView stormIdTv   = (TextView)convertView.findViewById(ViewIds.storm_list_id_entry);
            TextView stormTv     = (TextView)convertView.findViewById(ViewIds.storm_list_entry);
            CompassRotatableImageView directionImage = (CompassRotatableImageView)convertView.findViewById(ViewIds.storm_direction_entry);
            CompassRotatableImageView headingImage  = (CompassRotatableImageView)convertView.findViewById(ViewIds.storm_heading_entry);

            if (stormIdTv != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("<font color='").append(colorFor(storm)).append("'><b>");
                sb.append(storm.getName()).append("</b></font>");

                if (compassManager != null) {
                    sb.append("&nbsp;");  // add a space for the icon
                } else {
                    sb.append(":");
                }

                Spanned stormId = Html.fromHtml(sb.toString());
                stormIdTv.setText(stormId);
            }

            if (stormTv != null) {
                Spanned text = Html.fromHtml(storm.toHtml(location, stormReport.getTimestamp(), true));
                stormTv.setText(text);
            }

            if (directionImage != null) {
                if (compassManager != null) {
                    // The image starts rotated to the bearing from the location to the storm and
                    // is then registered with the sensor as a CompassListener.
                    directionImage.setImageRotation((float) location.bearingTo(storm));
                    addPendingItem(directionImage);

                    directionImage.setVisibility(View.VISIBLE);
                } else {
                    directionImage.setVisibility(View.GONE);
                }
            }

            if (headingImage != null) {
                double heading = storm.getBearing();
                if (compassManager != null) {
                    // Long.MAX_VALUE marks an unknown heading
                    if (heading != Long.MAX_VALUE) {
                        headingImage.setImageRotation((float) heading);
                        addPendingItem(headingImage);

                        headingImage.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the image's layout space in the row, unlike GONE, which
                        // is used only when no sensor is set.
                        headingImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    headingImage.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }
}
