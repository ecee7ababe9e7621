/*
 * Wraps a RadarListAdapter in a ListView so callers can push a new location, ask whether one is
 * set and read the RadarSite at a row. The adapter is created once in the constructor and kept for
 * the view's lifetime.
 */
package com.solnelia.stormeye.library.view;

import android.content.Context;
import android.widget.ListView;

import com.solnelia.reuse.b.Place;
import com.solnelia.stormeye.library.model.RadarSite;

import java.util.List;

public class RadarListView extends ListView
{
    protected final RadarListAdapter adapter;

    public RadarListView(Context context, List sites)
    {
        super(context);

        adapter = new RadarListAdapter(context, sites);
        setAdapter(adapter);
    }

    public RadarSite getSiteAt(int position)
    {
        return (RadarSite) adapter.getItem(position);
    }

    public void updateLocation(Place location)
    {
        adapter.updateLocation(location);
    }

    public boolean hasLocation()
    {
        return adapter.hasLocation();
    }
}
