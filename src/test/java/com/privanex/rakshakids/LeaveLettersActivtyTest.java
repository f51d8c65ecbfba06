/*
 * Robolectric test of one kid's leave-letters list, opened from the kid's tile. It checks each
 * letter's status text and colour, the dialog shown when a letter's content is tapped, and the
 * send button that starts the form with the same student and school. row and text are also used by
 * the form's tests to find a letter by its reason once the list has loaded.
 */
package com.privanex.rakshakids;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privanex.rakshakids.activity.LeaveLetterSendActivity;
import com.privanex.rakshakids.activity.LeaveLettersActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the leave letters with their status coloured, the details dialog and the send button. */
@RunWith(RobolectricTestRunner.class)
public class LeaveLettersActivtyTest {

    /** The row of the letter with that reason, once the list shows it. */
    static View row(LeaveLettersActivty activity, String reason) {
        RecyclerView list = activity.findViewById(R.id.list_leave_letter);
        // A one-element array lets the lambda below hand back the matching row, since a lambda can
        // only capture effectively final locals.
        View[] found = new View[1];
        // The list fills after a network reply, so the search is repeated inside the wait rather
        // than run once. The first row whose heading equals the reason is returned.
        TestApp.waitFor("the letter " + reason, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView heading = list.getChildAt(i).findViewById(R.id.list_leave_letter_heading);
                if (reason.equals(heading.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void listsLettersWithColouredStatusAndOpensDetailsAndSendScreen() {
        LeaveLettersActivty activity = KidTile.open(LeaveLettersActivty.class, "101", R.id.leave_letter_linear).get();
        View accepted = row(activity, "Fever");
        assertEquals("ACCEPT", text(accepted, R.id.list_leave_letter_time).getText().toString());
        // Accepted letters are shown in green; the rejected one below is shown in red.
        assertEquals(Color.GREEN, text(accepted, R.id.list_leave_letter_time).getCurrentTextColor());
        View rejected = row(activity, "Family function");
        assertEquals("REJECTED", text(rejected, R.id.list_leave_letter_time).getText().toString());
        assertEquals(Color.RED, text(rejected, R.id.list_leave_letter_time).getCurrentTextColor());

        text(rejected, R.id.list_leave_letter_content).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Family function", shadowOf(dialog).getTitle().toString());
        // The dialog's title is the letter's reason and its message is the full details.
        assertEquals("Out of town for a wedding.", shadowOf(dialog).getMessage().toString());

        activity.findViewById(R.id.fab).performClick();
        LeaveLetterSendActivity send = KidTile.started(activity, LeaveLetterSendActivity.class).get();
        // The form receives the same student id and school URL the list was opened with.
        assertEquals("101", send.getIntent().getStringExtra("studentId"));
        assertEquals(TestApp.school(), send.getIntent().getStringExtra("serverURL"));
    }
}
