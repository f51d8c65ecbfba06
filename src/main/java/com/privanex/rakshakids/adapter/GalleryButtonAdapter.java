/*
 * Feeds an event gallery pager with an image tab at position 0 and a video tab at position 1;
 * other positions return null. Each getItem call builds a new Bundle carrying the event id and
 * name plus only the media list for that tab. As a state pager adapter it may drop off-screen
 * fragments and call getItem again, which rebuilds the arguments from the stored fields.
 */
package com.privanex.rakshakids.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privanex.rakshakids.fragment.ImageButtonFragment;
import com.privanex.rakshakids.fragment.VideoButtonFragment;
import com.privanex.rakshakids.model.EventMediaImageModel;
import com.privanex.rakshakids.model.EventMediaVideoModel;

import java.util.ArrayList;

public class GalleryButtonAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;
    private String eventsId;
    private String eventsName;
    private ArrayList<EventMediaImageModel> eventAllImageMediaModelList;
    private ArrayList<EventMediaVideoModel> eventAllVideoMediaModelList;

    public GalleryButtonAdapter(FragmentManager fm, int NumOfTabs, String eventsId, String eventsName,
                          ArrayList<EventMediaVideoModel> eventAllVideoMediaModelList,
                          ArrayList<EventMediaImageModel> eventAllImageMediaModelList) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.eventsId = eventsId;
        this.eventsName = eventsName;
        this.eventAllImageMediaModelList = eventAllImageMediaModelList;
        this.eventAllVideoMediaModelList = eventAllVideoMediaModelList;

    }

    @Override
    public Fragment getItem(int position) {
        // A fresh Bundle per call keeps the image list out of the video fragment's arguments and
        // the other way round.
        Bundle bundle = new Bundle();
        bundle.putString("eventsId", eventsId);
        bundle.putString("eventsName", eventsName);
        switch (position) {
            case 0:
                ImageButtonFragment tab1 = new ImageButtonFragment();
                // Stored as Serializable, so if the fragment state is saved, the list's elements
                // must be serializable too.
                bundle.putSerializable("eventsAllImage", eventAllImageMediaModelList);
                tab1.setArguments(bundle);
                return tab1;
            case 1:
                VideoButtonFragment tab2 = new VideoButtonFragment();
                bundle.putSerializable("eventsAllVideo",eventAllVideoMediaModelList);
                tab2.setArguments(bundle);
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
