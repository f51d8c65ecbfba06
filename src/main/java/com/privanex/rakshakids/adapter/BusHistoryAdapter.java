/*
 * Supplies the two pages of a bus attendance pager: position 0 builds a pickup fragment and
 * position 1 a drop fragment, each given the Bundle passed to the constructor. The page count
 * comes from the caller, while getItem returns null for any position other than 0 or 1.
 */
package com.privanex.rakshakids.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.privanex.rakshakids.fragment.BusAttendanceDropFragment;
import com.privanex.rakshakids.fragment.BusAttendancePickupFragment;

public class BusHistoryAdapter extends FragmentPagerAdapter {
    private int tabCount;
    private  final Bundle bundle;

  //Constructor to the class
    public BusHistoryAdapter(FragmentManager fm, int tabCount,Bundle bundle) {
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
        this.bundle=bundle;
        Log.d("pagerAdapter", "getTab: "+tabCount);
    }


    //Overriding the method getItem
    @Override
    public Fragment getItem(int position) {
        Log.d("pagerAdapter", "getItem: "+position);
        //Returning the current tabs
        switch (position) {
            case 0:
                BusAttendancePickupFragment tab1 = new BusAttendancePickupFragment();
                // Both tabs are given the same Bundle object as their arguments.
                tab1.setArguments(bundle);
                return tab1;
            case 1:
                BusAttendanceDropFragment tab2 = new BusAttendanceDropFragment();
                tab2.setArguments(bundle);
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Returns the caller's value unchecked, although getItem only builds fragments for 0 and
        // 1.
        return tabCount;
    }
}
