/*
 * Hosts the storm list inside a LinearLayout. Once the layout is inflated, onFinishInflate calls
 * initViews, which finds the child views by id, builds the sort popup menu and attaches a
 * StormListAdapter with list or grid rows. updateStorms forwards to the adapter and then shows the
 * sort button and header when storms are listed, or hides them and fills the empty message. The
 * chosen SortType is saved to SharedPreferences and read back through the PreferenceStorable
 * methods.
 */
package com.solnelia.stormeye.library.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelia.reuse.a.a.CompassSensor;
import com.solnelia.reuse.a.PreferenceStorable;
import com.solnelia.reuse.b.Place;
import com.solnelia.stormeye.library.LibraryLayouts;
import com.solnelia.stormeye.library.ViewIds;
import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.model.SortType;
import com.solnelia.stormeye.library.radar.RadarResult;

/**
 * View for storm list.
 */
public class StormListView
        extends LinearLayout
        implements PreferenceStorable
{
    protected StormListAdapter stormAdapter;
    protected PopupMenu popupMenu;
    protected AbsListView listView;
    protected ImageButton sortButton;
    protected TextView emptyText;
    protected TextView headerText;
    protected Button helpButton;

    public StormListView(Context context)
    {
        super(context);
    }

    public StormListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void setupSortButton()
    {
        sortButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v == sortButton)
                    popupMenu.show();
            }
        });
    }

    /**
     * Each menu item's id is the SortType's ordinal, and the click handler turns it back into a
     * SortType through values(), so item ids must stay equal to ordinals.
     */
    private void setupSortMenu(Context context)
    {
        popupMenu = new PopupMenu(context, sortButton);
        for (SortType stype : SortType.values())
            popupMenu.getMenu().add(Menu.NONE, stype.ordinal(), Menu.NONE, stype.getLabel());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int index = item.getItemId();
                stormAdapter.setSortType(SortType.values()[index]);
                return true;
            }
        });
    }

    /**
     * Requires the inflated layout to contain every id looked up here; sortButton is found before
     * setupSortMenu because the popup is anchored to it.
     */
    protected void initViews(Context context)
    {
        listView   = (AbsListView) findViewById(ViewIds.storm_list_view);
        sortButton = (ImageButton) findViewById(ViewIds.storm_list_sort);
        headerText = (TextView) findViewById(ViewIds.storm_list_header);

        // The list view shows this view by itself whenever its adapter is empty.
        listView.setEmptyView(findViewById(ViewIds.empty_storm_list));
        emptyText = (TextView) findViewById(ViewIds.empty_storm_list_text);
        helpButton = (Button) findViewById(ViewIds.empty_storm_list_help_button);

        setupSortMenu(context);
        setupSortButton();

        // A GridView gets the grid row layout and any other AbsListView gets the list row layout;
        // the adapter inflates that layout for each new row.
        int layout = (listView instanceof GridView)
                ? LibraryLayouts.storm_grid_row
                : LibraryLayouts.storm_list_row;

        stormAdapter = new StormListAdapter(context, layout,
                ViewIds.storm_list_entry, headerText);

        listView.setAdapter(stormAdapter);
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor)
    {
        // Stored under the same key that loadPreferences reads.
        editor.putString("stormSiteComparatorType", stormAdapter.getSortType().toString());
    }

    @Override
    public void loadPreferences(SharedPreferences prefs)
    {
        // ETA is the fallback when the key has never been saved.
        SortType stype = SortType.fromString(prefs.getString("stormSiteComparatorType", SortType.ETA.toString()));
        // setSortType also rebuilds the list from the adapter's stored report.
        stormAdapter.setSortType(stype);
    }

    @Override
    public void onPreferenceChanged(SharedPreferences prefs, String key)
    {
        /* No dynamic preferences */
    }

    public void updateStorms(RadarResult report, Place location, RadarSite site)
    {
        stormAdapter.updateStorms(report, location, site);

        // The sort menu is dismissed because the button it is anchored to is hidden.
        if (stormAdapter.isEmpty()) {
            sortButton.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            popupMenu.dismiss();
            showEmptyMessage(report, site);
        }
        else {
            sortButton.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early when the layout has no empty-state text view. A present, non-stale report
     * gives "No Storms Detected" whenever the adapter is empty, which also covers a null location.
     * With no report and a site named X the text is "No Storm Data Available", a line break, then
     * "From X".
     */
    protected void showEmptyMessage(RadarResult report, RadarSite site)
    {
        if (emptyText == null) {
            return;
        }

        String msg = "No Storm Data Available";
        // A report with isStale true is treated like no report, as the adapter does. Such reports
        // produce "No Storm Data Available" with the site on a new line. Otherwise the message is
        // "No Storms Detected By <site>".
        if (report == null || report.isStale()) {
            if (site != null) {
                msg += "\nFrom " + site.getName();
            }
        }
        else {
            msg = "No Storms Detected";
            if (site != null) {
                msg += " By " + site.getName();
            }
        }
        emptyText.setText(msg);
    }

    @Override
    public boolean handlesKey(String key)
    {
        return false;
    }

    public CompassSensor getCompassManager()
    {
        return stormAdapter.getCompassManager();
    }

    @Override
    public void onFinishInflate()
    {
        // initViews runs only from here, so the child views and the adapter exist only for
        // instances inflated from a layout; the public methods assume they do.
        super.onFinishInflate();
        initViews(getContext());
    }

    public void setCompassManager(CompassSensor mgr)
    {
        stormAdapter.setCompassManager(mgr);
    }

    public void setHelpButtonOnClickListener(OnClickListener handler)
    {
        helpButton.setOnClickListener(handler);
    }

    /**
     * Row clicks report positions in the adapter's current sorted order.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener handler)
    {
        listView.setOnItemClickListener(handler);
    }
}
