package com.privanex.rakshakids.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.model.AttendanceModel;

public class AttendanceDetailsActivity extends AppCompatActivity {
    private RobotoTextView kidInDateTV; //TextView which shows Date of Attendance for particular student
    private RobotoTextView kidOutDateTV; //TextView which shows Date of Attendance for particular student
    private RobotoTextView kidInTimeTV; //TextView which shows Time of Attendance for particular student
    private RobotoTextView kidOutTimeTV; //TextView which shows Time of Attendance for particular student
    private RobotoTextView kidAttendanceTV; //TextView which shows Kid Attendance for particular student
    private String studentId; //holds studentId String
    private String updatedDate; //holds timestamp String
    private String inTime; //holds inTime String
    private String outTime; //holds outTime String
    private RobotoTextView attendanceAllTV; //TextView which shows All attendance is clicked
    private SharedPreferences mPrefsManager; //holds Shared Preferences Object
    private String email; //holds email String
    private String name; //holds name String
    private RobotoTextView kidAttendanceTV_status;
    private RobotoTextView kidNotesTV;
    private int position; //holds position
    private String serverURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_back);
        if (toolbar!=null)
        {
            toolbar.setTitle(R.string.attendance);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        //Getting Details from Previous Activity
        Bundle bundle=getIntent().getExtras();
        position=bundle.getInt("position");
        studentId=bundle.getString("studentId"); //Getting Student Id from Bundle
        serverURL=bundle.getString("serverURL");
        // The previous screen must put an AttendanceModel under "attendKey". If it is missing, the
        // getter calls below throw.
        AttendanceModel attendanceModel=(AttendanceModel) bundle.getSerializable("attendKey"); //Getting Attendance Model Object from Previous Activity

        mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        email=mPrefsManager.getString("email", null); //Getting Email from Shared Preferences
        name=mPrefsManager.getString("name", null); //Getting Name from Shared Preferences
        // finish() does not stop onCreate, so with no email stored onCreate returns here and fills
        // no views.
        if (email==null)
        {
            finish();
            return;
        }

        //Initializing TextView
        kidInDateTV=(RobotoTextView)findViewById(R.id.kid_in_date);
        kidOutDateTV=(RobotoTextView)findViewById(R.id.kid_out_date);
        kidInTimeTV=(RobotoTextView)findViewById(R.id.kid_in_time);
        kidOutTimeTV=(RobotoTextView)findViewById(R.id.kid_out_time);
        kidAttendanceTV=(RobotoTextView)findViewById(R.id.kid_attendance);
        kidAttendanceTV_status=(RobotoTextView)findViewById(R.id.kid_attendance_status);
        kidAttendanceTV_status.setVisibility(View.GONE);
        kidNotesTV=(RobotoTextView)findViewById(R.id.kid_attendance_notes);
        attendanceAllTV=(RobotoTextView)findViewById(R.id.attendance_all);
        attendanceAllTV.setClickable(true);
        assert attendanceModel != null;
        inTime=attendanceModel.getInTime();
        // Shows "Nil" only for a Java null. A missing value parsed from JSON as the text "null" is
        // shown unchanged.
        outTime=(attendanceModel.getOutTime()==null)?"Nil":attendanceModel.getOutTime();
        kidInDateTV.setText(attendanceModel.getAttendanceDate());
        kidInTimeTV.setText(attendanceModel.getInTime());
        kidOutDateTV.setText(attendanceModel.getAttendanceDate());
        kidOutTimeTV.setText(outTime);
        kidAttendanceTV.setText(attendanceModel.getAttendance());
        // Notes are compared with the literal text "null", the form a JSON null takes after
        // getString. A real null reference also passes this test and gets set as the text.
        if (!"null".equals(attendanceModel.getNotes()))
        {
            kidAttendanceTV_status.setVisibility(View.VISIBLE);
            kidNotesTV.setText(attendanceModel.getNotes());
        }
        else
        {
            kidAttendanceTV_status.setVisibility(View.GONE);
            kidNotesTV.setText("No Comments");
        }


        //On Click Listener to Implement Attendance Btn Click Event
        attendanceAllTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the full attendance list for the same student, passing the same two extras
                // AttendanceActivity reads. The details screen then closes so Back does not return
                // to it.
                Intent intent=new Intent(getApplicationContext(),AttendanceActivity.class); //Creating Intent
                Bundle bundle=new Bundle();
                bundle.putString("studentId",studentId);
                bundle.putString("serverURL",serverURL);
                intent.putExtras(bundle);
                startActivity(intent); //Staring New Intent
                finish();
            }
        });



    }



}
