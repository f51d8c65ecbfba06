/*
 * Shows one marks-card image full-screen in a zoomable TouchImageView, loading it with Glide from
 * the URL in the "imagesMarks" extra and showing the "titleMarks" extra as the caption. When there
 * is no URL, the default drawable is shown instead.
 */
package com.privanex.rakshakids.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privanex.rakshakids.R;
import com.privanex.rakshakids.control.TouchImageView;

public class MarksCardFullImage extends AppCompatActivity {
    private Context context = this;
    private TouchImageView imageViewMarks;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks_card_full_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.marksCard);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String imageMarks =  bundle.getString("imagesMarks",null);
            String titleMarks = bundle.getString("titleMarks","");
            TextView marks_note = (TextView) findViewById(R.id.marks_note);
            // Views are looked up only when extras exist, so with no extras nothing is loaded.
            progress = (ProgressBar) findViewById(R.id.marks_progressBar);
            imageViewMarks = (TouchImageView) findViewById(R.id.image_marks_full);
            if (imageMarks != null) {
                Log.d("marks", "onCreate: "+imageMarks);
                Log.d("marks", "onCreate: "+titleMarks);
                marks_note.setText(titleMarks);
                progress.setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(imageMarks)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_image)
                        .into(imageViewMarks);
            }else {
                Glide
                        .with(context)
                        .load(R.drawable.default_image)
                        .into(imageViewMarks);
            }
        }
    }
    /**
     * The home item goes back the same way as the toolbar arrow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
