/*
 * Reuses the pick-up tab's whole flow (the connection check, the getbusattendance call and the
 * empty-state handling) and changes only how each reply record becomes a row, reading the drop
 * fields instead of the pick-up ones.
 */
package com.privanex.rakshakids.fragment;

import android.support.v7.widget.RecyclerView;

import com.privanex.rakshakids.adapter.BusHistoryFragmentDropAdapter;
import com.privanex.rakshakids.model.BusAttendanceDropModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Bus history tab of the drop leg; it loads and shows like the pick-up tab.
 */
public class BusAttendanceDropFragment extends BusAttendancePickupFragment {

    /**
     * The drop times and places of each record.
     */
    @Override
    RecyclerView.Adapter createAdapter(JSONArray records) {
        // Each record becomes one model in reply order; org.json's optString gives an empty string
        // for a missing field, so a record without drop times still yields a row with blank
        // values.
        ArrayList<BusAttendanceDropModel> attendanceList = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            BusAttendanceDropModel model = new BusAttendanceDropModel();
            model.setTravelDate(record.optString("travelDate"));
            model.setDropInTime(record.optString("dropInTime"));
            model.setDropInLocation(record.optString("dropInLocation"));
            model.setDropOutTime(record.optString("dropOutTime"));
            model.setDropOutLocation(record.optString("dropOutLocation"));
            attendanceList.add(model);
        }
        // studentId and serverURL are the parent's fields, set in onCreateView before the call is
        // sent, so they are filled by the time the reply arrives.
        return new BusHistoryFragmentDropAdapter(getActivity(), attendanceList, studentId, serverURL);
    }
}
