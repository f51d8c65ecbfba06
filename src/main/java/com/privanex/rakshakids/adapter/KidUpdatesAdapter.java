/*
 * Feeds a ListView one row per LocationModel, showing its title, location and travel date. getView
 * inflates a row only when no recycled view is given, and keeps the row's three TextViews in a
 * ViewHolder stored as the view's tag.
 */
package com.privanex.rakshakids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.model.LocationModel;

import java.util.ArrayList;

/**
 * The rows of a kid's travel timeline. The caller's list is kept, not copied, so a caller that
 * refills it in place only needs notifyDataSetChanged.
 */
public class KidUpdatesAdapter extends BaseAdapter {
    private ArrayList<LocationModel> locationModelArrayList;
    private LayoutInflater mInflater;

    public KidUpdatesAdapter(Context context, ArrayList<LocationModel> locationModelArrayList) {
        mInflater = LayoutInflater.from(context);
        this.locationModelArrayList = locationModelArrayList;
    }

    @Override
    public int getCount() {
        return locationModelArrayList.size();
    }

    @Override
    public LocationModel getItem(int i) {
        return locationModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated with attachToRoot false, since the ListView adds the row itself.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_kid_updates, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.kid_update_title);
            viewHolder.location = (TextView) view.findViewById(R.id.kid_update_location);
            viewHolder.time = (TextView) view.findViewById(R.id.kid_update_time);
            view.setTag(viewHolder);
        } else {
            // A recycled row carries the holder that was set as its tag when it was inflated
            // above, so the cast holds.
            viewHolder = (ViewHolder) view.getTag();
        }
        LocationModel locationModel = getItem(position);
        viewHolder.title.setText(locationModel.getTitle());
        viewHolder.location.setText(locationModel.getLocation());
        // The time column shows the model's travel date text as is.
        viewHolder.time.setText(locationModel.getTravelDate());
        return view;
    }

    private static class ViewHolder {
        private TextView title;
        private TextView location;
        private TextView time;
    }
}
