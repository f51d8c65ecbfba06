/*
 * Shows one kid's trip as two pager pages, a pick-up fragment and a drop fragment, both built for
 * the same student id, with the toolbar's back arrow returning to the caller.
 */
package com.privanex.rakshakids.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.fragment.TabDropFragment;
import com.privanex.rakshakids.fragment.TabPickupFragment;

/**
 * Today's bus travel of one kid, in a "Pick Up" and a "Drop" tab; the extra "studentId" is an int.
 */
public class KidUpdatesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        toolbar.setTitle(R.string.kid_updates);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The id arrives as an int extra and is turned into text for the fragments; a missing
        // extra reads as 0 and gives "0". It is final so the anonymous adapter can capture it.
        final String studentId = String.valueOf(getIntent().getExtras().getInt("studentId"));
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gets the pick-up fragment and any other position the drop fragment;
                // with getCount fixed at 2, only positions 0 and 1 occur.
                return position == 0 ? TabPickupFragment.newInstance(studentId, 0) : TabDropFragment.newInstance(studentId, 1);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Pick Up" : "Drop";
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
