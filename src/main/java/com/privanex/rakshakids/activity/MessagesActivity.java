/*
 * Shows a student's messages in a two-page tabbed ViewPager. onCreate takes the studentId and
 * serverURL from intent extras and stops if no email is stored. Otherwise it starts the
 * GetMessages task, which fetches the messages on a worker thread into the static
 * messageModelArrayList. Back on the UI thread, the task attaches the tab adapter only when some
 * messages arrived. Separately, onResume cancels the system notifications recorded for this
 * student and forgets their IDs.
 */
package com.privanex.rakshakids.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.MessageTabAdapter;
import com.privanex.rakshakids.adapter.OldMessagesAdapter;
import com.privanex.rakshakids.handler.ServiceHandler;
import com.privanex.rakshakids.model.MessageModel;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity {

    /**
     * Public and static, so it belongs to the class rather than one activity instance; each
     * GetMessages run clears and refills it.
     */
    public static ArrayList<MessageModel> messageModelArrayList = new ArrayList<>();

    private String serverURL, email, name, updatedDate, studentId;

    private SharedPreferences mPrefsManager;

    private ProgressDialog pDialog;
    private JSONArray messages;

    private OldMessagesAdapter mMessagesAdapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    MessageTabAdapter adapter;

    /**
     * Created at field initialization with the activity as context, before onCreate runs.
     */
    private ConnectionDetector connectionDetector = new ConnectionDetector(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_list_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without extras, studentId and serverURL stay null and the request URL becomes
        // "null/rkapi/api/getMessages?studentId=null".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            serverURL = bundle.getString("serverURL");
        }

        mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);

        // Default null rather than an empty string, so the check below can tell a missing email.
        email = mPrefsManager.getString("email", null);
        name = mPrefsManager.getString("name", null);

        if (email == null) {
            // finish() does not return, so onCreate returns here before the setup and the request.
            finish();
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The adapter is built now but set on viewPager only in GetMessages.onPostExecute, and
        // only when messages were found; the tabs are linked to the pager first and filled once
        // the adapter is set.
        adapter = new MessageTabAdapter(getSupportFragmentManager(), 2);
        tabLayout.setupWithViewPager(viewPager);

        // With no connection only a dialog is shown and the pager never gets an adapter.
        if (connectionDetector.isConnectingToInternet()) {
            new GetMessages().execute();
        } else {
            DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears this student's message notifications each time the screen comes to the front. IDs are
     * kept as strings in the preferences file "ServiceNotificationMessage"+studentId under key
     * studentId+"Message"; for studentId "42" that is file ServiceNotificationMessage42, key
     * 42Message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {

            SharedPreferences sharedPreferences = getSharedPreferences("ServiceNotificationMessage" + studentId, MODE_PRIVATE);
            String notificationKey = studentId + "Message";
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Set<String> notiIdList = sharedPreferences.getStringSet(notificationKey, null);
            ArrayList<String> arrayList = new ArrayList<String>();

            if (notiIdList != null) {
                arrayList.addAll(notiIdList);
                Log.d("storesharedMessage", "" + arrayList);

                for (String notificationId : arrayList) {
                    if (notificationManager != null) {
                        try {
                            // A non-numeric ID throws NumberFormatException, caught here so the
                            // remaining IDs are still cancelled.
                            notificationManager.cancel(Integer.parseInt(notificationId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The whole file is cleared, not just the key, once every stored ID was tried.
                sharedPreferences.edit().clear().apply();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Home goes back, and the item is still passed to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads messages off the UI thread: onPreExecute shows a non-cancelable dialog, doInBackground
     * fills the static list, onPostExecute dismisses the dialog and shows the pages or a message.
     * It writes the activity's pDialog and messages fields.
     */
    private class GetMessages extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(MessagesActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String url = serverURL + "/rkapi/api/";
            url += "getMessages?studentId=" + studentId;
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
            // The list is cleared whatever the reply, so a bad reply leaves no earlier messages
            // (perhaps another student's) in place.
            messageModelArrayList.clear();

            // A null reply skips parsing and leaves the list empty.
            if (jsonStr != null) {
                try {
                    // A reply without a messages array, or a message missing any of the five
                    // fields, throws JSONException; messages added before the failure stay in the
                    // list.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    messages = jsonObj.getJSONArray("messages");

                    // looping through all messages
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        MessageModel messageModel = new MessageModel();
                        messageModel.setHeading(message.getString("heading"));
                        messageModel.setContent(message.getString("content"));

                        messageModel.setMessageDate(message.getString("messageDate"));
                        messageModel.setMessageTime(message.getString("messageTime"));

                        messageModel.setMsgType(message.getString("msgType"));
                        messageModelArrayList.add(messageModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // An empty list, from no reply, a failure on the first message or a reply with no
            // messages, shows the Snackbar instead of the tabs.
            if (messageModelArrayList.size() > 0) {
                viewPager.setAdapter(adapter);

            } else {
                showMessage("No Message Found");
            }
        }
    }

    /**
     * Shows message in a long Snackbar with white text on main_color_dark, anchored on
     * main_layout; a null message shows as "null".
     */
    void showMessage(String message) {
        CoordinatorLayout mainLayout = (CoordinatorLayout) findViewById(R.id.main_layout);
        Snackbar snackbar = Snackbar.make(mainLayout, "" + message, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_dark));
        snackbar.show();
    }
}
