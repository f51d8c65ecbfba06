/*
 * Shows event media cards in a RecyclerView. Each card has a title, dates, a thumbnail loaded by
 * Glide and a label that counts the event's images and videos. Tapping a thumbnail opens
 * GalleryButtonActivity with the event's id, name and the image and video lists stored at the same
 * index in two parallel outer lists, so those lists must line up with the card list. Rows slide up
 * and fade in the first time each higher position is bound. Once any such animation ends,
 * animationsLocked stops further ones until a caller unlocks them.
 */
package com.privanex.rakshakids.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.activity.GalleryButtonActivity;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.model.EventMediaImageModel;
import com.privanex.rakshakids.model.EventMediaVideoModel;
import com.privanex.rakshakids.model.ModelMediaButton;

import java.util.ArrayList;
import java.util.List;

public class MediaEventAdapter extends RecyclerView.Adapter<MediaEventAdapter.MyViewHolder>
{

    private Context mContext;
    private List<ModelMediaButton> images;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate first.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Filled in from the display metrics each time a holder is created.
     */
    private int widthScreen, heightScreen;
    /**
     * Set to true when any enter animation finishes. From then on runEnterAnimation does nothing
     * until setAnimationsLocked(false) is called.
     */
    private boolean animationsLocked = false;
    /**
     * When true, each row waits 20 ms per position before it animates, so rows come in one after
     * another.
     */
    private boolean delayEnterAnimation = true;
    /**
     * Outer index matches the card position. Each inner list holds that event's images.
     */
    private ArrayList<ArrayList<EventMediaImageModel>> eventAllImageMediaModelList;
    private ArrayList<ArrayList<EventMediaVideoModel>> eventAllVideoMediaModelList;


    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private RobotoTextView eventTitle,eventDate;
        private ProgressBar progressBar;
        private RelativeLayout frame;
        private TextView count;
        MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail_event);
            eventTitle = (RobotoTextView) view.findViewById(R.id.eventNameImg);
            eventDate = (RobotoTextView) view.findViewById(R.id.eventDateImg);
            progressBar = (ProgressBar) view.findViewById(R.id.progressMedia);
            frame = (RelativeLayout) view.findViewById(R.id.rv_frame);
            count = (TextView) view.findViewById(R.id.tv_count);
        }
    }


    /**
     * The video list comes before the image list in the parameters, the reverse of the field
     * order.
     */
    public MediaEventAdapter(Context mContext, ArrayList<ModelMediaButton> images, ArrayList<ArrayList<EventMediaVideoModel>> eventAllVideoMediaModelList,ArrayList<ArrayList<EventMediaImageModel>> eventAllImageMediaModelList) {
        this.mContext = mContext;
        this.images = images;
        this.eventAllImageMediaModelList = eventAllImageMediaModelList;
        this.eventAllVideoMediaModelList = eventAllVideoMediaModelList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adpter_media_event, parent, false);
        // Display size is read again for every new holder, not once per adapter.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        widthScreen = metrics.widthPixels;
        heightScreen = metrics.heightPixels;
        return new MyViewHolder(itemView);
    }

    /**
     * Animates only positions above lastAnimatedPosition. Binding 0, 1 and 2 animates each, and
     * scrolling back to 1 does not. With the delay on, position 5 starts 100 ms later and then
     * runs for 500 ms.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The row starts 100 px below its place and fully transparent, then returns to
            // translation 0 and alpha 1.
            view.setTranslationY(100);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The first animation to end locks all later ones, so rows that are
                            // bound after about 500 ms appear without animation.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Uses the holder's current adapter position, which matches position during a normal bind.
        final ModelMediaButton imageModel = images.get(holder.getAdapterPosition());
        // When the image path is null, none of the row's views or its click listener are set, so a
        // recycled holder keeps its earlier content.
        if(imageModel.getImagePath() != null) {
            holder.eventTitle.setText(imageModel.getImageName());
            holder.eventDate.setText(imageModel.getEventDates());
            holder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(imageModel.getImagePath())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // On failure the profile_pic drawable goes into the same thumbnail.
                            // Returning false still lets Glide run its own failure handling.
                            Glide.with(mContext).load(R.drawable.profile_pic).into(holder.thumbnail);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);


            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An ArrayList matches putExtra's Serializable overload, so the inner list
                    // elements must be serializable when the intent is sent.
                    Intent mediaIntent = new Intent(mContext, GalleryButtonActivity.class);
                    mediaIntent.putExtra("eventsId", imageModel.getEventsId());
                    mediaIntent.putExtra("eventsName", imageModel.getImageName());
                    // The position is read again at tap time so the extras match the row's current
                    // place.
                    mediaIntent.putExtra("eventsAllImage",eventAllImageMediaModelList.get(holder.getAdapterPosition    ()));
                    mediaIntent.putExtra("eventsAllVideo",eventAllVideoMediaModelList.get(holder.getAdapterPosition    ()));

                    v.getContext().startActivity(mediaIntent);
                }
            });


        // a recycled holder may still have the count hidden
        holder.count.setVisibility(View.VISIBLE);
        // Each pair of counts picks the singular or plural wording. For example, 3 images and 1
        // video gives "3 Images & 1 Video", and 0 images with 2 videos gives "2 Videos". Only two
        // zero counts, or a negative count, reach the last branch and hide the label.
        if(imageModel.getImageCount()>1 && imageModel.getVideoCount()>1){
            holder.count.setText(imageModel.getImageCount() +" Images & " + imageModel.getVideoCount()+" Videos");
        }else if(imageModel.getImageCount()==1 && imageModel.getVideoCount()==1){
            holder.count.setText(imageModel.getImageCount() +" Image & " + imageModel.getVideoCount()+" Video");
        }else if(imageModel.getImageCount()==1 && imageModel.getVideoCount()>1){
            holder.count.setText(imageModel.getImageCount() +" Image & " + imageModel.getVideoCount()+" Videos");
        }else if(imageModel.getImageCount()>1 && imageModel.getVideoCount()==1){
            holder.count.setText(imageModel.getImageCount() +" Images & " + imageModel.getVideoCount()+" Video");
        }else if(imageModel.getImageCount()==1 && imageModel.getVideoCount()==0){
            holder.count.setText(imageModel.getImageCount() +" Image");
        }else if(imageModel.getImageCount()>1 && imageModel.getVideoCount()==0){
            holder.count.setText(imageModel.getImageCount() +" Images");
        }else if(imageModel.getImageCount()==0 && imageModel.getVideoCount()==1){
            holder.count.setText(imageModel.getVideoCount() +" Video");
        }else if(imageModel.getImageCount()==0 && imageModel.getVideoCount()>1){
            holder.count.setText(imageModel.getVideoCount() +" Videos");
        }
        else
        {
            holder.count.setVisibility(View.GONE);
        }
        }
        else
        {
            // Shows a short toast naming the position of the row that has no image path.
            Toast.makeText(mContext, "no image "+position, Toast.LENGTH_SHORT).show();
        }
        // Runs for every bind, including rows with no image path.
        runEnterAnimation(holder.frame, position);

    }

    @Override
    public int getItemCount() {
        return images.size();
    }



}
