/*
 * Tests the bus history screen. One test reaches it by tapping the drop row on kid 102's details
 * and checks both tabs' rows. The other starts it directly for a student on the second school's
 * server who has no records. Both read each tab's page through the page and texts helpers of
 * KidUpdatesActivityTest, and wait for the rows to load before comparing.
 */
package com.privanex.rakshakids;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.privanex.rakshakids.activity.BusHistoryActivity;
import com.privanex.rakshakids.fragment.BusAttendanceDropFragment;
import com.privanex.rakshakids.fragment.BusAttendancePickupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.privanex.rakshakids.KidUpdatesActivityTest.TODAY;
import static com.privanex.rakshakids.KidUpdatesActivityTest.page;
import static com.privanex.rakshakids.KidUpdatesActivityTest.texts;
import static org.junit.Assert.assertEquals;

/** Job 16: the bus history of a kid, opened from the kid details' bus rows. */
@RunWith(RobolectricTestRunner.class)
public class BusHistoryActivityTest {

    @Before
    public void setUp() {
        // TestApp.server() comes before signIn in every setup here, and its returned URL is also
        // used as a base in noRecordsShowTheNoDataText.
        TestApp.server();
        TestApp.signIn();
    }

    @Test
    public void dropRowOpensTheDropTabAndEachTabListsItsLeg() {
        // bus_linear_2 is the drop row, so the screen must open on index 1, where pickup is index
        // 0; the tab strip and the pager are checked separately so they cannot disagree.
        BusHistoryActivity activity = KidTile.open(BusHistoryActivity.class, "102", R.id.bus_linear_2).get();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        View pickup = page(activity, BusAttendancePickupFragment.class);
        View drop = page(activity, BusAttendanceDropFragment.class);
        // The wait looks for a time from yesterday's row on each tab, which is the last row of
        // each list, so both lists are complete before the exact comparisons.
        TestApp.waitFor("the bus attendance", () -> texts(pickup).contains("08:18 AM") && texts(drop).contains("04:15 PM"));
        // Yesterday is now minus 86400000 ms (24 hours), formatted like TODAY so it matches the
        // date headings.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals("[" + TODAY + "][In:][07:30 AM][MG Road][Out:][08:20 AM][School Gate]"
                + "[" + yesterday + "][In:][07:32 AM][MG Road][Out:][08:18 AM][School Gate]", texts(pickup));
        // Today's drop has no alighting yet, so its time and place texts are empty and show as
        // "[][]".
        assertEquals("[" + TODAY + "][In:][03:35 PM][School Gate][Out:][][]"
                + "[" + yesterday + "][In:][03:34 PM][School Gate][Out:][04:15 PM][MG Road]", texts(drop));
    }

    @Test
    public void noRecordsShowTheNoDataText() {
        // The URL is TestApp.server() followed by "school2", and type "pickup" opens on the first
        // tab, checked at index 0 below.
        Intent intent = new Intent().putExtra("studentId", "201").putExtra("serverURL", TestApp.server() + "school2")
                .putExtra("type", "pickup");
        BusHistoryActivity activity = Robolectric.buildActivity(BusHistoryActivity.class, intent).setup().get();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        View pickup = page(activity, BusAttendancePickupFragment.class);
        View drop = page(activity, BusAttendanceDropFragment.class);
        TestApp.waitFor("the no-data texts", () -> texts(pickup).equals("[No records found]") && texts(drop).equals("[No records found]"));
    }
}
