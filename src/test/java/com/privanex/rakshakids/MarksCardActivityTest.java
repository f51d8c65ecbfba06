/*
 * Exercises the marks-card list and its full-image viewer under Robolectric with native graphics,
 * against the server that TestApp starts. The first test opens the list for student "101" through
 * KidTile. It waits until both rows show server pictures, checks their titles and that both image
 * paths were fetched, then taps the second row's image and checks the viewer's note, picture and
 * "imagesMarks" extra. The second test starts the viewer straight from an intent and feeds it
 * two-finger gestures built by pinch and touch, to check the zoom limits.
 */
package com.privanex.rakshakids;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privanex.rakshakids.activity.MarksCardActivity;
import com.privanex.rakshakids.activity.MarksCardFullImage;
import com.privanex.rakshakids.control.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** Job 10: the marks cards, one row each, and a card's zoomable full image (real pixels: NATIVE graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MarksCardActivityTest {

    @Test
    public void listsTheCardsAndOpensOneFullSize() {
        TestApp.server();
        // The log length taken here is passed to waitForGet as a starting offset, so the request
        // checks below concern requests made from this point on.
        int mark = TestApp.serverLog().length();
        MarksCardActivity activity = KidTile.open(MarksCardActivity.class, "101", R.id.marksCardKidMarks).get();
        RecyclerView list = activity.findViewById(R.id.recyclerMarksCard);
        // Pictures arrive asynchronously, so the test waits for both rows and both images before
        // reading any text; row 0 is First Term and row 1 is Mid Term.
        TestApp.waitFor("both cards' images", () -> list.getChildCount() == 2
                && KidTile.showsServerPicture(list.getChildAt(0).findViewById(R.id.marksCardImage))
                && KidTile.showsServerPicture(list.getChildAt(1).findViewById(R.id.marksCardImage)));
        assertEquals("First Term", ((TextView) list.getChildAt(0).findViewById(R.id.marksCardText)).getText().toString());
        assertEquals("Mid Term", ((TextView) list.getChildAt(1).findViewById(R.id.marksCardText)).getText().toString());
        KidTile.waitForGet(mark, "/school1/images/markscards/101_term1.jpg");
        KidTile.waitForGet(mark, "/school1/images/markscards/101_mid.jpg");

        // Clicking the image view of row 1, not the row itself, is what starts the full-image
        // screen.
        list.getChildAt(1).findViewById(R.id.marksCardImage).performClick();
        MarksCardFullImage full = KidTile.started(activity, MarksCardFullImage.class).get();
        assertEquals("Mid Term", ((TextView) full.findViewById(R.id.marks_note)).getText().toString());
        TestApp.waitFor("the full image", () -> KidTile.showsServerPicture(full.findViewById(R.id.image_marks_full)));
        // The extra holds an absolute URL: the school base from TestApp.school() followed by the
        // image path.
        assertEquals(TestApp.school() + "/images/markscards/101_mid.jpg", full.getIntent().getStringExtra("imagesMarks"));
    }

    @Test
    public void pinchZoomsTheFullImage() {
        // Both extras the viewer reads are supplied directly, so this test does not depend on the
        // list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarksCardFullImage.class)
                .putExtra("imagesMarks", TestApp.school() + "/images/markscards/101_term1.jpg").putExtra("titleMarks", "First Term");
        MarksCardFullImage full = Robolectric.buildActivity(MarksCardFullImage.class, intent).setup().get();
        TouchImageView image = full.findViewById(R.id.image_marks_full);
        TestApp.waitFor("the full image", () -> KidTile.showsServerPicture(image));
        // An exact comparison: the viewer starts unzoomed at 1x.
        assertEquals(1f, image.getCurrentZoom(), 0f);

        // The detector starts scaling once the span has moved past its slop (at 260 here).
        pinch(image, 200, 260, 520);
        // Scaling counts from 260, so the move to 520 gives 520 / 260 = 2x; the 0.01 tolerance
        // allows for float rounding.
        assertEquals(2f, image.getCurrentZoom(), 0.01f);
        // Zoom stays between 1x and 4x.
        pinch(image, 200, 260, 1300);
        // Here 1300 / 260 would be 5x, so the zoom is clamped to exactly 4.
        assertEquals(4f, image.getCurrentZoom(), 0f);
        // Shrinking the span from 1300 to 200 would take 4x well under 1x, so the zoom is clamped
        // to exactly 1.
        pinch(image, 1300, 1000, 200);
        assertEquals(1f, image.getCurrentZoom(), 0f);
    }

    /** Two fingers on a horizontal line through the view's middle, moving to the given distances apart. */
    private static void pinch(View view, int... spans) {
        // Every event of one gesture shares this down time, as MotionEvent expects for a single
        // touch sequence.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, spans[0]);
        // Shifting index 1 into the action makes this a second-finger down; both fingers start at
        // spans[0], so the first MOVE below changes nothing.
        touch(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[0]);
        for (int span : spans) {
            touch(view, down, MotionEvent.ACTION_MOVE, span);
        }
        // The second finger lifts before the first, the reverse of the order in which they went
        // down.
        touch(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[spans.length - 1]);
        touch(view, down, MotionEvent.ACTION_UP, spans[spans.length - 1]);
    }

    /**
     * Builds and dispatches one event with the two fingers placed symmetrically about the view's
     * centre. For example, width 1000 and span 200 give x = 400 and x = 600. The 20 ms sleep makes
     * each later event carry a later time.
     */
    private static void touch(View view, long down, int action, int span) {
        // A masked POINTER_DOWN or POINTER_UP value differs from ACTION_DOWN and ACTION_UP, so
        // those events carry two pointers.
        int pointers = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -span : span) / 2f;
            coords[i].y = view.getHeight() / 2f;
        }
        // The trailing arguments are meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once it has been dispatched, returning it to MotionEvent's pool.
        event.recycle();
        SystemClock.sleep(20);
    }
}
