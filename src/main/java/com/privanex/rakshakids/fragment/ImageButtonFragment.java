/*
 * Reads the event id, name and image list from the arguments, and either shows a no-data text or
 * fills a grid whose cells load each entry's small image URL with Glide. Tapping a cell opens
 * MarksCardFullImage with that entry's big image URL and the event name as its extras. The same
 * list instance backs both the adapter and the click listener, so a grid position points to the
 * same entry in each.
 */
package com.privanex.rakshakids.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.activity.MarksCardFullImage;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.model.EventMediaImageModel;

import java.util.ArrayList;

/**
 * Images tab of an event: a grid of the small images; a tap shows the big one full screen. The
 * arguments are "eventsId", "eventsName" and "eventsAllImage".
 */
public class ImageButtonFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_button, container, false);
        final String eventsId = getArguments().getString("eventsId");
        final String eventsName = getArguments().getString("eventsName");
        // The list comes back as a Serializable, so the cast is unchecked; a missing key gives
        // null, which the check below handles.
        final ArrayList<EventMediaImageModel> imageList = (ArrayList<EventMediaImageModel>) getArguments().getSerializable("eventsAllImage");
        GridView gridView = (GridView) view.findViewById(R.id.image_btn_grid);
        RobotoTextView noDataFound = (RobotoTextView) view.findViewById(R.id.image_btn_nodata);

        // As in the videos tab, the list is shown only when its first entry belongs to this event.
        if (imageList == null || imageList.isEmpty() || !imageList.get(0).getEventId().equals(eventsId)) {
            gridView.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
            return view;
        }
        noDataFound.setVisibility(View.GONE);
        // Each cell is 120 dp tall, converted to pixels for this screen: at a density of 2.0 that
        // is 240 px.
        final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        // Resource id 0 is passed because getView builds its own ImageViews and never inflates a
        // layout.
        gridView.setAdapter(new ArrayAdapter<EventMediaImageModel>(getActivity(), 0, imageList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; only a new one gets the size and crop
                // settings, which then stay on it through reuse.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // The placeholder shows until the small image arrives, and DiskCacheStrategy.ALL
                // keeps the download on disk so scrolling back does not fetch it again.
                Glide.with(getContext()).load(getItem(position).getEventImageSmallUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_image).into(imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), MarksCardFullImage.class);
                intent.putExtra("imagesMarks", imageList.get(position).getEventImageBigUrl());
                intent.putExtra("titleMarks", eventsName);
                startActivity(intent);
            }
        });
        return view;
    }
}
