/*
 * Lists each KidModel as a card with name, class, school and a photo loaded by Glide. Tapping a
 * card hands the student id, URL and photo view to the KidDetail listener. The location icon
 * routes through the adapter's own onClick, which reads the row position from the icon's tag and
 * opens one of two activities. Cards slide up and fade in once per position, staggered by
 * position, until the first enter animation finishes and locks further animation.
 */
package com.privanex.rakshakids.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.activity.KidUpdatesActivity;
import com.privanex.rakshakids.activity.NotificationsActivity;
import com.privanex.rakshakids.model.KidModel;
import com.privanex.rakshakids.util.KidDetail;
import com.privanex.rakshakids.view.circleImage.CircularImageView;

import java.util.ArrayList;

public class KidsAdapter extends RecyclerView.Adapter<KidsAdapter.MyViewHolder> implements View.OnClickListener {
    private LayoutInflater mInflater;
    private ArrayList<KidModel> mKidModelArrayList = new ArrayList<KidModel>();
    private Context context;
    /**
     * Starts at -1 so position 0 counts as new; positions at or below this value never animate
     * again, so scrolling back up replays nothing.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Becomes true when any enter animation ends, after which runEnterAnimation returns at once
     * for every row.
     */
    private boolean animationsLocked = false;
    /**
     * Only assigned here, so every enter animation gets a start delay of 20 ms times its position.
     */
    private boolean delayEnterAnimation = true;
    KidDetail kidDetailListener;

    public KidsAdapter(Context context, ArrayList<KidModel> items, KidDetail kidDetail) {
        this.context=context;
        this.kidDetailListener=kidDetail;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mKidModelArrayList = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_kids, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The tag lets the shared onClick find the kid for this row, since one listener instance
        // serves every location icon.
        holder.location.setTag(position);
        KidModel kid = mKidModelArrayList.get(position);
        // For a null item the texts and photo stay as the recycled row last showed them, while the
        // listeners and animation are still set.
        if (kid != null) {
            holder.kidName.setText(kid.getName());
            holder.standard.setText(kid.getStudentClass());
            holder.school.setText(kid.getStudentSchool());
            holder.progressBar.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(kid.getPhoto())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // On a failed load the spinner is hidden and the bundled profile
                            // picture is loaded instead; returning false leaves Glide free to run
                            // its own failure handling too.
                            Glide.with(context).load(R.drawable.profile_pic).into(holder.image);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        }
        // The listener captures the bind-time position, and a new listener replaces the old one
        // each time a recycled row is bound.
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KidModel kidModel = mKidModelArrayList.get(position);
                kidDetailListener.studentdetail(String.valueOf(kidModel.getStudentId()),String.valueOf(kidModel.getUrl()),holder.image);

            }
        });
        holder.location.setOnClickListener(this);
        runEnterAnimation(holder.frame, position);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView kidName;
        public TextView standard;
        public TextView school, attender;
        public ImageView location;
        private LinearLayout frame;
        public CircularImageView image;
        private ProgressBar progressBar;


        MyViewHolder(View convertView) {
            super(convertView);
            image = (CircularImageView) convertView.findViewById(R.id.list_item_child_image);
            kidName = (TextView) convertView.findViewById(R.id.list_item_kid_name);
            standard = (TextView) convertView.findViewById(R.id.list_item_kid_class);
            school = (TextView) convertView.findViewById(R.id.list_item_kid_school);
            location = (ImageView) convertView.findViewById(R.id.list_item_location);
            frame = (LinearLayout) convertView.findViewById(R.id.kidsLinear);
            progressBar = (ProgressBar) convertView.findViewById(R.id.kids_progressBar);

        }
    }

    /**
     * Animates only positions beyond lastAnimatedPosition. For position 5 the view starts 100 px
     * lower and transparent, waits 100 ms, then moves up and fades in over 500 ms with a
     * decelerating curve. Rows bound before the first animation ends, such as those filling the
     * first screen, all animate; once it ends, the lock keeps later rows static.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked)
            return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(100);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Lets the host turn the animation lock on, or off again so that new positions beyond
     * lastAnimatedPosition animate.
     */
    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    @Override
    public int getItemCount() {
        return mKidModelArrayList.size();
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position set during the last bind of this row.
        final int position = (Integer) view.getTag();

        switch (view.getId()) {

            case R.id.list_item_location:
                KidModel kid = mKidModelArrayList.get(position);
                // Throws if the implementation type is null. "GATE" opens notifications, which
                // reads String extras and the school URL; any other value opens kid updates, which
                // reads the student id as an int.
                if (kid.getImplementationType().equals("GATE")) {
                    Intent i = new Intent(context, NotificationsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("studentId", String.valueOf(kid.getStudentId()));
                    bundle.putString("serverURL", kid.getUrl());
                    i.putExtras(bundle);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, KidUpdatesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("studentId", kid.getStudentId());
                    i.putExtras(bundle);
                    context.startActivity(i);

                }
                break;
            default:
                break;
        }
    }
}
