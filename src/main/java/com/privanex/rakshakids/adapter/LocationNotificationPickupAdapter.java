/*
 * Supplies the rows of a list of location pickup entries. Each row shows the location, the travel
 * date and a heading taken from a parallel string list by row index. The constructor passes the
 * item list to ArrayAdapter and also keeps it for getCount and getItem. getView inflates a row
 * only when no recycled view is given and caches three text views in a ViewHolder stored as the
 * view's tag.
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
import com.privanex.rakshakids.model.LocationPickupModel;

import java.util.ArrayList;

public class LocationNotificationPickupAdapter extends ArrayAdapter<LocationPickupModel> {
    /**
     * Backing list for getCount and getItem. The empty list it starts with is replaced in the
     * constructor.
     */
    private ArrayList<LocationPickupModel> mPickupModelArrayList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Heading strings indexed by row position. This list can be shorter than the item list.
     */
    private ArrayList<String> checkedType;

    public LocationNotificationPickupAdapter(Context context, ArrayList<LocationPickupModel> pickupModelArrayList,ArrayList<String> checkedType) {
        super(context, 0, pickupModelArrayList);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPickupModelArrayList = pickupModelArrayList;
        this.checkedType = checkedType;
    }

    /**
     * Swaps only this adapter's list reference. ArrayAdapter keeps the list it received in the
     * constructor.
     */
    public void setListData(ArrayList<LocationPickupModel> pickupModelArrayList) {
        mPickupModelArrayList = pickupModelArrayList;
    }

    @Override
    public int getCount() {

        return mPickupModelArrayList.size();
    }

    @Override
    public LocationPickupModel getItem(int i) {
        return mPickupModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The id is the row position, so ids do not stay with entries when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if(view==null)
        {
            // The parent is passed so the row gets layout params, and attachToRoot is false
            // because the list attaches the row itself.
            view = mInflater.inflate(R.layout.fragment_location_notification_pickup, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.content = (TextView) view.findViewById(R.id.list_item_notification_contentLocationPickup);
            viewHolder.notificationTime = (TextView) view.findViewById(R.id.list_item_notification_timeLocationPickup);
            viewHolder.locationHeadingText = (TextView) view.findViewById(R.id.locationHeadingPickup);


            // Only content, time and heading are looked up. The other holder fields stay null.
            view.setTag(viewHolder);

        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Indexes this adapter's list, so position must be under its current size.
        LocationPickupModel nm = getItem(position);

        viewHolder.content.setText(nm.getLocation());
        viewHolder.notificationTime.setText(nm.getTravelDate());
        // checkedType may be shorter than the item list; an out-of-range index is caught and the
        // row's heading is left empty.
        try {
            viewHolder.locationHeadingText.setText(checkedType.get(position));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.locationHeadingText.setText("");
        }
        return view;
    }

    /**
     * Cache of a pickup row's child views. heading, image and notificationDate are never assigned
     * in this adapter.
     */
    private static class ViewHolder {
        private TextView heading;
        private ImageView image;
        private TextView content;
        private TextView notificationDate;
        private TextView notificationTime;
        private TextView locationHeadingText;

    }
}
