/*
 * Shows messages in a RecyclerView. Each row displays a message's heading, content, date and time
 * taken from the list passed to the constructor. onCreateViewHolder inflates the row layout with
 * the parent's inflater, and the holder caches its child views, so onBindViewHolder only copies
 * the four strings into them.
 */
package com.privanex.rakshakids.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.model.MessageModel;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty initial list with the caller's list. The adapter keeps
     * that reference rather than a copy.
     */
    private ArrayList<MessageModel> mMessageModelArrayList = new ArrayList<>();
    private LayoutInflater mInflater;

    public MessageAdapter(Context context, ArrayList<MessageModel> messageModelArrayList) {
        // This inflater is stored, but rows are inflated through LayoutInflater.from on the parent
        // instead.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMessageModelArrayList = messageModelArrayList;
    }


    @Override
    public MessageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_messages, parent,
                false);

        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int i) {

        // Returns the position. RecyclerView uses ids only when stable ids are enabled, and this
        // class does not enable them.
        return i;
    }

    @Override
    public void onBindViewHolder(final MessageAdapter.MyViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        MessageModel nm = mMessageModelArrayList.get(position);
        viewHolder.heading.setText(nm.getHeading());
        viewHolder.content.setText(nm.getContent());
        viewHolder.messageDate.setText(nm.getMessageDate());
        viewHolder.messageTime.setText(nm.getMessageTime());
    }

    @Override
    public int getItemCount() {
        return mMessageModelArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView heading;
        private ImageView image;
        private TextView content;
        private TextView messageDate;
        private TextView messageTime;

        MyViewHolder(View convertView) {
            super(convertView);
            // The image view is looked up but onBindViewHolder never sets it, so it shows whatever
            // the layout defines.
            image = (ImageView) convertView.findViewById(R.id.list_item_child_image);
            heading = (TextView) convertView.findViewById(R.id.list_item_message_heading);
            content = (TextView) convertView.findViewById(R.id.list_item_message_content);
            messageDate = (TextView) convertView.findViewById(R.id.list_item_message_date);
            messageTime = (TextView) convertView.findViewById(R.id.list_item_message_time);
        }
    }
}
