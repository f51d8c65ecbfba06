/*
 * Shows one student's dashboard: name, class and photo, today's attendance times and totals, the
 * newest notification, up to two messages, bus boarding checkboxes and unread-count badges, with
 * each tile opening a detail screen. onCreate reads studentId and serverURL from the launching
 * Intent and closes when no email is stored in the default preferences. Otherwise it binds the
 * views and listeners, posts a getstudentdetails request through ApiCaller, and shows the badge
 * counts stored on the device. The JSON reply arrives in result(), which refills the model lists
 * and bus strings only while the screen is visible, then calls updateData to set the bus panel and
 * showData to paint the views. Each tile's click hides its badge and starts the matching activity,
 * passing studentId and serverURL as extras.
 */
package com.privanex.rakshakids.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.font.MaterialDesignIconsTextView;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.model.AttendanceModel;
import com.privanex.rakshakids.model.BusBoardingModel;
import com.privanex.rakshakids.model.BusTrackingModel;
import com.privanex.rakshakids.model.KidDetailsModel;
import com.privanex.rakshakids.model.MessageModel;
import com.privanex.rakshakids.model.NotificationModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;
import com.privanex.rakshakids.view.circleImage.CircularImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiResponseFetcher so it can hand itself to ApiCaller in hitApi and receive the
 * parsed reply in result().
 */
public class KidDetailsActivity extends AppCompatActivity implements ApiResponseFetcher {


    /**
     * Passed to requestPermissions, and onRequestPermissionsResult acts only when this same code
     * comes back.
     */
    private static final int PERMISSION_REQUEST_CODE = 11;
    /**
     * Built during field initialisation with this activity; hitApi asks it whether a connection
     * exists before posting.
     */
    private ConnectionDetector connectionDetector = new ConnectionDetector(this);
    /**
     * Same object as this, kept for calls that take a Context, such as Glide, dialogs, toasts and
     * the NotificationManager lookup.
     */
    private Context context = this;
    private RobotoTextView messageTV1a, messageTV1b, messageTV2a, messageTV2b, notificationTV1a, notificationTV1b, notificationTV2a, notificationTV2b, busTV1, busTV2, busTV1a, busTV2a, studentNameTV, studentNameToolbar, studentClassTV, kidDetailsWorkingDaysTV, kidDetailsTotalAttendanceTV, attendanceTV1, attendanceTV2;
    private CircularImageView profilePicIV, profilePicSmall;
    private LinearLayout messageLL1, messageLL2, notificationLL1;
    private LinearLayout busStatusOnOff;
    /**
     * Holds the reply's implementationType. updateData shows the bus panel for BOTH or VEHICLE and
     * hides it for GATE or any other value, and result skips reading busAttendance when it is
     * GATE.
     */
    private String statusBusOnOff = "";
    /**
     * Each of the four lists is cleared and refilled by result on every accepted reply, and
     * showData reads only the first one or two entries.
     */
    private ArrayList<KidDetailsModel> mKidDetailsModelsArrayList = new ArrayList<>();
    private ArrayList<AttendanceModel> mAttendanceModelsArrayList = new ArrayList<>();
    private ArrayList<NotificationModel> mNotificationModelArrayList = new ArrayList<>();
    private ArrayList<MessageModel> mMessageModelArrayList = new ArrayList<>();
    private String studentId;
    private String serverURL;
    /**
     * Set from the reply in showData and passed as the classid extra to the daily timetable; it
     * stays null until a reply has been shown.
     */
    private String classId;
    /**
     * These start empty so updateButtonStatus can call length() before any reply. A GATE reply
     * does not touch them, so they keep whatever an earlier reply set.
     */
    private String pickupInLocation = "", pickupOutLocation = "", dropInLocation = "", dropOutLocation = "";
    private String pickupInTime = "", pickupOutTime = "", dropInTime = "", dropOutTime = "";
    private RelativeLayout notificationLayout;
    private String kidsInBus = "0";
    private CheckBox checkboxDropBusIn, checkboxDropBusOut, checkboxPickupBusIn, checkboxPickupBusOut;
    /**
     * onCreate sets defaults of 200 and 0, and the reply's values replace them. showData writes
     * each one to its label only when it is not null.
     */
    private String totalAttendance, totalWorkingDays;
    boolean isVisible = false;
    private ArrayList<BusTrackingModel> busTrackingModelsList = new ArrayList<>();
    private String latitude, longitude;
    private ArrayList<BusBoardingModel> pickupLatlanList = new ArrayList<>();
    private String pickupLan;
    private String lastLan;
    private String pickupLat;
    private String lastLat;
    CollapsingToolbarLayout collapsingToolbarLayout;
    CoordinatorLayout frame;
    private MaterialDesignIconsTextView msgNoti, notiNoti, busNoti, attendNoti, leaveNotiCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_details);
        // The toolbar is optional in the layout. The Up arrow is enabled only when it exists, and
        // onOptionsItemSelected maps it to Back.
        Toolbar toolbar = findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        profilePicIV = findViewById(R.id.profile_pic);
        profilePicSmall = findViewById(R.id.profile_pic_small);
        // The small photo and the toolbar name start hidden; the offset listener shows them only
        // while the app bar is fully collapsed.
        profilePicSmall.setVisibility(View.GONE);
        studentNameTV = findViewById(R.id.kid_details_name);
        studentNameToolbar = findViewById(R.id.kid_details_name_toolbar);
        studentNameToolbar.setVisibility(View.GONE);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        // An empty title keeps the collapsing layout from drawing title text; the student's name
        // appears through studentNameToolbar when collapsed.
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the collapsed-state views are showing, so the else branch
            // hides them once per expand instead of on every offset change.
            boolean isShow = false;
            // -1 marks the range as not yet read. It is taken on the first callback and kept after
            // that.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //Initialize the size of the scroll
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                //Check if the view is collapsed
                if (scrollRange + verticalOffset == 0) {

                    // verticalOffset runs from 0 down to minus the range. With a range of 300, an
                    // offset of -300 gives 0 and means fully collapsed. The name is copied each
                    // time so it matches what showData last set.
                    studentNameToolbar.setText(studentNameTV.getText().toString());
                    studentNameToolbar.setVisibility(View.VISIBLE);
                    profilePicSmall.setVisibility(View.VISIBLE);
                    isShow = true;
                } else if (isShow) {

                    profilePicSmall.setVisibility(View.GONE);
                    studentNameToolbar.setVisibility(View.GONE);
                    isShow = false;
                }
            }
        });

        frame = findViewById(R.id.ll_frame);
        // The extras may be absent, and then studentId and serverURL stay null.
        Bundle bundle = getIntent().getExtras();

        SharedPreferences mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        // Only whether email is present is checked; its value is not used anywhere else in this
        // class.
        String email = mPrefsManager.getString("email", null);

        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
        }

        // finish() only schedules the close, so onCreate returns here before the API call and the
        // badge check.
        if (email == null) {
            finish();
            return;
        }

        LinearLayout marksCardLL = (LinearLayout) findViewById(R.id.marksCardKidMarks);
        LinearLayout mediaEvents = (LinearLayout) findViewById(R.id.mediaEventsLinear);
        checkboxDropBusIn = (CheckBox) findViewById(R.id.checkboxDropBusIn);
        checkboxDropBusOut = (CheckBox) findViewById(R.id.checkboxDropBusOut);
        checkboxPickupBusIn = (CheckBox) findViewById(R.id.checkboxPickupBusIn);
        checkboxPickupBusOut = (CheckBox) findViewById(R.id.checkboxPickupBusOut);
        LinearLayout notificationLinearDetails = findViewById(R.id.notificationLinearDetails);
        LinearLayout messageLinearDetails = findViewById(R.id.messageLinearDetails);
        msgNoti = findViewById(R.id.msgNoti);
        attendNoti = findViewById(R.id.atndNoti);
        busNoti = findViewById(R.id.busNoti);
        notiNoti = findViewById(R.id.notiNoti);
        msgNoti.setVisibility(View.GONE);
        attendNoti.setVisibility(View.GONE);
        busNoti.setVisibility(View.GONE);
        notiNoti.setVisibility(View.GONE);
        studentClassTV = findViewById(R.id.kid_details_class);

        kidDetailsWorkingDaysTV = findViewById(R.id.kid_details_working_days);
        kidDetailsTotalAttendanceTV = findViewById(R.id.kid_details_total_attendance);
        ImageView locationHistory = findViewById(R.id.locationHistoryBtn);
        LinearLayout attendanceLL = findViewById(R.id.kid_details_attendance_ll);
        attendanceLL.setClickable(true);
        leaveNotiCount = findViewById(R.id.leaveNoti);
        attendanceTV1 = findViewById(R.id.kid_details_attendance1);
        attendanceTV2 = findViewById(R.id.kid_details_attendance2);
        notificationLL1 = findViewById(R.id.notification_ll1);
        LinearLayout busLL1 = findViewById(R.id.bus_linear_1);
        LinearLayout busLL2 = findViewById(R.id.bus_linear_2);
        messageLL1 = findViewById(R.id.message_ll1);
        messageLL2 = findViewById(R.id.message_ll2);
        LinearLayout dailyTimeTableLL = (LinearLayout) findViewById(R.id.timeTableLinear);

        busStatusOnOff = findViewById(R.id.busStatusOnOff);

        // The bus panel starts hidden, and only updateData shows it, after a reply whose mode is
        // BOTH or VEHICLE.
        if (busStatusOnOff.getVisibility() == View.VISIBLE) {
            busStatusOnOff.setVisibility(View.GONE);
        }


        LinearLayout examTimeTableLL = (LinearLayout) findViewById(R.id.time_table_ll2);
        LinearLayout diaryLL = (LinearLayout) findViewById(R.id.dairyLinear);
        notificationTV1a = findViewById(R.id.tv_robotoTextView);
        notificationTV2a = findViewById(R.id.tv_notification_dt1);
        notificationLayout = findViewById(R.id.rv_notificationtext);
        // The message rows are read by position. Each row's first child must be a RelativeLayout
        // whose children 0 and 1 are the heading and date text views, or these casts throw.
        RelativeLayout messageRL1 = (RelativeLayout) messageLL1.getChildAt(0);
        RelativeLayout messageRL2 = (RelativeLayout) messageLL2.getChildAt(0);
        messageTV1a = (RobotoTextView) messageRL1.getChildAt(0);
        messageTV1b = (RobotoTextView) messageRL1.getChildAt(1);
        messageTV2a = (RobotoTextView) messageRL2.getChildAt(0);
        messageTV2b = (RobotoTextView) messageRL2.getChildAt(1);


        notificationLL1.setClickable(true);
        busLL1.setClickable(true);
        busLL2.setClickable(true);
        messageLL1.setClickable(true);
        messageLL2.setClickable(true);
        dailyTimeTableLL.setClickable(true);
        examTimeTableLL.setClickable(true);
        diaryLL.setClickable(true);

        // These are the values shown until an accepted reply replaces them in result.
        totalWorkingDays = "200";
        totalAttendance = "0";

        LinearLayout leaveLetterLinear = findViewById(R.id.leave_letter_linear);
        leaveLetterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the badge view is hidden here. Its stored count was already cleared from
                // preferences when checkNotificationDetails ran in onCreate.
                if (leaveNotiCount.getVisibility() == View.VISIBLE)
                    leaveNotiCount.setVisibility(View.GONE);

                Intent i = new Intent(KidDetailsActivity.this, LeaveLettersActivty.class);

                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                // String.valueOf turns a missing serverURL into the text "null", while the marks
                // card and media events extras pass the field unchanged.
                bundle.putString("serverURL", String.valueOf(serverURL));

                i.putExtras(bundle);
                startActivity(i);
            }
        });
        marksCardLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MarksCardActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                bundle.putString("serverURL", serverURL);

                i.putExtras(bundle);
                startActivity(i);

            }
        });

        mediaEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The runtime storage permission is asked for only on Android 6.0 and later; older
                // versions open the gallery directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {
                        openEventsGallery();
                    } else {
                        // When permission is not yet granted, the gallery opens later from
                        // onRequestPermissionsResult if the user allows it.
                        requestPermission();
                    }
                } else {
                    openEventsGallery();
                }

            }
        });
        locationHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), LocationHistoryActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                bundle.putString("serverURL", String.valueOf(serverURL));

                i.putExtras(bundle);
                startActivity(i);
            }
        });

        attendanceLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The attendance badge shows the typeG count read in checkNotificationDetails.
                if (attendNoti.getVisibility() == View.VISIBLE)
                    attendNoti.setVisibility(View.GONE);

                Intent i = new Intent(getApplicationContext(), AttendanceActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                bundle.putString("serverURL", String.valueOf(serverURL));

                i.putExtras(bundle);
                startActivity(i);
            }
        });

        // Both bus rows open the same history screen, told apart by the type extra, pickup or
        // drop.
        busLL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBusHistoryActivity("pickup");
            }
        });

        busLL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startBusHistoryActivity("drop");
            }
        });
        // The notifications section header and the first notification row lead to the same screen.
        notificationLinearDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startNotificationActivity();

            }
        });
        notificationLL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNotificationActivity();
            }
        });

        // The messages header and both message rows all open the message list.
        messageLinearDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMessageActivity();
            }
        });
        messageLL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMessageActivity();

            }
        });

        messageLL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startMessageActivity();
            }
        });

        dailyTimeTableLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(KidDetailsActivity.this, DailyTimeTableActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                // This key is classid, in lower case unlike the others. It carries null if the
                // tile is tapped before a reply has been shown.
                bundle.putString("classid", classId);
                bundle.putString("serverURL", String.valueOf(serverURL));

                i.putExtras(bundle);
                startActivity(i);
            }
        });

        examTimeTableLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        diaryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(KidDetailsActivity.this, DiaryActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                bundle.putString("serverURL", String.valueOf(serverURL));

                i.putExtras(bundle);
                startActivity(i);
            }
        });

        // This runs after every view is bound, because the reply path and the badge logic write
        // into these fields.
        hitApi();
        // Badges come from counts stored on the device, not from the reply, so they appear even
        // when the request cannot be sent.
        checkNotificationDetails();
    }


    /**
     * Posts the details request with a null body, sending the student id as a query parameter. For
     * example, server root S and student 42 give S/rkapi/api/getstudentdetails?studentId=42.
     * studentId must be non-null here because equals is called on it.
     */
    private void hitApi() {
        if (connectionDetector.isConnectingToInternet() && !studentId.equals("")) {

            String url = serverURL + "/rkapi/api/";
            url = url + "getstudentdetails?studentId=" + studentId;
            // The activity passes itself as the ApiResponseFetcher, and the reply is handled in
            // result.
            new ApiCaller<KidDetailsActivity>(this, context).PostDataToServer(Request.Method.POST, url, null, false);

        } else {
            // show internet not connected
            DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }

    private void openEventsGallery() {
        Intent i = new Intent(getApplicationContext(), MediaEventActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        bundle.putString("serverURL", serverURL);

        i.putExtras(bundle);
        startActivity(i);
    }

    private void startMessageActivity() {

        // The message badge is hidden before leaving. It shows again only when
        // checkNotificationDetails runs in a later onCreate and finds a new stored count.
        if (msgNoti.getVisibility() == View.VISIBLE)
            msgNoti.setVisibility(View.GONE);


        Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        bundle.putString("serverURL", String.valueOf(serverURL));
        i.putExtras(bundle);
        startActivity(i);
    }

    private void startNotificationActivity() {

        if (notiNoti.getVisibility() == View.VISIBLE)
            notiNoti.setVisibility(View.GONE);

        Intent i = new Intent(getApplicationContext(), NotificationsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        bundle.putString("serverURL", String.valueOf(serverURL));
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * type is passed through as given, pickup or drop, from the two bus rows.
     */
    private void startBusHistoryActivity(String type) {


        if (busNoti.getVisibility() == View.VISIBLE)
            busNoti.setVisibility(View.GONE);


        Intent i = new Intent(getApplicationContext(), BusHistoryActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        bundle.putString("type", type);
        bundle.putString("serverURL", String.valueOf(serverURL));

        i.putExtras(bundle);
        startActivity(i);
    }

    private void checkNotificationDetails() {
        // Counts live in a preferences file per student, and each key also ends in the student id;
        // for student 42, the message count is typeM42 in NOTIFICATIONCOUNT42.
        SharedPreferences sharedPreferences = getSharedPreferences("NOTIFICATIONCOUNT" + studentId, Context.MODE_PRIVATE);
        int gateInt = sharedPreferences.getInt("typeG" + studentId, 0);
        int msgInt = sharedPreferences.getInt("typeM" + studentId, 0);
        int notiInt = sharedPreferences.getInt("typeN" + studentId, 0);
        int vehInt = sharedPreferences.getInt("typeV" + studentId, 0);
        int leaveInt = sharedPreferences.getInt("typeLeave" + studentId, 0);

        // Each count above zero becomes its badge's text, and anything else hides that badge. G
        // feeds attendance, Leave the leave letters, M messages, N notifications and V the bus.
        if (gateInt > 0) {
            attendNoti.setText("" + gateInt);
            attendNoti.setVisibility(View.VISIBLE);
        } else {

            attendNoti.setVisibility(View.GONE);
        }


        if (leaveInt > 0) {
            leaveNotiCount.setText("" + leaveInt);
            leaveNotiCount.setVisibility(View.VISIBLE);
        } else {

            leaveNotiCount.setVisibility(View.GONE);
        }

        if (msgInt > 0) {
            msgNoti.setText("" + msgInt);
            msgNoti.setVisibility(View.VISIBLE);
        } else {

            msgNoti.setVisibility(View.GONE);
        }

        if (notiInt > 0) {
            notiNoti.setText("" + notiInt);
            notiNoti.setVisibility(View.VISIBLE);
        } else {

            notiNoti.setVisibility(View.GONE);
        }

        if (vehInt > 0) {
            busNoti.setText("" + vehInt);
            busNoti.setVisibility(View.VISIBLE);

        } else {
            busNoti.setVisibility(View.GONE);
        }


        // Clearing after reading means each stored count is shown once; the next opening shows no
        // badge unless new counts were saved in between.
        sharedPreferences.edit().clear().apply();

        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager != null) {
            // The system notification for this student is cancelled using the numeric student id,
            // so studentId must parse as an int or parseInt throws NumberFormatException.
            notifManager.cancel(Integer.parseInt(studentId));
        }

    }

    /**
     * Paints the views from the lists that result filled. It is reached only through updateData,
     * after the bus panel is set.
     */
    void showData() {
        if (mKidDetailsModelsArrayList.size() > 0) {
            // Only the first student entry is used, and result adds exactly one per accepted
            // reply.
            KidDetailsModel kidDetailsModel = mKidDetailsModelsArrayList.get(0);

            studentNameTV.setText(kidDetailsModel.getName());
            classId = String.valueOf(kidDetailsModel.getClassId());
            Bundle bundle = getIntent().getExtras();
            // Both branches load the same photo URL into both image views, because context and
            // this refer to the same activity.
            if (bundle != null) {
                Glide.with(this).load(kidDetailsModel.getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).into(profilePicIV);
                Glide.with(this).load(kidDetailsModel.getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).into(profilePicSmall);
            } else {
                Glide.with(context).load(kidDetailsModel.getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).into(profilePicIV);
                Glide.with(context).load(kidDetailsModel.getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).into(profilePicSmall);
            }
            studentClassTV.setText(kidDetailsModel.getStudentClass());
        }


        if (totalWorkingDays != null) {
            kidDetailsWorkingDaysTV.setText(totalWorkingDays);
        }

        if (totalAttendance != null) {
            kidDetailsTotalAttendanceTV.setText(totalAttendance);
        }

        // When the reply had no attendanceId, the list is empty and the in and out labels keep
        // their earlier text.
        if (mAttendanceModelsArrayList.size() > 0) {
            AttendanceModel attendanceModel = mAttendanceModelsArrayList.get(0);
            attendanceTV1.setText(attendanceModel.getInTime());
            attendanceTV2.setText(attendanceModel.getOutTime());
        }

        int notificationCount = mNotificationModelArrayList.size();
        // For one or two entries, only the first notification is shown. With three or more, no
        // case matches, and the layout and its text keep their earlier state.
        switch (notificationCount) {
            case 0:
                notificationLayout.setVisibility(View.GONE);
                notificationTV1a.setText("No Notification");
                break;
            case 1:
                notificationLayout.setVisibility(View.VISIBLE);
                notificationTV1a.setText(mNotificationModelArrayList.get(0).getHeading());
                notificationTV2a.setText(mNotificationModelArrayList.get(0).getNotificationDate() + " " + mNotificationModelArrayList.get(0).getNotificationTime());
                break;
            case 2:
                notificationLayout.setVisibility(View.VISIBLE);
                notificationTV1a.setText(mNotificationModelArrayList.get(0).getHeading());
                notificationTV2a.setText(mNotificationModelArrayList.get(0).getNotificationDate() + " " + mNotificationModelArrayList.get(0).getNotificationTime());
                break;
        }

        int messageCount = mMessageModelArrayList.size();
        // Zero or one message hides the second row. The tags record each row's index into the
        // list. With three or more messages no case runs, and both rows keep their earlier text.
        switch (messageCount) {
            case 0:
                messageLL2.setVisibility(View.GONE);
                messageTV1a.setText("No Message");
                break;
            case 1:
                messageLL2.setVisibility(View.GONE);
                messageLL1.setTag(0);
                messageTV1a.setText(mMessageModelArrayList.get(0).getHeading());
                messageTV1b.setText(mMessageModelArrayList.get(0).getMessageDate() + " " + mMessageModelArrayList.get(0).getMessageTime());
                break;
            case 2:
                messageLL1.setTag(0);
                messageLL2.setTag(1);
                messageTV1a.setText(mMessageModelArrayList.get(0).getHeading());
                messageTV1b.setText(mMessageModelArrayList.get(0).getMessageDate() + " " + mMessageModelArrayList.get(0).getMessageTime());
                messageTV2a.setText(mMessageModelArrayList.get(1).getHeading());
                messageTV2b.setText(mMessageModelArrayList.get(1).getMessageDate() + " " + mMessageModelArrayList.get(1).getMessageTime());
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back. super is still called, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the four boarding checkboxes from the bus strings, where a value longer than two
     * characters counts as present and an empty or shorter one as absent. An out value for a trip
     * checks both boxes of that trip. For example, pickupInTime 08:15 with an empty pickupOutTime
     * and pickupOutLocation checks pickup in only and leaves pickup out as it was.
     */
    private void updateButtonStatus() {

        try {
            if ((pickupOutLocation.length() > 2) || (pickupOutTime.length() > 2)) {
                checkboxPickupBusOut.setChecked(true);
                checkboxPickupBusIn.setChecked(true);

            } else {
                if ((pickupInLocation.length() > 2) || (pickupInTime.length() > 2)) {
                    checkboxPickupBusIn.setChecked(true);
                } else {
                    // Neither an in nor an out value is present for pickup, so both of its boxes
                    // are cleared.
                    checkboxPickupBusOut.setChecked(false);
                    checkboxPickupBusIn.setChecked(false);
                }
            }

            if ((dropOutLocation.length() > 2) || (dropOutTime.length() > 2)) {
                checkboxDropBusOut.setChecked(true);
                checkboxDropBusIn.setChecked(true);

            } else {
                if ((dropInLocation.length() > 2) || (dropInTime.length() > 2)) {
                    checkboxDropBusIn.setChecked(true);
                } else {
                    // The drop trip follows the same rule: with no drop values, both drop boxes
                    // are cleared.
                    checkboxDropBusOut.setChecked(false);
                    checkboxDropBusIn.setChecked(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        pageVisible = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        pageVisible = true;
        super.onResume();
        // A reply dropped while the screen was paused is asked for again.
        if (replyDropped) {
            replyDropped = false;
            hitApi();
        }
    }

    /**
     * Defaults to false until the first onResume, so a reply landing before then is also dropped
     * and asked for again.
     */
    boolean pageVisible;
    /**
     * Set when result drops a reply. onResume clears it and calls hitApi once.
     */
    boolean replyDropped;

    @Override
    public void result(JSONObject object) {
        // Responses that arrive while the screen is paused are dropped, so the lists and labels
        // keep whatever they last showed until onResume asks again. pageVisible is set in onResume
        // and cleared in onPause.
        if (pageVisible) {
            try {
                // getString throws JSONException when errorCode is missing, which leads to the
                // snackbar below with nothing changed.
                Log.i("Response", object.getString("errorCode"));

                JSONObject student = object.optJSONObject("student");
                // A missing name also throws JSONException here, before the lists are cleared, so
                // the previous data stays on screen.
                Log.i("Response", "Name " + student.getString("name"));

                // The lists are cleared only after errorCode and name have been read successfully.
                mKidDetailsModelsArrayList.clear();
                mAttendanceModelsArrayList.clear();
                statusBusOnOff = "";
                mNotificationModelArrayList.clear();
                mMessageModelArrayList.clear();

                statusBusOnOff = student.optString("implementationType");

                totalWorkingDays = student.optString("totalWorkingDays");
                totalAttendance = student.optString("totalAttendance");


                KidDetailsModel kidDetailsModel = new KidDetailsModel();
                // studentId and classId use getInt, so a missing or non-numeric value throws after
                // the lists are cleared. updateData is then skipped, and the views keep their old
                // text.
                kidDetailsModel.setStudentId(student.getInt("studentId"));
                kidDetailsModel.setName(student.optString("name"));
                kidDetailsModel.setClassId(student.getInt("classId"));
                kidDetailsModel.setStudentClass(student.optString("class"));
                // The photo URL is the server root, then /student_images/, then the file name; for
                // example S/student_images/a.jpg.
                kidDetailsModel.setPhoto(serverURL + "/student_images/" + student.optString("photo"));
                mKidDetailsModelsArrayList.add(kidDetailsModel);

                JSONObject attendances = student.optJSONObject("attendances");

                // optString returns an empty string for a missing key, so an absent or empty
                // attendanceId adds no entry.
                if (!attendances.optString("attendanceId").equals("")) {

                    AttendanceModel attendanceModel = new AttendanceModel();
                    attendanceModel.setAttendanceId(attendances.getInt("attendanceId"));
                    attendanceModel.setInTime(attendances.optString("inTime"));
                    attendanceModel.setOutTime(attendances.optString("outTime"));
                    mAttendanceModelsArrayList.add(attendanceModel);
                }

                JSONArray notifications = student.optJSONArray("notifications");

                // Notifications are stored in the order the reply lists them, and showData takes
                // index 0 as the one to show.
                for (int i = 0; i < notifications.length(); i++) {

                    JSONObject notification = notifications.optJSONObject(i);
                    NotificationModel notificationModel = new NotificationModel();

                    notificationModel.setHeading(notification.optString("heading"));
                    notificationModel.setContent(notification.optString("content"));
                    notificationModel.setNotificationDate(notification.optString("notificationDate"));
                    notificationModel.setNotificationTime(notification.optString("notificationTime"));
                    mNotificationModelArrayList.add(notificationModel);
                }

                //******** BUS ON OFF STATUS  ***********


                if (!statusBusOnOff.equals("GATE")) {

                    // Bus strings are read only when the mode is not GATE. If busAttendance is
                    // missing, the first optString call throws, the broad catch handles it, and
                    // every string keeps its earlier value.
                    try {

                        JSONObject busAttendance = student.optJSONObject("busAttendance");


                        pickupInTime = busAttendance.optString("pickupInTime");
                        pickupInLocation = busAttendance.optString("pickupInLocation");
                        pickupOutTime = busAttendance.optString("pickupOutTime");
                        pickupOutLocation = busAttendance.optString("pickupOutLocation");

                        dropInTime = busAttendance.optString("dropInTime");
                        dropInLocation = busAttendance.optString("dropInLocation");
                        dropOutTime = busAttendance.optString("dropOutTime");
                        dropOutLocation = busAttendance.optString("dropOutLocation");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Messages keep the reply's order; showData fills row one from index 0 and row two
                // from index 1.
                JSONArray messages = student.optJSONArray("messages");

                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.optJSONObject(i);
                    MessageModel messageModel = new MessageModel();

                    messageModel.setHeading(message.optString("heading"));
                    messageModel.setContent(message.optString("content"));
                    messageModel.setMessageDate(message.optString("messageDate"));
                    messageModel.setMessageTime(message.optString("messageTime"));
                    mMessageModelArrayList.add(messageModel);
                }
                // This is reached only when every required field above parsed. It repaints the bus
                // panel and then the rest of the screen.
                updateData();

            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the user sees a snackbar, and the screen is not repainted.
                showMessage("Something went wrong, Please try again");

            }
        } else {
            replyDropped = true;
        }


    }


    /**
     * The snackbar is anchored to the coordinator frame. Its text view is found by the snackbar's
     * own id and coloured white, and its background is set to the app's dark main colour.
     */
    void showMessage(String s) {
        Snackbar snackbar = Snackbar.make(frame, "" + s, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.main_color_dark));
        snackbar.show();
    }

    private void updateData() {
        // implementationType decides the bus panel. BOTH and VEHICLE show it and refresh the
        // checkboxes, while GATE and any other value hide it. For example, VEHICLE with dropInTime
        // 14:05 shows the panel with drop in checked.
        switch (statusBusOnOff) {

            case "GATE":
                busStatusOnOff.setVisibility(View.GONE);
                break;

            case "BOTH":
                busStatusOnOff.setVisibility(View.VISIBLE);
                updateButtonStatus();
                break;

            case "VEHICLE":
                busStatusOnOff.setVisibility(View.VISIBLE);
                updateButtonStatus();
                break;

            default:
                busStatusOnOff.setVisibility(View.GONE);
                break;
        }
        // showData runs for every mode, after the panel state is settled.
        showData();
    }

    private boolean checkPermission() {
        // Only READ_EXTERNAL_STORAGE is checked before the media events screen opens.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // When the system reports that a rationale should be shown, a dialog offers the app's
        // settings page instead of asking again. Otherwise the system prompt is raised with
        // PERMISSION_REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(context)
                    .setTitle("External Storage Permission!")
                    .setMessage("Please allow this permission in App Settings.")
                    .setPositiveButton("Open Setting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The app's details page in Settings is addressed by a package URI
                            // built from this app's package name.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
            }, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults counts as a denial. Only the first entry is checked,
                // because one permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("onRequestPerm: ", "Permission granted");
                    // Granting the permission continues the tap on media events that started the
                    // request.
                    openEventsGallery();
                } else {
                    Toast.makeText(context, "Permission denied!", Toast.LENGTH_SHORT).show();
                    Log.e("onRequestPerm: ", "Permission not granted");
                }
                break;
        }
    }

}
