/*
 * Opens one event's gallery. It reads the event id, the event name, and the event's image and
 * video lists from the launching intent's extras, and titles the toolbar with the name. It then
 * hands all four values to a two-page GalleryButtonAdapter in a ViewPager whose pages appear as
 * tabs.
 */
package com.privanex.rakshakids.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.GalleryButtonAdapter;
import com.privanex.rakshakids.model.EventMediaImageModel;
import com.privanex.rakshakids.model.EventMediaVideoModel;

import java.util.ArrayList;

/**
 * One event's media in an "Images" and a "Videos" tab, from the extras "eventsId", "eventsName",
 * "eventsAllImage" and "eventsAllVideo".
 */
public class GalleryButtonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_history);
        // The extras must be present; without them the bundle is null and the reads below fail.
        Bundle bundle = getIntent().getExtras();
        String eventsId = bundle.getString("eventsId");
        String eventsName = bundle.getString("eventsName");
        // Both lists come back as Serializable and are cast unchecked; an extra missing from the
        // bundle gives null here.
        ArrayList<EventMediaImageModel> imageList = (ArrayList<EventMediaImageModel>) bundle.getSerializable("eventsAllImage");
        ArrayList<EventMediaVideoModel> videoList = (ArrayList<EventMediaVideoModel>) bundle.getSerializable("eventsAllVideo");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        toolbar.setTitle(eventsName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new GalleryButtonAdapter(getSupportFragmentManager(), 2, eventsId, eventsName, videoList, imageList));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page from the page titles; these calls
        // then overwrite the tab texts, and they need the adapter to report at least two pages.
        tabLayout.getTabAt(0).setText("Images");
        tabLayout.getTabAt(1).setText("Videos");
    }
}
