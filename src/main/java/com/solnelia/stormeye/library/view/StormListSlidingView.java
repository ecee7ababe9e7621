/*
 * Slides the storm list in from the left edge and back out to it with translate animations. The
 * view starts GONE. slideIn makes it visible and animates it in. slideOut is called directly or by
 * FlingGestureListener on a left fling, and its end listener hides the view again. The showing,
 * hiding and shown flags turn both calls into no-ops while an animation runs or when the view is
 * already in the requested state.
 */
package com.solnelia.stormeye.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View for storm list.
 */
public class StormListSlidingView extends StormListView
{
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * Package-private so FlingGestureListener can read these thresholds directly.
     */
    int touchSlop;
    int verticalTolerance;
    int minFlingVelocity;

    /**
     * shown becomes true only when slide-in finishes and false only when slide-out finishes;
     * showing and hiding are true only while the matching animation runs.
     */
    boolean shown = false;
    boolean showing = false;
    boolean hiding = false;

    /**
     * Duration in milliseconds, shared by both slides.
     */
    private final long animationDuration = 300;
    private final float accelerationFactor = 1;

    public StormListSlidingView(Context context)
    {
        super(context);
    }

    public StormListSlidingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Each view gets its own GestureDetector; the touch listener set here replaces any earlier one
     * on that view and returns the detector's result for every event.
     */
    private void attachSwipeGesture(Context context, View view)
    {
        final GestureDetector detector = new GestureDetector(context,
                new FlingGestureListener(this));

        view.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return detector.onTouchEvent(event);
            }
        });
    }

    private Animation createSlideInAnimation()
    {
        // The X offset runs from -1.0 of the view's width, fully off the left edge, to 0, its
        // laid-out position; Y stays at 0.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        anim.setDuration(animationDuration);
        anim.setInterpolator(new AccelerateInterpolator(accelerationFactor));

        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                showing = true;
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                showing = false;
                shown = true;
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        return anim;
    }

    private Animation createSlideOutAnimation()
    {
        // Mirror of the slide-in: X runs from 0 to -1.0 of the width, ending fully off the left
        // edge.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                -1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        anim.setDuration(animationDuration);
        anim.setInterpolator(new AccelerateInterpolator(accelerationFactor));


        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                hiding = true;
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                hiding = false;
                shown = false;
                // A translate animation does not move the view's laid-out position, so without
                // hiding it here the list would reappear in place when the animation ends.
                setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        return anim;
    }

    /* Show the view and slide it in if it is not shown and not animating */
    public void slideIn()
    {
        if (!shown && !hiding && !showing) {
            // Visibility is set before starting because a GONE view is not drawn, and the slide
            // would not be seen.
            setVisibility(View.VISIBLE);
            startAnimation(slideInAnimation);
        }
    }

    /* Slide the view out if it is fully shown and not animating */
    public void slideOut()
    {
        if (shown && !hiding && !showing) {
            startAnimation(slideOutAnimation);
        }
    }

    @Override
    protected void initViews(Context context)
    {
        super.initViews(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // The paging slop sets both thresholds. With a slop of 20 px, a fling must cover more than
        // 20 px sideways and stay under 80 px vertically.
        touchSlop = viewConfiguration.getScaledPagingTouchSlop();
        verticalTolerance = viewConfiguration.getScaledPagingTouchSlop() * 4;
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();

        // Starting GONE matches shown being false, so the first slideIn is accepted.
        setVisibility(GONE);
        slideInAnimation  = createSlideInAnimation();
        slideOutAnimation = createSlideOutAnimation();

        attachSwipeGesture(context, StormListSlidingView.this); // listen for in view swipes
        // The list view gets its own detector because touches over the list are delivered to it
        // before this container.
        attachSwipeGesture(context, listView);   // listen for list view swipes
    }
}
