/*
 * Image view that, as a compass listener, draws its image turned about its centre by a set
 * rotation minus the latest heading, so the drawing turns back against the heading; stopping the
 * compass drops the heading out.
 */
package com.solnelia.reuse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solnelia.reuse.a.a.Accuracy;
import com.solnelia.reuse.a.a.CompassListener;

public class CompassRotatableImageView extends ImageView implements CompassListener {
	protected float imageRotation = 0f;
	protected float compassOffset = 0f;
	
	public CompassRotatableImageView(Context context) {
		super(context);
	}
	
	public CompassRotatableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCompassStart() {
	}
	
	@Override
	public void onHeading(float heading) {
		compassOffset = heading;
		invalidate();
	}
	
	@Override
	public void onAccuracy(Accuracy accuracy) {
	}
	
	@Override
	public void onCompassStop() {
		compassOffset = 0f;
		invalidate();
	}
	
	@Override
    public void draw(Canvas canvas) {
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Net angle in degrees, clockwise about the centre: with rotation 90 and heading 30 the
        // image is drawn turned 60. Save and restore keep this turn off later drawing on the
        // canvas.
        canvas.rotate(imageRotation - compassOffset,
        		getWidth() / 2f, getHeight() / 2f);    
        super.draw(canvas);
        canvas.restore();
    }

	public float getImageRotation() {
		return imageRotation;
	}

	public void setImageRotation(float rotation) {
		this.imageRotation = rotation;
		invalidate();
	}
}
