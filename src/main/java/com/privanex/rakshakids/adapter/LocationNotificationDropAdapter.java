/*
 * Supplies the rows of a list of location drop entries. Each row shows the entry's location, its
 * travel date in the time field, and a heading taken from a parallel list of strings at the same
 * index. The constructor gives the same item list to ArrayAdapter and keeps its own reference,
 * which getCount and getItem read. getView inflates a row only when no recycled view is offered
 * and caches its text views in a ViewHolder kept as the view's tag.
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
import com.privanex.rakshakids.model.LocationDropModel;

import java.util.ArrayList;

public class LocationNotificationDropAdapter extends ArrayAdapter<LocationDropModel> {
    /**
     * List read by getCount and getItem. The empty initial list is always replaced in the
     * constructor.
     */
    private ArrayList<LocationDropModel> mDropModelArrayList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Heading strings matched to rows by position. Nothing here checks that its size equals the
     * item count.
     */
    private ArrayList<String> checkedType;

    public LocationNotificationDropAdapter(Context context, ArrayList<LocationDropModel> dropModelArrayList,ArrayList<String> checkedType) {
        super(context, 0, dropModelArrayList);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDropModelArrayList = dropModelArrayList;
        this.checkedType = checkedType;
    }

    /**
     * Replaces only the list read by getCount and getItem. The list handed to the superclass stays
     * the one given to the constructor.
     */
    public void setListData(ArrayList<LocationDropModel> dropModelArrayList) {
        mDropModelArrayList = dropModelArrayList;
    }

    @Override
    public int getCount() {

        return mDropModelArrayList.size();
    }

    @Override
    public LocationDropModel getItem(int i) {
        return mDropModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The position itself serves as the id, so an id follows the slot rather than the entry.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means nothing can be recycled. The row is inflated against the parent for
        // its layout params but not attached, because the list adds it.
        if(view==null)
        {
            view = mInflater.inflate(R.layout.adapter_location_notification_drop, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.heading = (TextView) view.findViewById(R.id.list_item_notification_headingLocationDrop);
            viewHolder.content = (TextView) view.findViewById(R.id.list_item_notification_contentLocationDrop);
            viewHolder.notificationDate = (TextView) view.findViewById(R.id.list_item_notification_dateLocationDrop);
            viewHolder.notificationTime = (TextView) view.findViewById(R.id.list_item_notification_timeLocationDrop);
            viewHolder.locationHeadingText = (TextView) view.findViewById(R.id.locationHeading);
            // Storing the holder on the view lets a recycled row skip all five lookups.
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // This reads the adapter's own list, so position must be below that list's size.
        LocationDropModel nm = getItem(position);

        viewHolder.content.setText(nm.getLocation());
        // The travel date fills the time field. Heading and notificationDate are not written here,
        // so they keep whatever the layout or an earlier bind left in them.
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


    @Override
    public int getItemViewType(int position) {
        // One view type, as getViewTypeCount declares: rows are reused between positions.
        return 0;
    }



    /**
     * Cached child views for one row. Only content, notificationTime and locationHeadingText are
     * written in getView.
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
