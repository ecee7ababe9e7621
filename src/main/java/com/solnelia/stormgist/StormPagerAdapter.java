package com.solnelia.stormgist;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Custom swipe view pager used to display a list of storms and a compass to the user.
 */
class StormPagerAdapter extends PagerAdapter {

    /**
     * This is a reference to the parent class and serves also to retrieve the controls on the UI
     */
    final StormGist owner;

    /**
     * Initializes the reference to the parent class
     *
     * @param owner reference to parent class
     */
    StormPagerAdapter(StormGist owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // There are two pages: 0 is the storm list and every other position is the compass,
        // matching getPageTitle and instantiateItem.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate the tab titles and return them.
        String title;
        if (position == 0) {
            title = "Storms";
        } else {
            title = "Compass";
        }
        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // References the storm list or compass view based on the index of the page.
        final ViewGroup activeView;
        if (position == 0) {
            activeView = owner.stormList;
        } else {
            activeView = owner.compass;
        }

        // Both pages are declared inside the pager in main.xml, so they already have it as parent.
        // The page view itself is the key object. That is why isViewFromObject compares by
        // identity and removal casts it back to View.
        return activeView;

    }

    // Removes the page view from the pager.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
