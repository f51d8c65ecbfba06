/*
 * Shows a student's location history as two swipeable pages, "Pick Up" and "Drop", whose contents
 * come from LocationHistoryAdapter. The adapter gets the tab count and the intent's extras bundle.
 * Tabs and pages follow each other both ways: page swipes select tabs through a page-change
 * listener, and tab selection moves the pager in onTabSelected. A toolbar menu item opens
 * LocationMapsActivity with the same student id and server URL.
 */
package com.privanex.rakshakids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.LocationHistoryAdapter;

public class LocationHistoryActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, Toolbar.OnMenuItemClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String studentId;
    private String serverURL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.location_history);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toolbar.inflateMenu(R.menu.location_menu);
            toolbar.setOnMenuItemClickListener(this);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL= bundle.getString("serverURL");
        }
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Must run before the adapter is built, because the adapter takes tabLayout.getTabCount(),
        // which includes the tabs added here.
        setTabIcons();
        final LocationHistoryAdapter pagerAdapter = new LocationHistoryAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),bundle);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the shown page alive.
        viewPager.setOffscreenPageLimit(1);
        // Swipes update the selected tab; the reverse direction is handled by onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(this);

    }

    private void setTabIcons() {
        View tabViewMng = getLayoutInflater().inflate(R.layout.view_pager_tabs, null);
        TextView titleMng = (TextView) tabViewMng.findViewById(R.id.textView2);
        // Each tab gets its own inflated view, labelled "Pick Up" or "Drop", in place of the plain
        // tab text.
        titleMng.setText("Pick Up");

        View tabViewEvng = getLayoutInflater().inflate(R.layout.view_pager_tabs, null);
        TextView titleEvng = (TextView) tabViewEvng.findViewById(R.id.textView2);
        titleEvng.setText("Drop");

        // set custom views to tabs
        TabLayout.Tab mng = tabLayout.newTab();
        TabLayout.Tab evng = tabLayout.newTab();

        mng.setCustomView(tabViewMng);
        evng.setCustomView(tabViewEvng);



        // Pick Up is position 0 and Drop is position 1; these positions are the page indexes the
        // pager shows.
        tabLayout.addTab(mng,0);
        tabLayout.addTab(evng,1);


        // set gravity for tab bar
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the page with the same index as the tab.
        viewPager.setCurrentItem(tab.getPosition());
        Log.d("pagerAdapter", "tabPosition: "+tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        // Only the map item is handled; any other item returns false.
        if (item.getItemId() == R.id.action_location_map) {
            Intent intent = new Intent(this, LocationMapsActivity.class);
            intent.putExtra("studentId", studentId);
            intent.putExtra("serverURL", serverURL);
            startActivity(intent);
            handled = true;
        }

        return handled;
    }

}
