package com.solnelia.stormgist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelia.reuse.a.a.Accuracy;
import com.solnelia.reuse.a.a.CompassListener;
import com.solnelia.reuse.view.CompassRotatableImageView;
import com.solnelia.stormeye.library.radar.RadarResult;
import com.solnelia.stormeye.library.model.RadarSite;

/**
 * Container for all compass bearing functionality in the application.  In other words, this class
 * is a wrapper for all the direct compass view logic.
 */
public class Compass extends RelativeLayout implements CompassListener {

    /**
     * Stores a reference to the reusable compass instrument.
     */
    private CompassRotatableImageView compassImage;

    /**
     * Stores a reference to the compass's inner arrow.
     */
    private CompassRotatableImageView arrowImage;

    /**
     * Stores a reference to the storms average bearing.
     */
    private CompassRotatableImageView headingImage;

    /**
     * Stores a reference to the storms average speed.
     */
    private TextView speedText;

    /**
     * Stores a reference to the compass header.
     */
    private TextView headerText;

    /**
     * Stores the storm data.
     */
    private RadarResult stormData;

    /**
     * Stores the radar data.
     */
    private RadarSite radarInfo;

    /**
     * Constructor for direct instantiation into Java.
     *
     * @param context
     */
    public Compass(Context context) {
        // Creating the view this way never calls onFinishInflate, so the child view fields stay
        // null until bindViews runs, and every callback below needs them.
        super(context);
    }

    /**
     * Constructor for indirect instantiation through XML inflation.  This constructor is required
     * to allow for direct instantiation of this class in the XML layout.
     *
     * @param context
     * @param attrs
     */
    public Compass(Context context, AttributeSet attrs) {
        // Inflation from XML ends in onFinishInflate, which binds the child views this class
        // reads.
        super(context, attrs);
    }

    /**
     * Sets the visibility of the various heading pointers.
     *
     * @param visible    states if the avg. storm heading is drawn instead of the arrow
     */
    private void setPointersVisible(boolean visible) {

        // The inner arrow is shown exactly when the average heading and speed are hidden, so the
        // two never appear together.
        int visibility = !visible ? View.VISIBLE : View.GONE;
        arrowImage.setVisibility(visibility);

        // Average storm heading.
        visibility = visible ? View.VISIBLE : View.GONE;
        headingImage.setVisibility(visibility);
        speedText.setVisibility(visibility);

    }

    /**
     * Sets the status text of the panel which contains the compass when no storms can be shown.
     */
    private void updateStatusText(RadarResult stormData, RadarSite radarInfo) {

        // Generate proper status text
        String statusText;

        // A null snapshot and one reporting isStale() both give the "No Storm Data Available"
        // wording. The site name is appended only when a site is given.
        if ((stormData == null) || stormData.isStale()) {
            statusText = "No Storm Data Available";
            if (radarInfo != null) {
                statusText += " From " + radarInfo.getName();
            }
        } else {
            statusText = "No Storms Detected";
            if (radarInfo != null) {
                statusText += " By " + radarInfo.getName();
            }
        }

        // Update header text.
        headerText.setText(statusText);

    }

    /**
     * Method to bind all the views in this activity to the variables in the model stored here.
     */
    private void bindViews() {
        headerText = (TextView)findViewById(R.id.storm_compass_header);
        compassImage = (CompassRotatableImageView)findViewById(R.id.storm_compass);
        arrowImage = (CompassRotatableImageView)findViewById(R.id.storm_compass_arrow);
        headingImage = (CompassRotatableImageView)findViewById(R.id.storm_avg_heading);
        speedText = (TextView)findViewById(R.id.storm_avg_speed);
    }

    /**
     * Each compass callback goes to all three rotatable images, so they share one device bearing
     * and accuracy state.
     */
    @Override
    public void onCompassStart() {
        // Start states for compass.
        compassImage.onCompassStart();
        arrowImage.onCompassStart();
        headingImage.onCompassStart();
    }

    @Override
    public void onHeading(float heading) {
        // Update the device bearing for all compass components
        compassImage.onHeading(heading);
        arrowImage.onHeading(heading);
        headingImage.onHeading(heading);
    }

    @Override
    public void onAccuracy(Accuracy accuracy) {
        // Propagate accuracy state change.
        compassImage.onAccuracy(accuracy);
        arrowImage.onAccuracy(accuracy);
        headingImage.onAccuracy(accuracy);
    }

    /**
     * A null snapshot keeps the stored snapshot and site, so a site passed along with it is not
     * stored. The status text is built from the arguments, not the stored fields.
     */
    public void updateStormInfo(RadarResult stormData, RadarSite radarInfo) {

        // Update average heading and speed only when data exists.
        if (stormData != null) {
            this.stormData = stormData;
            this.radarInfo = radarInfo;
        }

        // Update only if there's current storm data displayed.
        if ((this.stormData == null) || this.stormData.isStale() || !this.stormData.hasResults()) {

            // No recent storms
            this.updateStatusText(stormData, radarInfo);

            // Hide pointers in absence of recent storm data.
            this.setPointersVisible(false);

        } else {

            // Generate the number of storms label text based on updated data.
            int numStorms = this.stormData.getResults().values().size();
            // One storm gives "1 Storm Detected". Three storms with a known site give "<site
            // name>: 3 Storms Detected".
            String header = numStorms + (numStorms == 1 ? " Storm" : " Storms") + " Detected";
            if (this.radarInfo != null) {
                header = this.radarInfo.getName() + ": " + header;
            }

            // Update the displayed text.
            headerText.setText(header);

            // Update the average storm heading and speed.
            double averageHeading = this.stormData.getAverageHeading();
            // Both values are compared exactly against the marker below, so either one equal to it
            // hides the pointers. Speed is rounded, so 12.6 is shown as "13 mph".
            double averageSpeed = this.stormData.getAverageSpeed();

            // Update pointers only if neither value is the unset marker.
            if ((averageHeading != Long.MAX_VALUE) && (averageSpeed != Long.MAX_VALUE)) {

                // One or more storm is recent.
                this.setPointersVisible(true);

                // Update storm heading.
                this.headingImage.setImageRotation((float) averageHeading);

                // Store average speed as a whole number.
                this.speedText.setText(Math.round(averageSpeed) + " mph");

            } else {

                // Hide pointers when invalid values are representing the storm bearing and speed.
                this.setPointersVisible(false);

            }

        }

    }

    @Override
    public void onCompassStop() {
        // Stop states for compass.
        compassImage.onCompassStop();
        arrowImage.onCompassStop();
        headingImage.onCompassStop();
    }

    @Override
    public void onFinishInflate() {
        // The layout children exist only once inflation has finished, so they are looked up after
        // super.
        super.onFinishInflate();

        // Bind all the variables in this class to those in the activity XML layout.
        this.bindViews();

    }

}
