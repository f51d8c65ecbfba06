/*
 * Inflates the list and its no-data text, reads the two arguments and, when a network is up, posts
 * to getbusattendance with this fragment as the reply receiver; without a network it shows the
 * internet dialog and the list stays empty. The reply comes back through result, which turns the
 * busAttendance array into an adapter through createAdapter, the one step the drop subclass
 * overrides. The views and both argument fields are set in onCreateView and used later by result
 * and createAdapter, so onCreateView must run before any reply is handled.
 */
package com.privanex.rakshakids.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.BusHistoryPickupFragmentAdapter;
import com.privanex.rakshakids.model.BusAttendancePickupModel;
import com.privanex.rakshakids.network.ApiCaller;
import com.privanex.rakshakids.network.ApiResponseFetcher;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Bus history tab of the pick-up leg: one row per date of getbusattendance, or a no-data text.
 * Its arguments are BusHistoryActivity's extras "studentId" and "serverURL".
 */
public class BusAttendancePickupFragment extends Fragment implements ApiResponseFetcher {
    /**
     * Protected so the drop subclass can pass both values to its own adapter.
     */
    protected String studentId;
    protected String serverURL;
    private RecyclerView recyclerView;
    private TextView noDataText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_attendance, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.bus_attendance_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataText = (TextView) view.findViewById(R.id.bus_attendance_nodata);
        // Hidden until a reply shows the list is empty, so the text does not appear while the call
        // is in flight.
        noDataText.setVisibility(View.GONE);
        studentId = getArguments().getString("studentId");
        serverURL = getArguments().getString("serverURL");

        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            // The student id goes in the query string of the URL.
            String url = serverURL + "/rkapi/api/getbusattendance?studentId=" + studentId;
            new ApiCaller<BusAttendancePickupFragment>(this, getActivity()).PostDataToServer(Request.Method.POST, url, null, false);
        } else {
            DialogInfoUtils dialog = new DialogInfoUtils(getActivity(), "Raksha Kids", getResources().getString(R.string.internet));
            dialog.showDialog();
        }
        return view;
    }

    @Override
    public void result(JSONObject object) {
        // The reply can arrive after the fragment has left its activity; this check keeps a null
        // context out of the adapter and stops work on views that are no longer shown.
        if (getActivity() == null) {
            return;
        }
        JSONArray records = object.optJSONArray("busAttendance");
        // A reply without a busAttendance array is treated as an empty one, so it ends in the
        // no-data text instead of a null passed to createAdapter.
        RecyclerView.Adapter adapter = createAdapter(records != null ? records : new JSONArray());
        recyclerView.setAdapter(adapter);
        // Visibility follows the adapter's own count: 0 shows the text, any other count hides it.
        noDataText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The pick-up times and places of each record.
     */
    RecyclerView.Adapter createAdapter(JSONArray records) {
        // Package-private hook: one model per record in reply order, with missing fields read as
        // empty strings by optString.
        ArrayList<BusAttendancePickupModel> attendanceList = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            BusAttendancePickupModel model = new BusAttendancePickupModel();
            model.setTravelDate(record.optString("travelDate"));
            model.setPickupInTime(record.optString("pickupInTime"));
            model.setPickupInLocation(record.optString("pickupInLocation"));
            model.setPickupOutTime(record.optString("pickupOutTime"));
            model.setPickupOutLocation(record.optString("pickupOutLocation"));
            attendanceList.add(model);
        }
        return new BusHistoryPickupFragmentAdapter(getActivity(), attendanceList, studentId, serverURL);
    }
}
