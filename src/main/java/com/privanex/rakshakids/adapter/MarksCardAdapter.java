/*
 * Shows marks cards in a RecyclerView. Each row has the card's marks type as text and an image
 * that Glide loads from the card's source string, with a progress bar that hides once Glide
 * reports success or failure. Tapping the image passes the card source, the type and the ImageView
 * itself to a MarkCardListener, so the screen that owns the listener handles the detail view. The
 * context given to the constructor is used both for inflating rows and for Glide requests.
 */
package com.privanex.rakshakids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.model.MarksCardModel;
import com.privanex.rakshakids.util.MarkCardListener;

import java.util.ArrayList;

public class MarksCardAdapter extends RecyclerView.Adapter<MarksCardAdapter.MyViewHolder>{
    private ArrayList<MarksCardModel> marksArrayList;
    private Context context;
    /**
     * Receives card taps. It is called without a null check, so it must be set.
     */
    private MarkCardListener markCardListener;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, so the constructor's context
        // decides the row's theme.
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_marks_card_adapter, parent,
                false);

        return new MyViewHolder(itemView);

    }
    public MarksCardAdapter (ArrayList<MarksCardModel> marksArrayList, Context context,MarkCardListener markCardListener){
        this.context = context;
        this.markCardListener = markCardListener;
        this.marksArrayList = marksArrayList;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.cardText.setText(marksArrayList.get(position).getMarksType());
        // Shown again on every bind, because a recycled holder may still have it hidden from an
        // earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);

        // The click listener keeps the position from this bind, so it reads the entry that was at
        // that index when the row was bound.
        holder.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ImageView is passed along, for example so the listener can use it as a
                // shared-element source.
                markCardListener.markCardDetail(marksArrayList.get(position).getMarksCard(),marksArrayList.get(position).getMarksType(),holder.cardImage);
            }
        });

        // DiskCacheStrategy.ALL stores both the fetched source and the resized result, so
        // rebinding a row can load from disk.
        Glide.with(context).load(marksArrayList.get(position).getMarksCard()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false leaves Glide to finish the request as usual, setting an error
                // drawable on the target if one is configured.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false lets Glide put the loaded drawable into cardImage itself.
                return false;
            }
        }).into(holder.cardImage);

    }
    //this method returns the size of the RecyclerView
    @Override
    public int getItemCount()
    {
        return marksArrayList.size();
    }

    //this class contains the Views present in the each list of the RecyclerView
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView cardImage;
        private TextView cardText;
        private ProgressBar progressBar;
        /**
         * Looks up the three child views once per holder, so binds only set their content.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.marks_progressBar);
            cardImage = (ImageView)itemView.findViewById(R.id.marksCardImage);
            cardText = (TextView)itemView.findViewById(R.id.marksCardText);
        }
    }
}
