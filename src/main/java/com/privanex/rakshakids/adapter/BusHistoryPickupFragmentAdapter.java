/*
 * Shows one RecyclerView row per bus pickup record with its in and out times, in and out locations
 * and travel date. The adapter holds the list reference it was built with and reads it when
 * binding and counting, so edits to that list show once the caller notifies the adapter. Row views
 * are looked up once in the holder and filled on every bind.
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
import com.privanex.rakshakids.model.BusAttendancePickupModel;

import java.util.ArrayList;

public class BusHistoryPickupFragmentAdapter extends RecyclerView.Adapter<BusHistoryPickupFragmentAdapter.MyViewHolder> {
    private ArrayList<BusAttendancePickupModel> busAttendancePickupModelArrayList;

    public BusHistoryPickupFragmentAdapter(FragmentActivity activity, ArrayList<BusAttendancePickupModel> busAttendancePickupModelArrayList, String studentId, String serverURL) {
        this.busAttendancePickupModelArrayList = busAttendancePickupModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but attachToRoot is false since the RecyclerView
        // adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_bus_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Every bind sets all five fields, so a recycled row never keeps text from its earlier
        // record.
        BusAttendancePickupModel busAttendancePickupModel = busAttendancePickupModelArrayList.get(position);
        holder.inTime.setText(busAttendancePickupModel.getPickupInTime());
        holder.locationCheckIn.setText(busAttendancePickupModel.getPickupInLocation());
        holder.outTime.setText(busAttendancePickupModel.getPickupOutTime());
        holder.locationCheckOut.setText(busAttendancePickupModel.getPickupOutLocation());
        holder.dateHead.setText(busAttendancePickupModel.getTravelDate());


    }

    @Override
    public int getItemCount() {

        return busAttendancePickupModelArrayList.size();
    }

    /**
     * Caches the five text views found when a row is inflated, so binding does not search the
     * layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView inTime;
        TextView locationCheckIn,dateHead;
        TextView locationCheckOut;
        public TextView outTime;
        public ImageView image;


        MyViewHolder(View itemView) {
            super(itemView);
            inTime = (TextView) itemView.findViewById(R.id.bus_in_timePickup);
            locationCheckIn = (TextView) itemView.findViewById(R.id.checkin_attendancePickup);
            locationCheckOut = (TextView) itemView.findViewById(R.id.checkout_attendancePickup);
            outTime = (TextView) itemView.findViewById(R.id.bus_out_timePickup);
            dateHead = (TextView) itemView.findViewById(R.id.list_header_media_headerPickup);

        }
    }

}
