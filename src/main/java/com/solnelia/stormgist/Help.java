package com.solnelia.stormgist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

/**
 * Activity which shows the app features and instructions on how to use the application.
 */
public class Help extends ActionBarActivity {

    /**
     * The storm gist help content view.
     */
	private WebView helpView;

    /**
     * Method called upon creation of this activity.  This method simply sets the content view for
     * the layout and loads the HTML file into a WebView view.
     *
     * @param savedInstanceState    the saved instance state of this activity
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The content view must be set before findViewById, which finds nothing otherwise.
		setContentView(R.layout.help);
		
		// The help page is read from the app's bundled assets, so it needs no network.
		helpView = (WebView) findViewById(R.id.help_view);
		helpView.setBackgroundColor(Color.BLACK);

        // Load the help.html file into the web view.
		helpView.loadUrl("file:///android_asset/help.html");

    }

}
