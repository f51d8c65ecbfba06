/*
 * Robolectric tests for a kid's location history screen and for the static map screen opened from
 * its menu. The history screen shows today's pickup and drop locations in two lists, each with its
 * own swipe-to-refresh. The tests start the screen either from the kid's tile or directly with
 * studentId and serverURL extras, wait for each list's adapter to appear, and compare the rows as
 * text. The cases cover a kid with a route today, one with no travel, and one travelling with no
 * location yet. The map tests read the server log or the "map" log tag to see which map URL was
 * requested.
 */
package com.privanex.rakshakids;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privanex.rakshakids.activity.LocationHistoryActivity;
import com.privanex.rakshakids.activity.LocationMapsActivity;
import com.privanex.rakshakids.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import static com.privanex.rakshakids.KidUpdatesActivityTest.TODAY;
import static com.privanex.rakshakids.KidUpdatesActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

/** Jobs 17 and 18: today's location history of a kid, and its route as a static map. */
@RunWith(RobolectricTestRunner.class)
public class LocationHistoryActivityTest {

    @Before
    public void setUp() {
        TestApp.server();
        TestApp.signIn();
    }

    static LocationHistoryActivity history(String studentId, String serverURL) {
        // The intent has no component; buildActivity fills in the activity class.
        Intent intent = new Intent().putExtra("studentId", studentId).putExtra("serverURL", serverURL);
        return Robolectric.buildActivity(LocationHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void locationButtonShowsTodaysLocationsAndSwipeRefreshAsksAgain() {
        LocationHistoryActivity activity = KidTile.open(LocationHistoryActivity.class, "102", R.id.locationHistoryBtn).get();
        ListView pickup = activity.findViewById(R.id.list_view_notificationsLocationPickup);
        ListView drop = activity.findViewById(R.id.list_view_notificationsLocationDrop);
        TestApp.waitFor("today's locations", () -> pickup.getAdapter() != null && drop.getAdapter() != null);
        // Rows are listed newest first; the pickup list runs 08:20, then 07:50, then 07:30.
        String pickupRows = "{[Checked Out][School Gate][" + TODAY + " 08:20:00]}{[Running][Church Street][" + TODAY + " 07:50:00]}"
                + "{[Checked In][MG Road][" + TODAY + " 07:30:00]}";
        assertEquals(pickupRows, texts(pickup));
        assertEquals("{[Running][Church Street][" + TODAY + " 15:50:00]}{[Checked In][School Gate][" + TODAY + " 15:35:00]}",
                texts(drop));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLocationPickup);
        // The refresh is detected by the adapter object being replaced, so the old one is kept for
        // an identity comparison.
        ListAdapter before = pickup.getAdapter();
        // setRefreshing only shows the spinner and does not call the listener. The listener is
        // therefore read from the private field by reflection and called directly.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) getField(swipe, "mListener")).onRefresh();
        TestApp.waitFor("the refreshed list", () -> pickup.getAdapter() != before);
        assertFalse(swipe.isRefreshing());
        assertEquals(pickupRows, texts(pickup));
    }

    @Test
    public void mapMenuRequestsTheStaticMapOfTodaysRoute() {
        LocationHistoryActivity activity = history("102", TestApp.school());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar_back)).getMenu().performIdentifierAction(R.id.action_location_map, 0));
        // The log length before the map opens marks where this test's entries begin, so the
        // substrings below look only at requests made from here on.
        int logged = TestApp.serverLog().length();
        LocationMapsActivity map = KidTile.started(activity, LocationMapsActivity.class).get();
        ImageView image = map.findViewById(R.id.map_image);
        Drawable placeholder = image.getDrawable();
        // Both the request and a new drawable replacing the placeholder are required before the
        // URL is checked.
        TestApp.waitFor("the map", () -> TestApp.serverLog().substring(logged).contains("staticmap path=") && image.getDrawable() != placeholder);
        // PolyLine's encoding of School Gate, Church Street, MG Road
        assertTrue(TestApp.serverLog().substring(logged).contains("staticmap path=enc:oodnAgerxMcQwrA{EvQ\n"));
    }

    @Test
    public void noTravelTodayToastsAndMapsNoPath() {
        LocationHistoryActivity activity = history("201", TestApp.server() + "school2");
        TestApp.waitFor("the reply", () -> "Something went wrong, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // With no travel today the list never gets an adapter; only a toast is shown.
        assertNull(((ListView) activity.findViewById(R.id.list_view_notificationsLocationPickup)).getAdapter());

        ((Toolbar) activity.findViewById(R.id.toolbar_back)).getMenu().performIdentifierAction(R.id.action_location_map, 0);
        KidTile.started(activity, LocationMapsActivity.class);
        TestApp.waitFor("the map", () -> !ShadowLog.getLogsForTag("map").isEmpty());
        // With no locations the map URL carries only the size parameter and no path.
        assertEquals(AppConstants.STATIC_MAP_URL + "?size=640x640", ShadowLog.getLogsForTag("map").get(0).msg);
    }

    @Test
    public void swipeRefreshWithNoTravelTodayStopsTheSpinner() {
        LocationHistoryActivity activity = history("201", TestApp.server() + "school2");
        // One toast per list, pickup and drop, so the two replies give a count of 2.
        TestApp.waitFor("the replies", () -> ShadowToast.shownToastCount() == 2);
        SwipeRefreshLayout pickup = activity.findViewById(R.id.swipeRefreshLocationPickup);
        SwipeRefreshLayout drop = activity.findViewById(R.id.swipeRefreshLocationDrop);
        for (SwipeRefreshLayout swipe : new SwipeRefreshLayout[]{pickup, drop}) {
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) getField(swipe, "mListener")).onRefresh();
        }
        // Each refresh adds one more toast, bringing the count to 4.
        TestApp.waitFor("the refreshed replies", () -> ShadowToast.shownToastCount() == 4);
        assertFalse(pickup.isRefreshing());
        assertFalse(drop.isRefreshing());
    }

    @Test
    public void travelWithNoLocationYetShowsTheNoDataText() {
        LocationHistoryActivity activity = history("202", TestApp.server() + "school2");
        TestApp.waitFor("the reply", () -> ((ListView) activity.findViewById(R.id.list_view_notificationsLocationPickup)).getAdapter() != null);
        // busHistory shows while the list has an adapter with zero rows, unlike the no-travel
        // case, where the adapter stays null.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.busHistory).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view_notificationsLocationPickup)).getAdapter().getCount());
    }
}
