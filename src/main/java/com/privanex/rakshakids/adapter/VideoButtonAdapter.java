/*
 * A RecyclerView adapter that shows video tiles, each with a thumbnail, play icon and file name.
 * Tapping a tile opens VideoButtonFullScreenPlay with the item's path. The thumbnail comes from a
 * bitmap in the model when typeVideo is 0, or is loaded through Picasso from a string when it is
 * 1. Newly reached positions slide up and fade in, using state shared across binds. Once any enter
 * animation finishes, later binds stop animating until setAnimationsLocked(false) is called.
 */
package com.privanex.rakshakids.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.activity.VideoButtonFullScreenPlay;
import com.privanex.rakshakids.font.RobotoTextView;
import com.privanex.rakshakids.model.ModelVideoBtnInterface;
import com.privanex.rakshakids.model.ModelVideoBtnMix;
import com.privanex.rakshakids.util.MyApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoButtonAdapter extends RecyclerView.Adapter<VideoButtonAdapter.MyViewHolder> {


    private Context context;
    private ArrayList<ModelVideoBtnMix> al_video;

    /**
     * The highest position animated so far. It starts at -1 so position 0 qualifies.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set to true by the first enter animation that finishes.
     */
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation;

    /**
     * modelVideoBtnInterface and eventsName are accepted but not stored.
     */
    public VideoButtonAdapter(Context ctx, ArrayList<ModelVideoBtnMix> al_video, ModelVideoBtnInterface modelVideoBtnInterface, String eventsName) {
        this.al_video = al_video;
        this.context = ctx;
        delayEnterAnimation = true;
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_button, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The item is read at the holder's adapter position, while runEnterAnimation below uses
        // the bind position argument.
        final ModelVideoBtnMix modelVideoBtnMix = al_video.get(holder.getAdapterPosition());

        holder.rl_select.setVisibility(View.VISIBLE);


        // A typeVideo other than 0 or 1 sets no image, play icon or name, so a recycled holder
        // keeps what it showed before.
        if (modelVideoBtnMix.getTypeVideo() == 0) {
            holder.iv_image.setImageBitmap(modelVideoBtnMix.getVideoThumBitmap());
            holder.video_play_btn.setVisibility(View.VISIBLE);
            holder.video_name.setText(modelVideoBtnMix.getFile_name());
        } else if (modelVideoBtnMix.getTypeVideo() == 1) {
            Log.e(MyApplication.TAG, "onBindViewHolder: " + modelVideoBtnMix.getStr_thumb());
            Picasso.with(context).load(modelVideoBtnMix.getStr_thumb()).into(holder.iv_image);
            holder.video_play_btn.setVisibility(View.VISIBLE);
            holder.video_name.setText(modelVideoBtnMix.getFile_name());
        }

        // A new listener is set on each bind, capturing this item's path for the full-screen
        // intent.
        holder.rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_gallery = new Intent(context, VideoButtonFullScreenPlay.class);
                intent_gallery.putExtra("video", modelVideoBtnMix.getStr_path());
                context.startActivity(intent_gallery);
            }
        });


        runEnterAnimation(holder.rl_select, position);

    }

    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        // Only positions beyond the highest one animated so far animate. Scrolling back to earlier
        // rows shows them without animation.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The tile starts 100 pixels lower and fully transparent, then moves to its normal
            // place at full opacity.
            view.setTranslationY(100);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(600)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Rows bound before this first end still animate; rows bound after it
                            // do not.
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
    public int getItemViewType(final int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it tracks slots, not particular videos.
        return position;
    }


    @Override
    public int getItemCount() {
        return al_video.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RobotoTextView video_name;
        private ImageView iv_image, video_play_btn;
        private LinearLayout rl_select;

        MyViewHolder(View v) {
            super(v);

            iv_image = v.findViewById(R.id.iv_image);
            video_play_btn = v.findViewById(R.id.video_play_btn);
            video_name = v.findViewById(R.id.vdeo_name_btn);
            rl_select = v.findViewById(R.id.rl_select);

            // The play icon starts hidden, and onBindViewHolder makes it visible for types 0 and
            // 1.
            video_play_btn.setVisibility(View.GONE);


        }

    }
}
