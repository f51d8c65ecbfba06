/*
 * Opens the timetable screen from kid 101's tile with native graphics, then checks that the image
 * shows the server's picture, that the request went to the class's timetable path, and that the
 * progress bar is hidden.
 */
package com.privanex.rakshakids;

import android.view.View;
import android.widget.ImageView;

import com.privanex.rakshakids.activity.DailyTimeTableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** Job 8: the class's timetable image, asked of the school server and shown (real pixels: NATIVE graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DailyTimeTableActivityTest {

    @Test
    public void showsTheClassTimetableFromTheSchoolServer() {
        TestApp.server();
        // The log length before opening is the mark, so waitForGet only counts requests made after
        // this point.
        int mark = TestApp.serverLog().length();
        DailyTimeTableActivity activity = KidTile.open(DailyTimeTableActivity.class, "101", R.id.timeTableLinear).get();
        ImageView image = activity.findViewById(R.id.time_table);
        TestApp.waitFor("the timetable image", () -> KidTile.showsServerPicture(image));
        // Asha's class (classId 3) has ukg_a.png.
        KidTile.waitForGet(mark, "/school1/images/timetable/ukg_a.png");
        // The progress bar must be gone once the picture is showing.
        assertEquals(View.GONE, activity.findViewById(R.id.timedetails_progressBar).getVisibility());
    }
}
