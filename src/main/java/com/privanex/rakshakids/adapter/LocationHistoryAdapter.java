/*
 * Supplies the location history pager: position 0 makes a pickup fragment and position 1 a drop
 * fragment, both given the constructor's Bundle as arguments. The count comes from the caller and
 * any other position returns null, so counts above 2 have no fragment for the extra pages.
 */
package com.privanex.rakshakids.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.privanex.rakshakids.fragment.LocationHistoryDropFragment;
import com.privanex.rakshakids.fragment.LocationHistoryPickupFragment;

public class LocationHistoryAdapter extends FragmentPagerAdapter {
    private int tabCount;
    private final Bundle locationBundle;

    public LocationHistoryAdapter(FragmentManager fm, int tabCount, Bundle locationBundle) {
        super(fm);
        this.tabCount = tabCount;
        this.locationBundle = locationBundle;
        Log.d("pagerAdapter", "getTab: "+tabCount);

    }


    @Override
    public Fragment getItem(int position) {
        Log.d("pagerAdapter", "getItem: "+position);
        //Returning the current tabs
        switch (position) {
            case 0:
                LocationHistoryPickupFragment tab1 = new LocationHistoryPickupFragment();
                // The same Bundle object is handed to both tabs as their arguments.
                tab1.setArguments(locationBundle);
                return tab1;
            case 1:
                LocationHistoryDropFragment tab2 = new LocationHistoryDropFragment();
                tab2.setArguments(locationBundle);
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Returns the caller's value unchecked; getItem only covers 0 and 1.
        return tabCount;
    }
}
