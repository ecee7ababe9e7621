package com.solnelia.stormgist;

import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solnelia.reuse.hardware.sensor.LocationController;
import com.solnelia.reuse.util.DialogUtils;
import com.solnelia.reuse.view.HtmlScrollView;

/**
 * Contains all the location functionality for the application.
 */
public class LocationPanel {

    /**
     * Shows the coordinates of the current location.
     */
    private final EditText coordinatesField;

    /**
     * The panel which displays the location info.
     */
    private final HtmlScrollView infoView;

    /**
     * The location dialog.
     */
    private final Dialog dialog;

    /**
     * The constructor for this class creates the elements used and inserts them into the Dialog for
     * display.
     *
     * @param context   the context of the application
     */
    public LocationPanel(Context context, final LocationController listener) {

        // Initialize the read-only coordinates field.
        coordinatesField = new EditText(context);
        // The field stays hidden until showLocation first receives coordinates. It is not
        // focusable, so it cannot be edited, but clicks still reach it.
        coordinatesField.setVisibility(View.GONE);
        coordinatesField.setFocusable(false);
        coordinatesField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Add on click listeners so the coordinates to be added to clipboard manager.
        coordinatesField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCoordinates();
            }
        });

        // A long press copies as well. Returning true consumes the event, so no further long-click
        // handling follows.
        coordinatesField.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyCoordinates();
                return true;
            }
        });

        // Create the info view.
        infoView = new HtmlScrollView(context);
        infoView.setTextSize(20f);
        // Both views must exist before createDialog below, which places them in the dialog layout.
        infoView.setTextMargins(15, 20, 15, 20);

        // Create the dialog which shows the location panel.
        dialog = createDialog(context, listener);

        // Start with an unknown location.
        showUnknownLocation();

    }

    /**
     * Creates the location dialog.
     *
     * @param context   the context of the application
     * @return          the dialog which shows the coordinates.
     */
    private Dialog createDialog(Context context, final LocationController listener) {

        // Initialize the dialog and add a title to it.
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Location");
        // Touching outside closes the dialog, as does the change button after it calls the
        // listener.
        dialog.setCanceledOnTouchOutside(true);

        // Create button which will change the current location.
        Button changeLocationButton = new Button(context);
        changeLocationButton.setText("Change Location");
        changeLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, and then the dialog closes.
                listener.changeLocation();
                dialog.dismiss();
            }
        });

        // Used for the setup of all the individual views.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // Add the views to the linear layout holding them.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(coordinatesField, layoutParams);
        linearLayout.addView(infoView, layoutParams);
        linearLayout.addView(changeLocationButton, layoutParams);

        // Add the linear layout to the relative layout for proper alignment
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.addView(linearLayout, relativeParams);

        // Allow the dialog to be scrolled for the sake of smaller screen sizes.
        ScrollView scrollView = new ScrollView(context);
        // ScrollView takes a single direct child, so the other views reach it through the relative
        // layout.
        scrollView.addView(relativeLayout);

        // Set the dialog's view.
        dialog.setContentView(scrollView);

        return dialog;

    }

    /**
     * Copies the shown coordinates to the clipboard.
     */
    final void copyCoordinates() {

        // Retrieve system clipboard manager
        ClipboardManager clipboard = (ClipboardManager)coordinatesField.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // Replace clipboard value with coordinates
        clipboard.setText(coordinatesField.getText());

        // Show how the coordinates have been copied to the clipboard.
        DialogUtils.showMessage(coordinatesField.getContext(), "Coordinates Copied");

    }

    /**
     * Shows that the location is unknown.
     */
    public void showUnknownLocation() {
        // Only the info text changes. A coordinates field that is already shown stays visible with
        // its last value.
        this.setInfoHtml("<br><b>Location Unknown</b><br>");
    }

    /**
     * Shows the coordinates field with the given text.
     *
     * @param location  the coordinates of the current location
     */
    public void showLocation(String location) {
        coordinatesField.setText(location);
        coordinatesField.setVisibility(View.VISIBLE);
    }

    /**
     * Displays the location panel dialog.
     */
    public void showDialog() {
        dialog.show();
    }

    /**
     * Sets the HTML shown in the info view.
     *
     * @param html  the HTML to be added to the info view
     */
    public void setInfoHtml(String html) {
        infoView.setHtmlInfo(html);
    }

}
