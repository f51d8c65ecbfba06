/*
 * Tests the live bus updates screen and holds helpers that BusHistoryActivityTest reuses. texts
 * flattens a view tree into bracketed strings, page finds a tab's fragment view once both pager
 * fragments exist, and updates builds the screen with an int studentId. Kid 102 yields five pickup
 * rows and three drop rows, and kid 201 yields none. Two tests swap the AsyncTask executor for a
 * PausedExecutorService so the test decides when background fetches run. That lets them move the
 * clock's zone between refreshes, or close the screen before any reply is handled.
 */
package com.privanex.rakshakids;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privanex.rakshakids.activity.KidUpdatesActivity;
import com.privanex.rakshakids.activity.KidsActivity;
import com.privanex.rakshakids.fragment.TabDropFragment;
import com.privanex.rakshakids.fragment.TabPickupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: live bus updates of a kid, opened from the kids list. */
@RunWith(RobolectricTestRunner.class)
public class KidUpdatesActivityTest {
    /**
     * Formatted once when the class loads, in the default zone, as the date prefix of today's
     * rows.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        TestApp.server();
        TestApp.signIn();
    }

    /** The visible texts under a view, each in brackets; an adapter view's rows each in braces. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view contributes nothing, nor does anything under it, so a gone panel yields
        // "".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            // A TextView with empty text still yields "[]"; a layout holding "In:" and "07:30 AM"
            // gives "[In:][07:30 AM]".
            out.append('[').append(((TextView) view).getText()).append(']');
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            // Rows come from the adapter with no recycled view, so rows not laid out on screen
            // still count; with no adapter the result is "".
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append('{').append(texts(adapter.getView(i, null, (ViewGroup) view))).append('}');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The view of the activity's fragment of exactly that class, once the pager has made it. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Exactly two fragments means the pager has made both tab pages.
        TestApp.waitFor("the tabs", () -> activity.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Matches the exact class, so a subclass of the asked type is not taken.
            if (fragment.getClass() == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The kid's live updates, opened with the int extra that the kids list gives. */
    static ActivityController<KidUpdatesActivity> updates(int studentId) {
        Bundle extras = new Bundle();
        // The id goes in as an int, and setup() runs the screen through create, start and resume,
        // so the tabs start loading at once.
        extras.putInt("studentId", studentId);
        return Robolectric.buildActivity(KidUpdatesActivity.class, new Intent().putExtras(extras)).setup();
    }

    @Test
    public void locationIconShowsTodaysTravelAndCallsTheAttender() {
        KidsActivity kids = Robolectric.setupActivity(KidsActivity.class);
        RecyclerView list = kids.findViewById(R.id.kids_list);
        TestApp.waitFor("the kids", () -> texts(list).contains("Rohan Rao"));
        // Only rows that are laid out are children of the RecyclerView; the one holding Rohan Rao
        // gets its location icon tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Rohan Rao")) {
                list.getChildAt(i).findViewById(R.id.list_item_location).performClick();
            }
        }
        ActivityController<KidUpdatesActivity> controller = KidTile.started(kids, KidUpdatesActivity.class);
        KidUpdatesActivity activity = controller.get();
        assertEquals("[Pick Up][Drop]", texts(activity.findViewById(R.id.tabLayout)));
        View pickup = page(activity, TabPickupFragment.class);
        View drop = page(activity, TabDropFragment.class);
        // The attender's name appears on each tab only once that tab's reply has filled its
        // header.
        TestApp.waitFor("today's travel", () -> texts(pickup).contains("Ravi Kumar") && texts(drop).contains("Ravi Kumar"));
        String header = "[Rohan Rao][Class:][2 B][School:][Green Valley School][Attender:][Ravi Kumar]";
        // Rows run newest first: check-out at 08:20, then the places reached at 08:20, 07:50 and
        // 07:30, then check-in.
        assertEquals(header + "{[CHECKED OUT][Checked Out at School Gate][08:20 AM]}"
                + "{[LOCATION][Reached School Gate][" + TODAY + " 08:20:00]}{[LOCATION][Reached Church Street][" + TODAY + " 07:50:00]}"
                + "{[LOCATION][Reached MG Road][" + TODAY + " 07:30:00]}{[CHECKED IN][Checked In from MG Road][07:30 AM]}",
                texts(pickup));
        assertEquals(header + "{[LOCATION][Reached Church Street][" + TODAY + " 15:50:00]}"
                + "{[LOCATION][Reached School Gate][" + TODAY + " 15:35:00]}{[CHECKED IN][Checked In from School Gate][03:35 PM]}",
                texts(drop));

        // The phone icon must start a direct call to the attender's number.
        pickup.findViewById(R.id.list_item_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getData().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void noTravelTodayShowsTheNoDataView() {
        ActivityController<KidUpdatesActivity> controller = updates(201);
        for (Class<? extends Fragment> tab : new Class[]{TabPickupFragment.class, TabDropFragment.class}) {
            View page = page(controller.get(), tab);
            TestApp.waitFor("the no-data view", () -> page.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
            // With no data the phone icon is INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, page.findViewById(R.id.list_item_phone).getVisibility());
            // Empty text views each give "[]", so removing them leaves only the no-data message.
            assertEquals("[No updates yet]", texts(page).replace("[]", ""));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void aRefreshThatFindsNoTravelEmptiesTheListOnTheUiThread() {
        PausedExecutorService fetches = new PausedExecutorService();
        // From here AsyncTask work queues in fetches and runs only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        ActivityController<KidUpdatesActivity> controller = updates(102);
        // The pages exist before any fetch has run; only their data is still missing.
        View[] pages = {page(controller.get(), TabPickupFragment.class), page(controller.get(), TabDropFragment.class)};
        ListView[] lists = new ListView[2];
        for (int i = 0; i < 2; i++) {
            lists[i] = pages[i].findViewById(R.id.activity_updates_locations_listview);
        }
        fetches.runAll();
        // Five pickup rows and three drop rows, as in the first test.
        TestApp.waitFor("today's travel", () -> lists[0].getCount() == 5 && lists[1].getCount() == 3);
        int[] told = {-1, -1}; // the row count that each list's adapter last announced
        for (int i = 0; i < 2; i++) {
            Adapter adapter = lists[i].getAdapter();
            // Copied into an effectively final local so the inner class can use it.
            int tab = i;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    told[tab] = adapter.getCount();
                }
            });
        }
        // The real zone is restored in finally, so a failed wait does not leave later tests a day
        // ahead.
        TimeZone zone = TimeZone.getDefault();
        try {
            // The day turns while the screen is open: the 30 s refreshes find no travel.
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 24 * 3600 * 1000, "tomorrow"));
            TestApp.waitFor("the emptied lists", () -> {
                // Each poll runs whatever refresh fetches have queued since the last one.
                fetches.runAll();
                // The replies are read; the UI thread has not run since, so the lists are as it left them.
                for (ListView list : lists) {
                    // A list whose adapter changed without the change reaching the list would
                    // report a different count here.
                    assertEquals(list.getAdapter().getCount(), list.getCount());
                }
                // Stops once both adapters have announced zero rows.
                return told[0] == 0 && told[1] == 0;
            });
        } finally {
            TimeZone.setDefault(zone);
        }
        for (View page : pages) {
            assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
        }
        // Both lists end empty, together with the no-data views above.
        assertEquals(0, lists[0].getCount() + lists[1].getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void closingTheScreenDuringTheFirstLoadsClosesTheirDialogs() {
        PausedExecutorService fetches = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        ActivityController<KidUpdatesActivity> controller = updates(102);
        // Waiting for both fragments means both tabs have begun their first load.
        page(controller.get(), TabDropFragment.class);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // One progress dialog per tab.
        assertEquals(2, dialogs.size());
        // The screen closes before any fetch has run; both dialogs must already be dismissed.
        controller.pause().stop().destroy();
        for (Dialog dialog : dialogs) {
            assertFalse(dialog.isShowing());
        }
        // The loads' replies come after the screen is gone.
        fetches.runAll();
        // Runs everything the late replies posted to the main thread; the test fails if handling
        // them after the screen is gone throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
