/*
 * Lists the parent's kids gathered from one or more school servers and offers a navigation drawer.
 * onCreate builds the drawer and an empty list bound to KidsAdapter. When online, it sends one
 * getkids request per URL in the comma-separated serverURL preference, tagging each request with
 * its URL. Each reply arrives in result, which builds KidModels, stores each in DBHelper by
 * update-then-insert, appends it to the shared list and refreshes the adapter, so kids from
 * several schools pile up in one list. A tap on a kid comes back through studentdetail, which
 * opens KidDetailsActivity.
 */
package com.privanex.rakshakids.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.KidsAdapter;
import com.privanex.rakshakids.helper.DBHelper;
import com.privanex.rakshakids.model.DummyModel;
import com.privanex.rakshakids.model.KidModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.CustomResponseCallback;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;
import com.privanex.rakshakids.util.KidDetail;
import com.privanex.rakshakids.util.NavigationContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in parent's kids from every school in the serverURL preference, with the drawer of
 * About, Terms & Condition, Settings and Logout.
 */
public class KidsActivity extends AppCompatActivity implements CustomResponseCallback, KidDetail {
    private SharedPreferences mPrefsManager;
    private DrawerLayout drawerLayout;
    /**
     * Handed to KidsAdapter in onCreate; result only appends to it, so it stays the same object.
     */
    private ArrayList<KidModel> kidModelArrayList = new ArrayList<>();
    private KidsAdapter kidsAdapter;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids);
        mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        // Also used at logout to delete the stored kids.
        dbHelper = new DBHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState runs after the listener is added so the toolbar icon matches the drawer's
        // current open or closed state.
        drawerToggle.syncState();
        setDrawer();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.kids_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        kidsAdapter = new KidsAdapter(this, kidModelArrayList, this);
        recyclerView.setAdapter(kidsAdapter);

        // Offline, no request is sent and the list stays empty behind the dialog.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            String email = mPrefsManager.getString("email", null);
            ApiCaller apiCaller = new ApiCaller(this, this);
            // split drops trailing empty strings but keeps leading and inner ones, so "a,,b" gives
            // "a", "" and "b", and the empty entry is skipped. An unset preference gives one empty
            // string and no request.
            for (String url : mPrefsManager.getString("serverURL", "").split(",")) {
                if (!url.isEmpty()) {
                    // The school's URL is the tag, so each reply knows where its kids come from.
                    apiCaller.PostCustomRequestToServer(Request.Method.POST, url + "/rkapi/api/getkids?email=" + email, null, true, url);
                }
            }
        } else {
            DialogInfoUtils dialog = new DialogInfoUtils(this, "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
    }

    private void setDrawer() {
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<DummyModel>(this, 0, NavigationContent.getDrawerNavigationList()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A row view is inflated only when the list has no recycled view to pass back.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.list_item_drawer, parent, false);
                }
                ((TextView) view.findViewById(R.id.drawer_icon)).setText(getItem(position).getIconRes());
                ((TextView) view.findViewById(R.id.drawer_text)).setText(getItem(position).getText());
                return view;
            }
        });
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                DummyModel item = (DummyModel) parent.getItemAtPosition(position);
                // Id 0 shows the about text and 1 the terms text in a dialog, 2 opens settings and
                // 3 logs out; any other id does nothing.
                switch (item.getId()) {
                    case 0:
                        new DialogInfoUtils(KidsActivity.this, item.getText(), getString(R.string.about_text)).showDialog();
                        break;
                    case 1:
                        new DialogInfoUtils(KidsActivity.this, item.getText(), getString(R.string.terms_text)).showDialog();
                        break;
                    case 2:
                        startActivity(new Intent(KidsActivity.this, SettingsActivity.class));
                        break;
                    case 3:
                        // Logout wipes every preference, including email and serverURL, and the
                        // stored kids before opening the login screen; finish removes this screen
                        // so Back cannot return to the old account's list.
                        mPrefsManager.edit().clear().apply();
                        dbHelper.deleteKids();
                        startActivity(new Intent(KidsActivity.this, LogInActivity.class));
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void result(Object tag, String response) {
        // The tag is the school URL given with the request in onCreate; it is used below to build
        // the photo address and is stored on each kid.
        String url = (String) tag;
        try {
            JSONObject object = new JSONObject(response);
            // A non-zero errorCode drops the reply without any change; a reply lacking errorCode
            // or kids throws and lands in the catch.
            if (object.getInt("errorCode") != 0) {
                return;
            }
            JSONArray kids = object.getJSONArray("kids");
            // A missing or mistyped field in any kid throws and ends the loop for this reply; kids
            // handled before it are already stored and in the list.
            for (int i = 0; i < kids.length(); i++) {
                JSONObject kid = kids.getJSONObject(i);
                KidModel kidModel = new KidModel();
                kidModel.setStudentId(kid.getInt("studentId"));
                kidModel.setAdmissionNo(kid.getString("admissionNo"));
                kidModel.setName(kid.getString("name"));
                // The photo file name is appended to the school URL, so a URL U and the photo
                // p.jpg give U/student_images/p.jpg.
                kidModel.setPhoto(url + "/student_images/" + kid.getString("photo"));
                // The class text is the standard and section joined by one space, e.g. "5" and "B"
                // give "5 B".
                kidModel.setStudentClass(kid.getString("standard") + " " + kid.getString("section"));
                kidModel.setStudentSchool(kid.getString("schoolName"));
                kidModel.setImplementationType(kid.getString("implementationType"));
                kidModel.setUrl(url);
                // updateKid is tried first, and insertKid runs only when it returns 0.
                if (dbHelper.updateKid(kidModel, 1) == 0) {
                    dbHelper.insertKid(kidModel, 1);
                }
                kidModelArrayList.add(kidModel);
            }
            // Refreshes once per reply, after all of its kids are appended.
            kidsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void studentdetail(String id, String name, ImageView im) {
        // KidsAdapter passes the kid's school URL as the second argument.
        Intent intent = new Intent(this, KidDetailsActivity.class);
        // The id goes as a String extra here.
        intent.putExtra("studentId", id);
        intent.putExtra("serverURL", name);
        startActivity(intent);
    }
}
