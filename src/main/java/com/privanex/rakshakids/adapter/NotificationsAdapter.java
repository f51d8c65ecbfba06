/*
 * Shows notification entries in a list, each row with a heading, content, date and time from a
 * NotificationModel. Row views are reused through a ViewHolder kept in the view's tag. The count
 * and item lookup read this class's own list field, so setListData changes what the list reports.
 * The list is not redrawn until notifyDataSetChanged is called.
 */
package com.privanex.rakshakids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.model.NotificationModel;

import java.util.ArrayList;

public class NotificationsAdapter extends ArrayAdapter<NotificationModel> {

	private LayoutInflater mInflater;
	private ArrayList<NotificationModel> mNotificationModelArrayList = new ArrayList<NotificationModel>();

	public NotificationsAdapter(Context context,
			ArrayList<NotificationModel> items) {
		// The resource id is 0 because getView inflates its own layout. The superclass still
		// receives items, and its own methods, such as add, work on that list.
		super(context, 0, items);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNotificationModelArrayList = items;
	}

	/**
	 * Only the field is replaced, so ArrayAdapter's internal list keeps the constructor's items
	 * from here on.
	 */
	public void setListData(ArrayList<NotificationModel> data) {
		mNotificationModelArrayList = data;
	}

	@Override
	public int getCount() {
		return mNotificationModelArrayList.size();
	}

	@Override
	public NotificationModel getItem(int position) {
		return mNotificationModelArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it identifies a slot and changes whenever the data is
		// replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_notifications,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.list_item_child_image);

			holder.heading = (TextView) convertView
					.findViewById(R.id.list_item_notification_heading);
			holder.content = (TextView) convertView
					.findViewById(R.id.list_item_notification_content);

			holder.notificationDate = (TextView) convertView
					.findViewById(R.id.list_item_notification_date);

			holder.notificationTime = (TextView) convertView
					.findViewById(R.id.list_item_notification_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem is overridden above, so this reads from mNotificationModelArrayList.
		NotificationModel nm = getItem(position);

		holder.heading.setText(nm.getHeading());
		holder.content.setText(nm.getContent());
		holder.notificationDate.setText(nm.getNotificationDate());
		holder.notificationTime.setText(nm.getNotificationTime());

		return convertView;

	}

	private static class ViewHolder {

		public ImageView image;
		public TextView heading;
		public TextView content;
		public TextView notificationDate;
		public TextView notificationTime;
	}
}
