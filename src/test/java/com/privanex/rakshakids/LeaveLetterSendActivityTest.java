/*
 * Robolectric tests for the leave-letter form: the required-field checks in order, the paired
 * start and end date pickers, sending and the server's reply, and field state after recreation.
 * pick drives a date field's DatePickerDialog and returns the text the field should then show.
 * fillAndSend fills all four fields and taps send. replyDialogMessage waits for the request's
 * loading dialog to close and then reads the reply dialog. One test goes from the letters list to
 * the form and back to see the new letter listed as pending; another uses a student id the server
 * refuses.
 */
package com.privanex.rakshakids;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.privanex.rakshakids.activity.LeaveLetterSendActivity;
import com.privanex.rakshakids.activity.LeaveLettersActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: sending a leave letter: field checks, the dates, the send and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class LeaveLetterSendActivityTest {

    private static EditText field(LeaveLetterSendActivity activity, int id) {
        // The generic findViewById infers EditText from the return type, so the id must name an
        // EditText.
        return activity.findViewById(id);
    }

    /** Opens the date field's picker and sets the day that many days from today. */
    private static String pick(LeaveLetterSendActivity activity, int id, int days) {
        field(activity, id).performClick();
        // Clicking a date field should show its picker as the most recent dialog; the cast fails
        // if something else was shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add carries over month and year ends, so adding days near the end of a month
        // moves correctly into the next one.
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar months are zero-based, which is what DatePickerDialog.updateDate expects, so
        // they pass through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets the date-set callback and any posted UI
        // work finish before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Day and month are two digits each, joined by dashes, with a four-digit year. Locale.US
        // keeps the digits ASCII so the result compares equal to the field text.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
    }

    /** Fills the form and taps send; returns the dates as the form shows them. */
    private static String fillAndSend(LeaveLetterSendActivity activity, String subject, String message) {
        field(activity, R.id.send_message_subject).setText(subject);
        field(activity, R.id.send_message_message).setText(message);
        // Start is tomorrow and end is the day after. They are joined with " to ", the same way a
        // letter's row in the list shows its dates.
        String dates = pick(activity, R.id.dateFrom, 1) + " to " + pick(activity, R.id.dateto, 2);
        activity.findViewById(R.id.send_message).performClick();
        return dates;
    }

    /** Waits for the reply to the request sent (its loading dialog closes); the message of the dialog it showed. */
    private static String replyDialogMessage() {
        // True once the newest dialog is not a loading dialog or has closed, so the loading dialog
        // by itself is never taken as the reply.
        TestApp.waitFor("the reply", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        // ProgressDialog is a subclass of AlertDialog, so this reads whichever alert came last;
        // after the wait, that is the reply.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static LeaveLetterSendActivity sendScreen(String studentId) {
        TestApp.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveLetterSendActivity.class)
                .putExtra("studentId", studentId).putExtra("serverURL", TestApp.school());
        // setup runs create, start and resume, so the form is ready for input when this returns.
        return Robolectric.buildActivity(LeaveLetterSendActivity.class, intent).setup().get();
    }

    @Test
    public void sentLetterIsClearedFromTheFormAndListedAsPending() {
        ActivityController<LeaveLettersActivty> list = KidTile.open(LeaveLettersActivty.class, "101", R.id.leave_letter_linear);
        // Waits until the list shows a known letter, so the list's first request has completed
        // before the form is opened.
        LeaveLettersActivtyTest.row(list.get(), "Fever");
        list.get().findViewById(R.id.fab).performClick();
        // Pausing and stopping the list puts it in the state of an activity covered by another, so
        // the later restart and resume follow the normal return path.
        list.pause().stop();
        LeaveLetterSendActivity send = KidTile.started(list.get(), LeaveLetterSendActivity.class).get();
        // nanoTime makes the subject unique, so the row found later is the one just sent even if
        // earlier runs left letters on the server.
        String subject = "Trip " + System.nanoTime();
        String dates = fillAndSend(send, subject, "Visiting the grandparents.");
        // The refusal test shows the form is kept on failure, so an empty subject here marks a
        // successful send.
        TestApp.waitFor("the form cleared", () -> field(send, R.id.send_message_subject).length() == 0);
        assertEquals("Message sent successfully.", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.send_message_message, R.id.dateFrom, R.id.dateto}) {
            assertEquals("", field(send, id).getText().toString());
        }

        // Back on the list, which asks again when it shows.
        list.restart().resume();
        View row = LeaveLettersActivtyTest.row(list.get(), subject);
        assertEquals("Visiting the grandparents.", LeaveLettersActivtyTest.text(row, R.id.list_leave_letter_content).getText().toString());
        assertEquals(dates, LeaveLettersActivtyTest.text(row, R.id.list_leave_letter_date).getText().toString());
        assertEquals("PENDING", LeaveLettersActivtyTest.text(row, R.id.list_leave_letter_time).getText().toString());
        // A pending status is shown in black, unlike green for accepted and red for rejected
        // letters.
        assertEquals(Color.BLACK, LeaveLettersActivtyTest.text(row, R.id.list_leave_letter_time).getCurrentTextColor());
    }

    @Test
    public void eachEmptyFieldIsRefusedInTurnAndNothingIsSent() {
        LeaveLetterSendActivity send = sendScreen("101");
        View sendButton = send.findViewById(R.id.send_message);
        sendButton.performClick();
        // The checks run in a fixed order and stop at the first empty field: subject, then
        // details, then start date, then end date.
        assertEquals("Please enter subject", field(send, R.id.send_message_subject).getError().toString());

        field(send, R.id.send_message_subject).setText("Wedding");
        sendButton.performClick();
        assertEquals("Please enter Details", field(send, R.id.send_message_message).getError().toString());

        field(send, R.id.send_message_message).setText("Family wedding.");
        // The end date cannot be picked before the start date.
        field(send, R.id.dateto).performClick();
        // The error is set on the start field, not the end field, and the assertNull below
        // confirms that no picker opened.
        assertEquals("Please Enter Select Date First", field(send, R.id.dateFrom).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        sendButton.performClick();
        assertEquals("Please enter Start Date", field(send, R.id.dateFrom).getError().toString());

        pick(send, R.id.dateFrom, 1);
        // Picking a start date clears the earlier error on that field.
        assertNull(field(send, R.id.dateFrom).getError());
        sendButton.performClick();
        assertEquals("Please enter End Date", field(send, R.id.dateto).getError().toString());
        // No request went out: a request shows the loading dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog));
    }

    @Test
    public void aStartDateMovedPastTheEndClearsTheEnd() {
        LeaveLetterSendActivity send = sendScreen("101");
        pick(send, R.id.dateFrom, 1);
        pick(send, R.id.dateto, 2);
        // Start moves to five days out while the end is two days out, so the end date is emptied.
        pick(send, R.id.dateFrom, 5);
        assertEquals("", field(send, R.id.dateto).getText().toString());
        pick(send, R.id.dateto, 6);
        pick(send, R.id.dateFrom, 6); // the same day stays a valid end
        assertTrue(field(send, R.id.dateto).length() > 0);
    }

    @Test
    public void afterARotationTheEndDatePickerStillOpens() {
        TestApp.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveLetterSendActivity.class)
                .putExtra("studentId", "101").putExtra("serverURL", TestApp.school());
        ActivityController<LeaveLetterSendActivity> controller = Robolectric.buildActivity(LeaveLetterSendActivity.class, intent).setup();
        String from = pick(controller.get(), R.id.dateFrom, 1);
        controller.recreate();
        // The picked start date survives recreation of the activity.
        assertEquals(from, field(controller.get(), R.id.dateFrom).getText().toString());
        // This is still the start picker shown before recreation, so the end picker must be a
        // different dialog.
        Dialog fromPicker = ShadowDialog.getLatestDialog();
        field(controller.get(), R.id.dateto).performClick();
        assertNotSame(fromPicker, ShadowDialog.getLatestDialog());
        // The end picker must actually be showing, not just created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusalShowsTheServersMessageAndKeepsTheForm() {
        // Student 999 is unknown to the server, which refuses the list and the letter.
        TestApp.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveLettersActivty.class)
                .putExtra("studentId", "999").putExtra("serverURL", TestApp.school());
        Robolectric.buildActivity(LeaveLettersActivty.class, intent).setup();
        // The list screen, not only the form, shows the server's refusal text in a dialog.
        assertEquals("Student not found", replyDialogMessage());

        LeaveLetterSendActivity send = sendScreen("999");
        fillAndSend(send, "Wedding", "Family wedding.");
        assertEquals("Student not found", replyDialogMessage());
        // After a refusal the form keeps what was typed.
        assertEquals("Wedding", field(send, R.id.send_message_subject).getText().toString());
    }
}
