/*
 * Shows a two-page swipeable pager with custom tabs titled "Pick Up" and "Drop", whose pages come
 * from BusHistoryAdapter built with the launching intent's extras. onCreate adds the tabs before
 * creating the adapter, because the tab count becomes the page count. It then links the two views
 * both ways: page swipes move the tab through TabLayoutOnPageChangeListener, and tab taps move the
 * pager through onTabSelected. The "type" extra picks the opening page. Each onResume cancels the
 * notifications whose ids were saved for this student and empties that preference file.
 */
package com.privanex.rakshakids.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.privanex.rakshakids.adapter.BusHistoryAdapter;

import java.util.ArrayList;
import java.util.Set;

public class BusHistoryActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String serverURL;
    private String studentId;
    /**
     * The default "pickup" survives only when the intent has no extras; a bundle without a "type"
     * key sets this to null.
     */
    private String bustype = "pickup";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.bus_history);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
            bustype = bundle.getString("type");
        }
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // setTabIcons must run before the adapter is built, since the adapter is sized from
        // getTabCount(), which counts the two tabs added there.
        setTabIcons();
        // The adapter gets the raw intent extras ("serverURL", "type"). A null intent bundle is
        // passed through as null.
        BusHistoryAdapter pagerAdapter = new BusHistoryAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), bundle);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps the neighbouring page alive, so both pages stay
        // created while either is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);
        // A null bustype makes the string switch throw NullPointerException, which is caught and
        // leaves the pager on page 0. "drop" opens page 1, and every other value opens page 0.
        try {
            switch (bustype) {
                case "drop":
                    viewPager.setCurrentItem(1);
                    break;
                case "pickup":
                    viewPager.setCurrentItem(0);
                    break;
                default:
                    viewPager.setCurrentItem(0);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the action-bar home item the same way as the toolbar navigation click, by going
        // back.
        Log.d("Back", "Item Id " + item.getItemId() + "Home Id " + android.R.id.home);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setTabIcons() {

        // Each tab gets its own inflated view_pager_tabs layout, with only the label text changed.
        View tabViewMng = getLayoutInflater().inflate(R.layout.view_pager_tabs, null);
        TextView titleMng = (TextView) tabViewMng.findViewById(R.id.textView2);
        titleMng.setText("Pick Up");


        View tabViewEvng = getLayoutInflater().inflate(R.layout.view_pager_tabs, null);
        TextView titleEvng = (TextView) tabViewEvng.findViewById(R.id.textView2);
        titleEvng.setText("Drop");

        TabLayout.Tab mng = tabLayout.newTab();
        TabLayout.Tab evng = tabLayout.newTab();

        mng.setCustomView(tabViewMng);
        evng.setCustomView(tabViewEvng);

        // Explicit positions put Pick Up at 0 and Drop at 1, matching the page indices chosen in
        // onCreate.
        tabLayout.addTab(mng, 0);
        tabLayout.addTab(evng, 1);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position equals page index, so a tap moves the pager to the matching page.
        viewPager.setCurrentItem(tab.getPosition());
        Log.d("pagerAdapter", "tabPosition: " + tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Per-student storage: for studentId "12" the file is "ServiceNotificationVehicle12"
            // and the key is "12Vehicle". With no extras studentId is null, and the names become
            // "ServiceNotificationVehiclenull" and "nullVehicle".
            SharedPreferences mPrefsManger = getSharedPreferences("ServiceNotificationVehicle" + studentId, Context.MODE_PRIVATE);

            String idVehicle = studentId + "Vehicle";
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Set<String> notiIdList = mPrefsManger.getStringSet(idVehicle, null);
            ArrayList<String> arrayList = new ArrayList<>();
            if (notiIdList != null) {
                arrayList.addAll(notiIdList);

                Log.d("storesharedBus", "" + arrayList);

                for (String notificationId : arrayList) {
                    try {
                        // Each stored id is parsed on its own, so a non-numeric entry is logged
                        // and skipped while the rest are still cancelled.
                        mNotificationManager.cancel(Integer.parseInt(notificationId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clearing removes every key in this student's file, not only idVehicle, so the
                // next resume finds no ids to cancel until new ones are saved.
                mPrefsManger.edit().clear().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
