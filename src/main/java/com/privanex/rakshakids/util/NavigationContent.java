/*
 * Builds the navigation drawer's item list: each call returns a new ArrayList of four DummyModel
 * entries, About, Terms & Condition, Settings and Logout, with ids 0 to 3 in that order and an
 * icon string resource each.
 */
package com.privanex.rakshakids.util;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.model.DummyModel;

import java.util.ArrayList;

public class NavigationContent {
    /**
     * Static list of the navigation drawer items
     */
    public static ArrayList<DummyModel> getDrawerNavigationList() {
        ArrayList<DummyModel> navigationItemList = new ArrayList<>();

        navigationItemList.add(new DummyModel(0, "", "About", R.string.material_icon_info_box));
        navigationItemList.add(new DummyModel(1, "", "Terms & Condition", R.string.material_icon_info));
        navigationItemList.add(new DummyModel(2, "", "Settings", R.string.material_icon_settings));
        navigationItemList.add(new DummyModel(3, "", "Logout", R.string.material_icon_out));



        return navigationItemList;
    }
}
