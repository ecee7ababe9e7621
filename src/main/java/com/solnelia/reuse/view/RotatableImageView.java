/*
 * Image view drawn turned clockwise about its centre by the protected rotation field, in degrees,
 * which subclasses or same-package code set.
 */
package com.solnelia.reuse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotatableImageView extends ImageView {
	protected float rotation = 0f;

	public RotatableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    public void draw(Canvas canvas) {
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.rotate(rotation, getWidth() / 2f, getHeight() / 2f);    
        super.draw(canvas);
        // Restore undoes the turn for later drawing.
        canvas.restore();
    }
}
