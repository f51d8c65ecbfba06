/*
 * Shows one RecyclerView row per bus drop record with its in and out times, in and out locations
 * and travel date. The constructor keeps the list reference it is given, so edits to that list
 * appear once the caller notifies the adapter. The holder looks up the text views once per
 * inflated row, and each bind copies the five values in.
 */
package com.privanex.rakshakids.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.model.BusAttendanceDropModel;

import java.util.ArrayList;

public class BusHistoryFragmentDropAdapter extends RecyclerView.Adapter<BusHistoryFragmentDropAdapter.MyViewHolder> {
    private ArrayList<BusAttendanceDropModel> busAttendanceDropModelArrayList;

    public BusHistoryFragmentDropAdapter(FragmentActivity activity, ArrayList<BusAttendanceDropModel> busAttendanceDropModelArrayList, String studentId, String serverURL) {
        this.busAttendanceDropModelArrayList = busAttendanceDropModelArrayList;
    }

    @Override
    public BusHistoryFragmentDropAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // parent is still passed so the layout params from the XML apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_bus_history_fragment_drop, parent, false);

        return new BusHistoryFragmentDropAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BusHistoryFragmentDropAdapter.MyViewHolder holder, int position) {

        // The position runs from 0 to getItemCount() minus 1, so it indexes the same list whose
        // size is reported below.
        BusAttendanceDropModel busAttendanceDropModel = busAttendanceDropModelArrayList.get(position);
        holder.inTime.setText(busAttendanceDropModel.getDropInTime());
        holder.locationCheckIn.setText(busAttendanceDropModel.getDropInLocation());
        holder.outTime.setText(busAttendanceDropModel.getDropOutTime());
        holder.locationCheckOut.setText(busAttendanceDropModel.getDropOutLocation());
        // All five fields are set on every bind, so a recycled row shows none of its earlier
        // record's text.
        holder.dateHead.setText(busAttendanceDropModel.getTravelDate());


    }

    @Override
    public int getItemCount() {

        return busAttendanceDropModelArrayList.size();
    }

    /**
     * Caches the text views found when a row is inflated, so binding does not search the layout
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView inTime;
        TextView locationCheckIn,dateHead;
        TextView locationCheckOut;
        public TextView outTime;
        public ImageView image;


        MyViewHolder(View itemView) {
            super(itemView);
            inTime = (TextView) itemView.findViewById(R.id.bus_in_timeDrop);
            locationCheckIn = (TextView) itemView.findViewById(R.id.checkin_attendanceDrop);
            locationCheckOut = (TextView) itemView.findViewById(R.id.checkout_attendanceDrop);
            outTime = (TextView) itemView.findViewById(R.id.bus_out_timeDrop);
            dateHead = (TextView) itemView.findViewById(R.id.list_header_media_headerDrop);

        }
    }

}
