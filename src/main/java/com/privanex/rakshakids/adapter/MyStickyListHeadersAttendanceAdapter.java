/*
 * Turns a list of attendance records into a sticky-header list. Each row shows the record's
 * in-time, out-time and attendance text, and has its own header. The header text is found by
 * matching the record's attendance id against the heading models. The base adapter holds one
 * placeholder string per record, so its positions line up with the record list. Clicking a row's
 * details view opens AttendanceDetailsActivity for that record, and clicking its status label
 * shows a toast.
 */
package com.privanex.rakshakids.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.activity.AttendanceDetailsActivity;
import com.privanex.rakshakids.model.AttendanceHeadingModel;
import com.privanex.rakshakids.model.AttendanceModel;
import com.privanex.rakshakids.util.AppConstants;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyStickyListHeadersAttendanceAdapter extends ArrayAdapter<String>
		implements StickyListHeadersAdapter, View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Indexed by list position; getView, getHeaderView and onClick all look records up here by the
	 * position the list reports.
	 */
	private ArrayList<AttendanceModel> mAttendanceModelList;
	/**
	 * Searched by heading id in getHeadingDetails rather than indexed by position.
	 */
	private ArrayList<AttendanceHeadingModel> mHeadingModelList;

	private String mServerURL;
	private String mStudentId;

	public MyStickyListHeadersAttendanceAdapter(Context context,
			ArrayList<AttendanceModel> attendanceModelList,
			ArrayList<AttendanceHeadingModel> headingModelList,
			String studentId, String serverURL) {

		mContext = context;
		mAttendanceModelList = attendanceModelList;
		mHeadingModelList = headingModelList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStudentId = studentId;
		mServerURL = serverURL;

		// Three records add "Row number 0" to "Row number 2", so the base count is 3. Records
		// appended to mAttendanceModelList afterwards get no row unless a matching string is added
		// too.
		for (int i = 0; i < mAttendanceModelList.size(); i++) {
			add("Row number " + i);
		}
		Log.i(AppConstants.TAG, "Array Size " + mAttendanceModelList.size());
		Log.i(AppConstants.TAG, "Heading " + mHeadingModelList.size());
	}

	@Override
	public long getItemId(int position) {
		// Each id is the hash of that position's placeholder string, so it depends only on the
		// position, which is what hasStableIds reports.
		return getItem(position).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_sticky_header_attendance, parent, false);
			holder = new ViewHolder();
			holder.inTime = (TextView) convertView
					.findViewById(R.id.attendance_in_time);
			holder.outTime = (TextView) convertView
					.findViewById(R.id.attendance_out_time);
			holder.attendance = (TextView) convertView
					.findViewById(R.id.attendance_attendance);
			holder.attendance_status = (TextView) convertView
					.findViewById(R.id.attendance_status);
			// The label starts hidden, and each bind below decides whether it is shown.
			holder.attendance_status.setVisibility(View.GONE);
			holder.showDetails = (TextView) convertView
					.findViewById(R.id.attendance_show_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.i(AppConstants.TAG, "Position " + position);
		Log.i("notes",
				"notes value " + mAttendanceModelList.get(position).getNotes());

		holder.inTime.setText(mAttendanceModelList.get(position).getInTime());
		holder.outTime.setText(mAttendanceModelList.get(position).getOutTime());
		holder.attendance.setText(mAttendanceModelList.get(position)
				.getAttendance());

		// Notes are compared with the literal text "null". A notes value that is actually Java
		// null throws NullPointerException here.
		if (mAttendanceModelList.get(position).getNotes().equals("null")) {
			holder.attendance_status.setVisibility(View.GONE);
		} else {
			holder.attendance_status.setVisibility(View.VISIBLE);
		}

		// Recycled views still carry the previous row's tags, so both tags are reset on every
		// bind. onClick reads them back to find the record.
		holder.showDetails.setTag(Integer.valueOf(position));
		holder.attendance_status.setTag(Integer.valueOf(position));

		holder.showDetails.setOnClickListener(this);
		holder.attendance_status.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Scans every heading and keeps the last one whose id equals headingId, or returns null if
	 * none match. Headings with id 0 are skipped, so a headingId of 0 always returns null.
	 */
	AttendanceHeadingModel getHeadingDetails(int headingId) {

		AttendanceHeadingModel attendanceHeadingModel = null;

		for (AttendanceHeadingModel am : mHeadingModelList) {
			if (am.getHeadingId() == 0) {
				continue;
			}

			if (am.getHeadingId() == headingId) {
				attendanceHeadingModel = am;
			}
		}
		return attendanceHeadingModel;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_header_attendance, parent, false);
			holder.header = (TextView) convertView
					.findViewById(R.id.list_header_media_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// If no heading matches the row's attendance id, am is null and the setText call below
		// throws NullPointerException.
		AttendanceHeadingModel am = getHeadingDetails(mAttendanceModelList
				.get(position).getAttendanceId());

		holder.header.setText(am.getHeading());
		return convertView;
	}

	// Every row gets its own header.
	@Override
	public long getHeaderId(int position) {
		return position;
	}

	private static class HeaderViewHolder {

		public TextView header;
	}

	private static class ViewHolder {

		public ImageView image;
		public TextView inTime;
		public TextView outTime;
		public TextView attendance;
		public TextView attendance_status;
		public TextView showDetails;
	}

	@Override
	public void onClick(View view) {

		AttendanceModel attendanceDetailsModel;

		Bundle bundle;
		Intent intent;
		// Both clickable views carry the Integer position set in getView, so this cast holds for
		// either case below.
		int position = (Integer) view.getTag();
		switch (view.getId()) {
		case R.id.attendance_show_details:
			attendanceDetailsModel = mAttendanceModelList.get(position);
			intent = new Intent(mContext, AttendanceDetailsActivity.class);
			bundle = new Bundle();
			bundle.putInt("position", position);
			// putSerializable accepts only Serializable values, so AttendanceModel must implement
			// it for this call to compile.
			bundle.putSerializable("attendKey", attendanceDetailsModel);

			bundle.putString("studentId", mStudentId);
			bundle.putString("serverURL", mServerURL);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;

		case R.id.attendance_status:
			Toast.makeText(mContext,
					"Attendance is done manually by teacher",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
