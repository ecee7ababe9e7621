package com.solnelia.stormgist;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.solnelia.reuse.b.Place;
import com.solnelia.reuse.a.a.Accuracy;
import com.solnelia.reuse.a.a.CompassListener;
import com.solnelia.reuse.a.a.CompassSensor;
import com.solnelia.reuse.hardware.sensor.LocationMode;
import com.solnelia.reuse.util.DeviceUtils;
import com.solnelia.reuse.util.DialogUtils;
import com.solnelia.reuse.util.DistanceUtils;
import com.solnelia.reuse.view.AboutDialog;
import com.solnelia.reuse.view.LinkInfo;
import com.solnelia.reuse.view.StatusBar;
import com.solnelia.stormeye.library.activity.RadarActivity;
import com.solnelia.stormeye.library.analytics.FlurryAnalytics;
import com.solnelia.stormeye.library.radar.RadarLoader;
import com.solnelia.stormeye.library.radar.RadarProduct;
import com.solnelia.stormeye.library.radar.RadarResult;
import com.solnelia.stormeye.library.request.FetchError;
import com.solnelia.stormeye.library.request.RadarQuery;
import com.solnelia.stormeye.library.request.RadarStatus;
import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.view.RadarListView;
import com.solnelia.stormeye.library.view.StormListView;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Main activity. It shows the storm list and compass in a two-page pager and requests radar data
 * for the current or chosen location. The three boolean settings are read in onCreate and kept in
 * sync in onSharedPreferenceChanged, so the keys in both places must match.
 */
public class StormGist extends RadarActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        CompassListener {

	/**
	 * Tracks when to perform secondary checks on a radar station to determine if there is radar data
	 * to be shown.
	 */
	private boolean checkForDownRadar = true;

	/**
	 * Determines states to prompt the user before exiting the application.
	 */
	private boolean useExitConfirmation = false;

    /**
     * The radar site selected from the radar list, if any.
     */
    RadarSite selectedRadar;

    /**
     * States when to recalculate a nearest address.
     */
    private boolean calculateAddress = true;

    /**
     * The current location.
     */
    Location location;

	/**
	 * The current radar info.
	 */
	private RadarSite radarInfo;

    /**
     * Stores a reference to the status bar for alerts to the user.
     */
    private StatusBar statusBar;

    /**
     * Stores a reference to the status bar for alerts to the user regarding the compass.
     */
    private StatusBar compassStatusBar;

    /**
     * Stores a reference to the status bar for alerts to the user regarding the location search
     * status.
     */
    private StatusBar locationStatusBar;

    /**
     * The location panel shown in the dialog.
     */

    private LocationPanel locationPanel;

    /**
     * The list of radar sites.
     */
    RadarListView radarList;

    /**
     * The dialog which includes the current radar location and all radar stations.
     */
    AlertDialog radarDialog;

    /**
     * The list of storms.
     */
    StormListView stormList;

    /**
     * The compass view.
     */
    Compass compass;

    /**
     * Analytics tracker.
     */
    private FlurryAnalytics analytics;

    /**
     * Stores a reference to the compass sensor manager.
     */
    private CompassSensor compassManager;

    /**
     * Adds the sole location menu item for the older Android devices which display overflow menu
     * items.
     *
     * @param menu  the menu which the location icon is to be added
     */
    private void addLocationMenuItem(Menu menu) {
        // Menu id 3 is the location case in onOptionsItemSelected. This variant adds no icon and
        // passes SHOW_AS_ACTION_NEVER in place of SHOW_AS_ACTION_IF_ROOM.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 3, Menu.NONE, "Location"),
                MenuItem.SHOW_AS_ACTION_NEVER);
    }

    /**
     * Updates the location info.
     *
     * @param locationInfo  the location information for the current location
     */
	private void updateLocationInfo(Place locationInfo) {
		
		// Builds HTML with the place details first, then the radar. With neither known, an empty
		// string is passed and replaces what the panel showed.
		StringBuilder info = new StringBuilder();

        // Formatted details of the current place.
        String distance = null;
		if (locationInfo != null) {

            // Display location coordinates
			locationPanel.showLocation(locationInfo.formatPosition());

            // Format the place's details as HTML.
            distance = DistanceUtils.formatHtml(locationInfo.getNearest(), locationMap, true);

            // Append the details to the info string builder.
            if (distance != null) {
                info.append(distance);
            }

        }

        if (radarInfo != null) {
            // Break the text between the place details and the current radar.
            if (distance != null) {
                // The break is added only when both place details and a radar are present, so a
                // single section has no leading gap.
                info.append("<br><br>");
            }
            info.append("Radar:&nbsp;&nbsp;").append(radarInfo.getName()).append("<br>")
                    .append(radarInfo.getDescription());
        }

        // Update the location info.
        locationPanel.setInfoHtml(info.toString());

    }

    /**
     * Adds the sole location menu item for newer Android devices which display quick menu items.
     *
     * @param menu  the menu which the location icon is to be added
     */
    private void addLocationMenuItemWithIcon(Menu menu) {

        // Retrieves a reference to the menu item in order to set it's icon.
        MenuItem location = menu.add(Menu.NONE, 3, Menu.NONE, "Location");
        // Uses id 3 like the variant without an icon, so both reach the same case in
        // onOptionsItemSelected.
        location.setIcon(R.drawable.ab_mylocation);

        // Show the menu item as an icon in the menu bar.
        MenuItemCompat.setShowAsAction(location, MenuItem.SHOW_AS_ACTION_IF_ROOM);

    }

    /**
     * Adds on-click callback to the custom radar source list view.
     */
    private void setRadarListClickListener() {

        // The chooser is closed before the request. The request uses reset true and the last known
        // location, and requestData clears selectedRadar again if the query targets a different
        // site.
        this.radarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {

                // Close dialog when the radar is changed.
                radarDialog.dismiss();

                // Retrieve a reference to the newly selected radar site.
                selectedRadar = radarList.getSiteAt(position);

                // Request new data for the radar and the current results.
                requestData(location, true);

            }
        });

    }

    /**
     * Open the application's preferences menu.
     */
	private void openSettings() {
		startActivity(new Intent(this, Preferences.class));
	}

    /**
     * Open the application's help menu.
     */
	final void openHelp() {
		startActivity(new Intent(this, Help.class));
	}

    @Override
    public void onCompassStart() {
        // Do nothing.
    }

    @Override
    public void onHeading(float heading) {
        // Do nothing.
    }

    /**
     * Called when a new location is available; requests storm data for it.
     */
	@Override
	public void onLocationUpdate(Location location, final LocationMode type, boolean reset) {

        // No automatic location update is being performed.
        locationStatusBar.setVisibility(View.GONE);

        // Remove the previously selected radar
        if ((type == LocationMode.MANUAL) || reset) {
            // A manual location or a reset drops the chosen radar, so the request below is sent
            // without a selected radar.
            selectedRadar = null;
        }

        // Request storm data.
        requestData(location, reset);

    }

    /**
     * Sends a request for new storm data and updates the selected radar.  The selected radar will
     * be nullified if the new request is for a different radar site.  Otherwise it
     * will retain the previously selected radar.
     *
     * @param location  the location used to determine the radar site to look for storms around
     * @param reset     states if the previously selected radar site should be reset
     */
    protected void requestData(Location location, boolean reset) {

        // Send request for new data.
        RadarQuery query = radarUpdater.createUpdate(location, selectedRadar, false,
                RadarProduct.N0R, reset, checkForDownRadar, calculateAddress);

        // Clear the selection if the request is for a different radar site.
        if ((query != null) && (selectedRadar != null)
                && !selectedRadar.equals(query.getSite())) {

            // Reset the selected radar.
            selectedRadar = null;

        }

    }

    @Override
    public void onAccuracy(Accuracy accuracy) {

        // Display the compass warning status bar.
        switch (accuracy) {

            // Only these two values change the calibration bar. Any other accuracy leaves it as it
            // is.
            case ACCURATE:
                compassStatusBar.setVisibility(View.GONE);
                break;

            case INACCURATE:
                compassStatusBar.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    public void onFix(LocationMode mode) {

        // Display the location search bar only for automatic location updates.
        if (mode == LocationMode.AUTOMATIC) {
            // The search bar is hidden again in onLocationUpdate once a location arrives.
            locationStatusBar.setVisibility(View.VISIBLE);
        } else {
            locationStatusBar.setVisibility(View.GONE);
        }

    }

    /**
     * This marks the start of an update. onUpdateResult clears the updating state and ends the
     * analytics event, so the two must stay paired.
     */
    @Override
    public void onStormData(RadarQuery query) {

        // Show the updating state.
        setUpdating(true);

        // Show the updating status text in the status bar.
        this.statusBar.showStatus("Updating data ... ", 0);

        // Log data update event.
        this.analytics.logDataUpdate(query);

    }

    /**
     * A null status is reported as a failed download. setUpdating(false) and the analytics end
     * event run in every case, including null.
     */
    @Override
    public void onUpdateResult(RadarStatus status) {

        // Update the text showing the major data sources.
        if (status != null) {

            // Update the location.
            location = status.getLocation();

            // Update the current radar.
            radarInfo = status.getSite();

            // Retrieves the place nearest to the user's current position.
            Place locationInfo = status.getLocationInfo();

            // Pass the place to the radar list.
            if (locationInfo != null) {
                // A null place leaves the radar list with its previous location, while the storm
                // list and the info panel still receive the null.
                this.radarList.updateLocation(locationInfo);
            }

            // Update the compass manager with the new location.
            this.compassManager.updateLocation(location);

            // Update the list of storms.
            this.stormList.updateStorms(status.getSnapshot(), locationInfo, radarInfo);

            // Update storm info in the compass
            this.compass.updateStormInfo(status.getSnapshot(), this.radarInfo);

            // For successful results, the bar shows the snapshot time label, or is hidden when
            // there is no snapshot or it reports isStale(). Failed results change the bar only
            // when there is an error.
            if (!status.isFailed()) {

                // Show the time label of the storm data.
                RadarResult storms = status.getSnapshot();
                if ((storms != null) && !storms.isStale()) {
                    statusBar.showStatus(storms.getTimeLabel(), 0);
                } else {
                    statusBar.setVisibility(View.GONE);
                }

            } else {

                // Show the error, if any.
                FetchError error = status.getError();
                if (error != null) {
                    statusBar.showStatus(error.getMessage(), 1);
                }

            }

            // Update location text.
            updateLocationInfo(locationInfo);

        } else {
            // The second showStatus argument is 1 for errors here and 0 for plain status messages
            // elsewhere in this class.
            statusBar.showStatus(FetchError.DOWNLOAD_FAILED.getMessage(), 1);
        }

        // Clear the updating state when the result is received.
        setUpdating(false);

        // Log the end of the data update.
        this.analytics.endDataUpdateEvent(status);

    }

    @Override
    public void onCompassStop() {
        // Do nothing.
    }

    @Override
    protected boolean isUpdatesEnabled() {
        return true;
    }

    @Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		stormList.requestLayout();

    }

    /**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The field initial values serve as defaults for keys not yet stored. Later edits arrive
        // through onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Indicates to check if mainRadar is down when looking for storms.
        this.checkForDownRadar = prefs.getBoolean("checkForDownRadar", checkForDownRadar);

        // States if to prompt the user before exiting the application.
        this.useExitConfirmation = prefs.getBoolean("useExitConfirmation", useExitConfirmation);

        // States if the nearest address should be calculated for storms.
        this.calculateAddress = prefs.getBoolean("calculateAddress", calculateAddress);

        // Get reference to the analytics engine.
        this.analytics = new FlurryAnalytics("YOUR_ANALYTICS_KEY");

        // Display main application activity.
		setContentView(R.layout.main);

        this.locationUpdater.setEnabled(false);

        // Use custom-made swipe view pager.
        final ViewPager pager = (ViewPager)findViewById(R.id.view_pager);
        // The adapter reads stormList and compass from this activity when it instantiates pages.
        // Both fields are assigned further down in this method and must be set before the pager
        // creates its pages.
        pager.setAdapter(new StormPagerAdapter(this));

        final CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.pager_indicator);
        indicator.setViewPager(pager);

        // Create the location panel for displaying the coordinates and nearest radar site.
		this.locationPanel = new LocationPanel(this, locationUpdater);

		// Creates the view which lists the radar sites.
		radarList = new RadarListView(this, this.radarSites);

		// Creates an AlertDialog object to choose a radar.
		this.radarDialog = DialogUtils.createDialog(this, "Change Radar", radarList, "Cancel");

		// References the view which displays all the storms.
		this.stormList = (StormListView)findViewById(R.id.storm_list_overlay);

        // Show help dialog when help button is pressed.
        this.stormList.setHelpButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });

        // Register the storm list with the preferences.
        preferences.register(this.stormList, true);

        // Initialize compass sensor manager and register primary UI elements for updates.
        this.compassManager = new CompassSensor(this, this);
        // The activity is a listener too, but here only onAccuracy acts. The compass view added
        // below receives every callback.
        this.compassManager.addListener(this);
        this.stormList.setCompassManager(this.compassManager);

        // References the compass view.
        this.compass = (Compass)findViewById(R.id.compass);

        // Allow compass to subscribe to compass events.
        this.compassManager.addListener(this.compass);

        // Get a reference to the status bar.
        this.statusBar = (StatusBar)findViewById(R.id.status_bar);

        // Get a reference to the compass status bar.
        this.compassStatusBar = (StatusBar)findViewById(R.id.compass_status_bar);
        // The calibration message is set once and the bar hidden straight away. onAccuracy later
        // only toggles its visibility.
        this.compassStatusBar.showStatus("Compass Calibration Required\nWave Device In A Figure 8 " +
                "Pattern", 2);
        this.compassStatusBar.setVisibility(View.GONE);

        // Get a reference to the location status bar.
        this.locationStatusBar = (StatusBar)findViewById(R.id.location_search_status_bar);
        // The search bar works the same way, toggled later by onFix and onLocationUpdate.
        this.locationStatusBar.showStatus("Searching for location ...", 0);
        this.locationStatusBar.setVisibility(View.GONE);

        // Upon the selection of a new radar, request new data.
        this.setRadarListClickListener();

        // Register the location updater with the preferences.
        preferences.register(this.locationUpdater, true);

	}

    /**
     * Item ids 0 to 6 are matched by number in onOptionsItemSelected. Changing an id here needs
     * the same change there.
     */
    @Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		// Create the three main options for the application.
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, Menu.NONE, "Refresh")
				.setIcon(R.drawable.ab_refresh), MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 4, Menu.NONE, "Radars")
                .setIcon(R.drawable.ab_radar), MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Add location menu item.
        if (DeviceUtils.isLegacyDevice()) {
            addLocationMenuItem(menu);
        } else {
            addLocationMenuItemWithIcon(menu);
        }

        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 5, Menu.NONE, "Radar Status"),
                MenuItem.SHOW_AS_ACTION_NEVER);

        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 0, Menu.NONE, "Settings"),
				MenuItem.SHOW_AS_ACTION_NEVER);
		
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 2, Menu.NONE, "Help"),
				MenuItem.SHOW_AS_ACTION_NEVER);

        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 6, Menu.NONE, "About"),
                MenuItem.SHOW_AS_ACTION_NEVER);
		
		return true;
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handledKeyDown = true;
		
		switch (keyCode) {

            // Consume the search key.
            case KeyEvent.KEYCODE_SEARCH:
                // The search key is consumed. handledKeyDown stays true and super is not called.
                break;

            // Prompt user before exiting the application if enabled.
			case KeyEvent.KEYCODE_BACK:
                // With confirmation on, the break skips super and the dialog decides. With it off,
                // control falls through to default, so super handles the back key.
                if (useExitConfirmation) {
                    DialogUtils.confirmExit(this, getString(R.string.app_name));
                    break;
                }

			default:
				handledKeyDown = super.onKeyDown(keyCode, event);
				break;
				
		}
		
		return handledKeyDown;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handledOptionsItem = true;
		
		switch (item.getItemId()) {

            // Opens the settings menu
			case 0:
                openSettings();
				break;

            // Refreshes the radar data.
			case 1:
                // Refresh passes the current preference values, as requestData does.
                radarUpdater.refreshLast(checkForDownRadar, calculateAddress);
				break;

            // Open help menu.
			case 2:
                openHelp();
				break;

			// Shows the location dialog.
			case 3:
                this.locationPanel.showDialog();
				break;

			// Shows the radar chooser dialog.
			case 4:
                // The chooser opens only once the radar list has a location, and it is scrolled to
                // the top each time it is shown.
                if (radarList.hasLocation()) {
                    radarList.setSelectionFromTop(0, 0);
                    radarDialog.show();
                } else {
                    DialogUtils.showMessage(this, "Radar List Unavailable");
                }
                break;

            // Displays a status dialog for the current radar site.
            case 5:
                // Nothing happens until a result has set radarInfo.
                if (this.radarInfo != null) {
                    RadarLoader.showStatusDialog(this, this.radarInfo);
                }
                break;
				
			// Opens the application about page.
			case 6:
                Resources res = getResources();
                String url = res.getString(R.string.developer_website);
                String email = res.getString(R.string.developer_email);
                AboutDialog.showInfoDialog(this, res.getString(R.string.app_name),
                        res.getString(R.string.developer),
                        null,
                        new LinkInfo("Website", "http://" + url, url),
                        new LinkInfo("Email", "mailto:" + email + "?subject=StormGist", email),
                        new LinkInfo("Twitter", "https://twitter.com/ExampleDev", "@ExampleDev",
                                true));
				break;

			default:
				handledOptionsItem = false;
			
		}
		
		// Handled ids return true, and unhandled ones fall back to super.
		return handledOptionsItem || super.onOptionsItemSelected(item);
		
	}

	/**
	 * The compass is disabled before super.onPause and enabled after super.onResume, so compass
	 * callbacks arrive only between the two.
	 */
	@Override
	public void onPause() {
		// Stop the compass manager from receiving callback events from the compass.
		compassManager.setEnabled(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

        // Enable the compass manager to receive callback events from the compass.
		compassManager.setEnabled(true);
	}

    @Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        // Sync check for mainRadar down variable to the application settings.
        if ("checkForDownRadar".equals(key)) {
            // Keys other than these three are ignored. The current field value is the default if
            // the key was removed.
            this.checkForDownRadar = prefs.getBoolean(key,
                    this.checkForDownRadar);
        } else if ("useExitConfirmation".equals(key)) {
            this.useExitConfirmation = prefs.getBoolean(key,
                    this.useExitConfirmation);
        } else if ("calculateAddress".equals(key)) {
            this.calculateAddress = prefs.getBoolean(key,
                    this.calculateAddress);
        }

    }

	/**
	 * The analytics session runs from onStart to onStop. analytics is created in onCreate,
	 * which runs before both.
	 */
	@Override
	public void onStart() {
		super.onStart();

        // Start the analytics session.
		analytics.startSession(this);

	}

	@Override
	public void onStop() {
		super.onStop();

        // End the analytics session.
		analytics.endSession(this);

	}


}
