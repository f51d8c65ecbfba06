/*
 * Builds a two-column grid of videos for one event by merging clips already in the device media
 * store under the event's folder with server videos from the fragment arguments that have no local
 * file of the same name. onCreate reads the event id, name and server list from the arguments;
 * onViewCreated wires the RecyclerView and adapter around the shared al_video list;
 * onActivityCreated decides whether to fill it or show the empty-state text. init clears al_video,
 * runs fn_video to collect local rows and their file names into offlineVIdeoName, then runs
 * download_all_videos to append the remaining server rows. downloadVideoPosition, the interface
 * callback handed to the adapter as this, rebuilds the whole list through init.
 */
package com.privanex.rakshakids.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.VideoButtonAdapter;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.model.EventMediaVideoModel;
import com.privanex.rakshakids.model.ModelVideoBtnInterface;
import com.privanex.rakshakids.model.ModelVideoBtnMix;
import com.privanex.rakshakids.util.MyApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class VideoButtonFragment extends Fragment implements ModelVideoBtnInterface {

    private Context context;
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * The same list object is given to the adapter and is only cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new content.
     */
    private ArrayList<ModelVideoBtnMix> al_video = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager recyclerViewLayoutManager;
    private VideoButtonAdapter obj_adapter;
    /**
     * Holds the thumbnail of the last local video read by fn_video; server rows built afterwards
     * reuse this bitmap, or null if no local video has been read yet.
     */
    private Bitmap bitmapThumb;
    private String eventsId;
    private String eventsName;
    /**
     * File names (the last path segment) of local videos, filled by fn_video and read by
     * download_all_videos to skip server videos already on the device.
     */
    private ArrayList<String> offlineVIdeoName = new ArrayList<>();
    private ModelVideoBtnMix modelVideoBtnMix;
    private long fileSizeVideo = 0;
    private ArrayList<EventMediaVideoModel> eventAllVideoMediaModelList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding eventsId, eventsName and a
        // Serializable ArrayList under eventsAllVideo; a null list fails at size() in
        // onActivityCreated.
        eventsId = getArguments().getString("eventsId");
        eventsName = getArguments().getString("eventsName");
        eventAllVideoMediaModelList = (ArrayList<EventMediaVideoModel>) getArguments().getSerializable("eventsAllVideo");
        Log.e(MyApplication.TAG, "onCreate: " + eventAllVideoMediaModelList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_video_button_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        modelVideoBtnMix = new ModelVideoBtnMix(context);
        // The RecyclerView is looked up in the activity's layout rather than in the inflated view,
        // so the activity must contain recycler_view1_video by this point.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view1_video);
        // getExtraLayoutSpace returning 300 makes the layout manager lay out 300 extra pixels
        // beyond the visible area, so items are prepared before they scroll in.
        recyclerViewLayoutManager = new GridLayoutManager(context, 2) {
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        obj_adapter = new VideoButtonAdapter(context, al_video, this, eventsName);
        recyclerView.setAdapter(obj_adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the user starts dragging, the adapter gets setAnimationsLocked(true); this
                // listener never sends false.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    obj_adapter.setAnimationsLocked(true);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RobotoTextView notDataFound = (RobotoTextView) getActivity().findViewById(R.id.video_btn_nodata);
        notDataFound.setVisibility(View.GONE);

        // Only the first entry's event id is compared. For example, with eventsId "7" and a first
        // entry for event "7", init runs; with any other id, or with an empty list, the no-data
        // text is shown.
        if (eventAllVideoMediaModelList.size() > 0) {
            if (eventAllVideoMediaModelList.get(0).getEventId().equals(eventsId)) {
                init();
            } else {
                notDataFound.setVisibility(View.VISIBLE);
            }
        } else {
            notDataFound.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        al_video.clear();
        // fn_video lists the local files first, so download_all_videos adds only the videos not
        // downloaded yet.
        fn_video();
        download_all_videos();
        obj_adapter.notifyDataSetChanged();
    }

    public void fn_video() {

        // Cleared here so repeated init calls from downloadVideoPosition do not pile up names.
        offlineVIdeoName.clear();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};

        // Only videos stored under this event's folder
        final String selection = MediaStore.Video.Media.DATA + " like ? ";
        // For eventsName "Sports Day" the pattern is %Raksha Kids/Sports Day%, which matches any
        // path containing that text. A name that is a prefix of another also matches, so "Sports"
        // matches files under "Sports Day".
        final String[] selectionArgs = {"%Raksha Kids/" + eventsName + "%"};
        // Newest first, so local rows appear in that order ahead of the server rows appended
        // later.
        final String sortOrder = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";

        Cursor cursor = getActivity().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        assert cursor != null;
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        int column_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int thum = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        while (cursor.moveToNext()) {
            String absolutePathOfVideo = cursor.getString(column_index_data);

            Log.e("Column", absolutePathOfVideo);

            MediaStore.Video.Thumbnails.getThumbnail(
                    context.getContentResolver(), cursor.getLong(column_id),
                    MediaStore.Video.Thumbnails.MICRO_KIND,
                    null);

            Log.e("Folder", cursor.getString(column_index_folder_name));
            Log.e("column_id", cursor.getString(column_id));
            Log.e("thum", cursor.getString(thum));

            // Takes the text after the last slash: .../Raksha Kids/Sports Day/clip1.mp4 gives
            // clip1.mp4, the key later compared with server video names.
            String filename = absolutePathOfVideo.substring(absolutePathOfVideo.lastIndexOf("/") + 1);
            Log.e("filename", filename);

            offlineVIdeoName.add(filename);

            Uri videoUri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            // Decodes a frame from the file at this path into a micro-size thumbnail; the bitmap
            // also stays in bitmapThumb for the server rows added after this loop.
            bitmapThumb = ThumbnailUtils.createVideoThumbnail(String.valueOf(videoUri), MediaStore.Video.Thumbnails.MICRO_KIND);

            // The fifth constructor argument is 0 for local rows and 1 for rows built from server
            // data.
            al_video.add(new ModelVideoBtnMix(absolutePathOfVideo, cursor.getString(thum), filename, 0, 0, bitmapThumb));
            Log.e(MyApplication.TAG, "dwnlded vdo: " + absolutePathOfVideo + ".. thumbnail cursor.. " + filename + "..  " + 0 + "..  " + "0" + ".. " + bitmapThumb);
        }
        cursor.close();
    }

    /**
     * Appends a row for each server video whose name equals no local file name. The match is exact
     * and case-sensitive: clip1.mp4 is skipped when fn_video found .../clip1.mp4, but CLIP1.mp4
     * would still be added. It must run after fn_video.
     */
    private void download_all_videos() {
        for (final EventMediaVideoModel video : eventAllVideoMediaModelList) {

            String videoName = video.getEventVideoName();
            boolean checkFileStatus = false;
            for (String fileName : offlineVIdeoName) {
                if (fileName.equals(videoName)) {
                    checkFileStatus = true;
                }
            }


            if (!checkFileStatus) {
                // The fourth argument, which checkFileSizeInLong fills with a byte count, is 0
                // here.
                al_video.add(new ModelVideoBtnMix(video.getEventVideourl(), video.getEventVideoThumbnail(), video.getEventVideoName(), 0, 1, bitmapThumb));
            }
        }
    }


    /**
     * Reads the Content-Length header of the URL and, if it is positive, appends a server row
     * carrying that size and refreshes the adapter. A malformed URL, a missing header
     * (parseLong(null) throws) or a network error ends in the outer catch, and no row is added.
     */
    private void checkFileSizeInLong(final String eventVideourl, final EventMediaVideoModel video) {


        // Network calls cannot run on the main thread, so the size is fetched on a worker thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL uri = null;
                    try {
                        uri = new URL(eventVideourl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    URLConnection ucon = uri.openConnection();
                    ucon.connect();
                    String contentLengthStr = ucon.getHeaderField("content-length");
                    long videoSize = Long.parseLong(contentLengthStr);  // in byte unit
                    final long finalVideoSize = videoSize;

                    // The list and adapter are changed only on the UI thread, since RecyclerView
                    // adapters must be updated there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A header of 1048576 stores 1048576 bytes in the row; 0 adds nothing.
                            if (finalVideoSize > 0) {
                                fileSizeVideo = finalVideoSize;
                                al_video.add(new ModelVideoBtnMix(video.getEventVideourl(), video.getEventVideoThumbnail(), video.getEventVideoName(), finalVideoSize, 1, bitmapThumb));
                                Log.e(MyApplication.TAG, "dwnlded vdot: " + video.getEventVideourl() + "..  " + video.getEventVideoThumbnail() + "..  " + video.getEventVideoName() + "..  " + finalVideoSize + "..  " + "1");
                                obj_adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(MyApplication.TAG, e.getMessage());
                }
            }
        });

        thread.start();
    }

    @Override
    public void downloadVideoPosition(int videoPosition) {
        init();
    }
}
