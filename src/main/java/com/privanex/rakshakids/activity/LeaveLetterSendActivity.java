/*
 * Lets a parent send a leave letter for one student: a subject, a message and a start and end
 * date, posted to the server as form fields. Both date fields share one picker listener and one
 * Calendar, and the dateType field tells updateLabel which field the picked day belongs to. The
 * send button checks the fields in order, then checks connectivity, then calls hitApi. ApiCaller
 * posts the request and hands the JSON reply back through result, which clears the form on success
 * or shows the server's message.
 */
package com.privanex.rakshakids.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveLetterSendActivity extends AppCompatActivity implements ApiResponseFetcher {
    private String studentName = "";
    private TextInputLayout textInputMessage, textInputSubject;
    private String subject = "";
    private String message = "";
    /**
     * Picked days as Date objects; dateFrom sets the end picker's minimum, and dateTo is compared
     * against a newly picked start date.
     */
    private Date dateFrom, dateTo;
    private EditText fromDate, toDate, messageET;
    /**
     * One Calendar serves both pickers, so each dialog opens on the last day picked in either
     * field.
     */
    Calendar myCalendar;
    private ConnectionDetector connectionDetector = new ConnectionDetector(this);
    private Context context = this;
    private String studentId;
    private EditText subjectET;
    /**
     * Either "from" or "to"; set by the field that opened the picker and read by updateLabel when
     * a day is chosen.
     */
    private String dateType = "from";
    ScrollView frame;
    private String serverURL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_letter_send);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.send_leave_letter);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        frame = (ScrollView) findViewById(R.id.ll_frame);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
        }
        // A screen rebuilt after a rotation gets its start date back with the field's text.
        if (savedInstanceState != null) {
            dateFrom = (Date) savedInstanceState.getSerializable("dateFrom");
        }
        subjectET = (EditText) findViewById(R.id.send_message_subject);
        messageET = (EditText) findViewById(R.id.send_message_message);
        textInputMessage = (TextInputLayout) findViewById(R.id.input_layout_message);
        textInputSubject = (TextInputLayout) findViewById(R.id.input_layout_subject);
        // The hint counts down from 250 as the user types, e.g. 10 characters give "Message -
        // 240"; an empty field shows the plain label again.
        messageET.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if(messageET.length() > 0) {
                    textInputMessage.setHint("Message - " + (250-messageET.length()));
                } else {
                    textInputMessage.setHint("Message");

                }
            }
        });
        // Same countdown as the message field, but from 50, e.g. 12 characters give "Subject -
        // 38".
        subjectET.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if(subjectET.length() > 0) {
                    textInputSubject.setHint("Subject - " + (50-subjectET.length()));
                } else {
                    textInputSubject.setHint("Subject");

                }
            }
        });
        RobotoTextView sendMessageTV = (RobotoTextView) findViewById(R.id.send_message);
        sendMessageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first empty field in the order subject, message, start date, end date
                // gets an error, and nothing is sent until all four have text.
                if (TextUtils.isEmpty(subjectET.getText())) {
                    subjectET.setError("Please enter subject");
                } else if (TextUtils.isEmpty(messageET.getText())) {
                    messageET.setError("Please enter Details");

                } else if (TextUtils.isEmpty(fromDate.getText())) {
                    fromDate.setError("Please enter Start Date");

                } else if (TextUtils.isEmpty(toDate.getText())) {
                    toDate.setError("Please enter End Date");

                } else {
                    // The request is only built when the device reports a connection; otherwise an
                    // info dialog with the app name and the internet string is shown.
                    if (connectionDetector.isConnectingToInternet()) {
                        hitApi();
                    } else {
                        DialogInfoUtils dialog = new DialogInfoUtils(LeaveLetterSendActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.internet));
                        dialog.showDialog();
                    }
                }

            }
        });
        layoutPreferences();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the start date is saved, because the end picker needs it as a Date; the fields'
        // text is restored by the views themselves.
        outState.putSerializable("dateFrom", dateFrom);
    }

    private void layoutPreferences() {
        fromDate = (EditText) findViewById(R.id.dateFrom);
        toDate = (EditText) findViewById(R.id.dateto);
        //set date picker
        myCalendar = Calendar.getInstance();
        // Shared by both dialogs; it copies the picked day into myCalendar and leaves it to
        // updateLabel to decide which field to fill.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker reports months from 0, the same base Calendar.MONTH uses, so the
                // value is set unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pick as the start date before the dialog opens, so updateLabel writes
                // to the start field.
                dateType = "from";
                    DatePickerDialog datePickerDialogFrom = new DatePickerDialog(LeaveLetterSendActivity.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    // The start date cannot be earlier than today.
                    datePickerDialogFrom.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    datePickerDialogFrom.show();

            }
        });
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker opens only after a start date is shown; otherwise the start field
                // gets an error.
                if (!TextUtils.isEmpty(fromDate.getText())) {
                    dateType = "to";
                    DatePickerDialog datePickerDialogTo = new DatePickerDialog(LeaveLetterSendActivity.this, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                    try {
                        // The minimum is dateFrom rounded down to a whole day in epoch
                        // milliseconds (UTC), e.g. 129,600,000 leaves remainder 43,200,000 of
                        // 86,400,000, giving 86,400,000. If this throws, the trace is printed and
                        // the dialog is not shown.
                        datePickerDialogTo.getDatePicker().setMinDate(dateFrom.getTime() - (dateFrom.getTime() % (24 * 60 * 60 * 1000)));
                        datePickerDialogTo.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fromDate.setError("Please Enter Select Date First");
                }
            }
        });
    }
    /**
     * Writes myCalendar's day into the field named by dateType and clears that field's error; any
     * other dateType value changes nothing.
     */
    private void updateLabel() {

        String myFormat = "dd-MM-yyyy";
        // Gives two-digit day and month and a four-digit year with dashes; Locale.US keeps the
        // digits Western whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        switch (dateType) {
            case "from":
                fromDate.setError(null);
                // The start date is kept as a Date, because the end picker needs it for its
                // minimum.
                dateFrom = myCalendar.getTime();
                fromDate.setText(sdf.format(myCalendar.getTime()));
                // An end date before the new start date is cleared, so it is picked again.
                if (dateTo != null && dateTo.before(dateFrom)) {
                    dateTo = null;
                    toDate.setText("");
                }
                break;
            case "to":
                toDate.setError(null);
                // The end date needs no check here, because its picker already starts at the start
                // date.
                dateTo = myCalendar.getTime();
                toDate.setText(sdf.format(myCalendar.getTime()));
                break;
        }

    }
    private void hitApi() {
        // The endpoint is the server URL from the intent plus "/rkapi/api/saveLeaveLetter".
        String url = serverURL + "/rkapi/api/";
        url += "saveLeaveLetter";
        // A missing student id is sent as an empty string.
        if (studentId == null) {
            studentId = "";
        }
        ApiCaller apiCaller = new ApiCaller(this, context);
        Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("reason", subjectET.getText().toString());
        params.put("details", messageET.getText().toString());
        // Dates go out exactly as shown in the fields, in dd-MM-yyyy form.
        params.put("fromDate", fromDate.getText().toString());
        params.put("toDate", toDate.getText().toString());
        params.put("heading", "Leave");
        Log.e("leave", "result1: " + url + " params " + params);
        apiCaller.PostDataToServer(Request.Method.POST, url, params, true);
    }

    @Override
    public void result(JSONObject object) {
        Log.e("leave", "result1: " + object);
        try {
            // Success is an errorCode of the string "0"; any other value shows the server's "msg"
            // in a dialog.
            if (object.getString("errorCode").equals("0")) {
                // Clearing all four fields lets another letter be written from scratch; the hints
                // go back to their plain labels through the watchers.
                fromDate.setText("");
                toDate.setText("");
                messageET.setText("");
                subjectET.setText("");
                Toast.makeText(context, "Message sent successfully.", Toast.LENGTH_SHORT).show();


            } else {
                DialogInfoUtils dialog = new DialogInfoUtils(context, "Raksha Kids", object.getString("msg"));
                dialog.showDialog();
            }
        } catch (JSONException e1) {
            // A reply missing "errorCode" or "msg" ends up here and is shown as a generic
            // snackbar.
            e1.printStackTrace();
            showMessage("Something went wrong, Please try again");
        }
    }

    /**
     * Shows s as a long snackbar on the scroll view, with white text on the app's dark main
     * colour; a null s shows as "null".
     */
    void showMessage(String s) {
        Snackbar snackbar = Snackbar.make(frame, ""+s, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();
    }
}
