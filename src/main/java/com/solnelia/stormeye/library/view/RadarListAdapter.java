/*
 * Lists radar sites for the current location. The adapter keeps its own copy of all sites. Each
 * updateLocation call sorts that copy with a DistanceComparator for the location and refills the
 * displayed items. getView then writes the name, the description and a rounded mileage with a
 * bearing. Nothing is displayed until a non-null location arrives.
 */
package com.solnelia.stormeye.library.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnelia.reuse.b.DistanceComparator;
import com.solnelia.reuse.b.Place;
import com.solnelia.reuse.util.DistanceUtils;
import com.solnelia.stormeye.library.LibraryLayouts;
import com.solnelia.stormeye.library.ViewIds;
import com.solnelia.stormeye.library.model.RadarSite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RadarListAdapter extends ArrayAdapter
{
    /**
     * Private copy of the constructor's collection; updateLocation reorders it in place, so the
     * caller's collection keeps its order.
     */
    protected final List sites;
    protected Place location;

    public RadarListAdapter(Context context, Collection sites)
    {
        super(context, LibraryLayouts.radar_list_row, ViewIds.radar_list_name_entry);
        this.sites = new ArrayList(sites);
    }

    public void updateLocation(Place location)
    {
        this.location = location;

        // Clearing first means a null location leaves the list empty instead of keeping the
        // previous order.
        clear();
        if (location != null) {
            Collections.sort(sites, new DistanceComparator(location));
            // Each element is cast to RadarSite, so the collection given to the constructor must
            // hold only RadarSite objects.
            for (Object s : sites)
                add((RadarSite) s);
        }
    }

    public boolean hasLocation()
    {
        return location != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LibraryLayouts.radar_list_row,null);
        }

        RadarSite site = (RadarSite)getItem(position);
        // A location is required because the distance text depends on it; without one the view is
        // returned as inflated or recycled.
        if (site != null && location != null) {
            TextView nameTv     = (TextView)convertView.findViewById(ViewIds.radar_list_name_entry);
            TextView distanceTv = (TextView)convertView.findViewById(ViewIds.radar_list_distance_entry);

            if (nameTv != null)
                nameTv.setText(site.getName() + " - " + site.getDescription());
            if (distanceTv != null) {
                double dist = DistanceUtils.toMiles(location.distanceTo(site));
                String dir  = location.formatBearing(site);
                // Math.round gives a whole number, so 12.6 miles becomes "13 miles " followed by
                // the bearing text.
                String txt  = Math.round(dist) + " miles " + dir;

                distanceTv.setText(txt);
            }
        }
        return convertView;
    }
}
