/*
 * Shows leave letters with heading, content, date and a colour-coded status. Each bind reads one
 * LeaveLetterModel from the list given to the constructor. Tapping the content opens a ViewDialog
 * with that letter's heading and content, using the context the adapter was built with.
 */
package com.privanex.rakshakids.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.model.LeaveLetterModel;
import com.privanex.rakshakids.util.ViewDialog;

import java.util.ArrayList;

public class LeaveLetterAdapter extends RecyclerView.Adapter<LeaveLetterAdapter.MyViewHolder> {

    private ArrayList<LeaveLetterModel> leaveLetterModels;
    private Context context;

    public LeaveLetterAdapter(Context context, ArrayList<LeaveLetterModel> leaveLetterModels) {
        this.context = context;
        this.leaveLetterModels = leaveLetterModels;
    }

    @Override
    public LeaveLetterAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_leave_letter, parent, false);

        return new LeaveLetterAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LeaveLetterAdapter.MyViewHolder holder, int position) {


                // The model is final so the click listener below can capture the letter for this
                // bind.
                final LeaveLetterModel nm = leaveLetterModels.get(position);
        holder.heading.setText(nm.getHeading());
        holder.content.setText(nm.getContent());
        holder.leaveLetterDate.setText(nm.getLeaveLetterDate());
        // ACCEPT shows green and REJECTED red, ignoring case, while null or any other value shows
        // black. The colour is set on every bind so that recycled rows lose their old colour.
        if (nm.getLeaveLetterStatus()!=null && nm.getLeaveLetterStatus().equalsIgnoreCase("ACCEPT")){
            holder.leaveLetterStatus.setTextColor(Color.GREEN);
        }else if(nm.getLeaveLetterStatus()!=null && nm.getLeaveLetterStatus().equalsIgnoreCase("REJECTED")){
            holder.leaveLetterStatus.setTextColor(Color.RED);
        }else{
            holder.leaveLetterStatus.setTextColor(Color.BLACK);
        }
        // The raw status text is shown as received, so its case is kept even though the colour
        // test ignores case.
        holder.leaveLetterStatus.setText(nm.getLeaveLetterStatus());
        // Only the content view is clickable; a new listener replaces the old one on each bind, so
        // a recycled row opens the letter it now shows.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewDialog alert = new ViewDialog();
                alert.showDialog(context, nm.getHeading(), nm.getContent());
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the list reference held from the constructor.
        return leaveLetterModels.size();
    }

    /**
     * Holds the four text views found once when a row is inflated, so binding does not search the
     * layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public TextView content;
        TextView leaveLetterDate,leaveLetterStatus;

        MyViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.list_leave_letter_heading);
            content = (TextView) itemView.findViewById(R.id.list_leave_letter_content);
            leaveLetterDate = (TextView) itemView.findViewById(R.id.list_leave_letter_date);
            leaveLetterStatus = (TextView) itemView.findViewById(R.id.list_leave_letter_time);
        }
    }
}
