/*
 * Turns flings on the storm list into sliding actions for a StormListSlidingView. A fast, mostly
 * horizontal fling to the left calls slideOut, a matching fling to the right is consumed with no
 * action, and anything else is left unhandled.
 */
package com.solnelia.stormeye.library.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final StormListSlidingView slidingView;

    FlingGestureListener(StormListSlidingView slidingView)
    {
        this.slidingView = slidingView;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Returning true on down lets the touch listener that feeds this detector claim the
        // gesture, so the later move and up events that make up a fling keep arriving.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {

        // prevent diagonal swipes
        if (Math.abs(e1.getY() - e2.getY()) < slidingView.verticalTolerance) {
            // Speed is the magnitude of both velocity components, so a fling at 300 and 400 px/s
            // counts as 500 px/s against minFlingVelocity.
            float sqrtVelocityXY = (float) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
            try  {
                if (e1.getX() - e2.getX() > slidingView.touchSlop && sqrtVelocityXY > slidingView.minFlingVelocity) {
                    slidingView.slideOut();
                    return true;
                } else if (e2.getX() - e1.getX() > slidingView.touchSlop && sqrtVelocityXY > slidingView.minFlingVelocity) {
                    return true;
                }
            }
            catch (Exception e) { }
        }
        return false;
    }
}
