/*
 * Shows past messages in a list, each row with a heading, content, date and time from a
 * MessageModel. Row views are reused through a ViewHolder stored as the view's tag. Count and
 * lookup read the adapter's own list field, so setListData swaps the data without touching
 * ArrayAdapter's internal list. No redraw happens until notifyDataSetChanged is called.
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
import com.privanex.rakshakids.model.MessageModel;

import java.util.ArrayList;

public class OldMessagesAdapter extends ArrayAdapter<MessageModel> {

	private LayoutInflater mInflater;
	private ArrayList<MessageModel> mMessageModelArrayList = new ArrayList<MessageModel>();

	public OldMessagesAdapter(Context context, ArrayList<MessageModel> items) {
		// Layout id 0 is harmless because getView inflates list_item_messages itself.
		super(context, 0, items);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMessageModelArrayList = items;
	}

	/**
	 * This does not notify the list view, and ArrayAdapter's own storage still refers to the list
	 * passed to the constructor.
	 */
	public void setListData(ArrayList<MessageModel> data) {
		mMessageModelArrayList = data;
	}

	@Override
	public int getCount() {
		return mMessageModelArrayList.size();
	}

	@Override
	public MessageModel getItem(int position) {
		return mMessageModelArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a message when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_messages,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.list_item_child_image);

			holder.heading = (TextView) convertView
					.findViewById(R.id.list_item_message_heading);
			holder.content = (TextView) convertView
					.findViewById(R.id.list_item_message_content);

			holder.messageDate = (TextView) convertView
					.findViewById(R.id.list_item_message_date);

			holder.messageTime = (TextView) convertView
					.findViewById(R.id.list_item_message_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Goes through the overridden getItem, so it reads the current field list.
		MessageModel nm = getItem(position);

		holder.heading.setText(nm.getHeading());
		holder.content.setText(nm.getContent());
		holder.messageDate.setText(nm.getMessageDate());
		holder.messageTime.setText(nm.getMessageTime());

		return convertView;

	}

	private static class ViewHolder {

		private ImageView image;
		private TextView heading;
		private TextView content;
		private TextView messageDate;
		private TextView messageTime;
	}
}
