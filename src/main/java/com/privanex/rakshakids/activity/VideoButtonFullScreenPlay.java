/*
 * Plays a video full screen from the path in the launching intent's "video" extra and leaves the
 * screen when playback completes. onCreate wires the back button and then calls init. init starts
 * the VideoView, shows a spinner until the player reports a video size, and schedules the back
 * button to hide. Each hide is a 2-second delayed task on one shared Handler. Tapping the layout
 * toggles the button, and onPause drops every pending task.
 */
package com.privanex.rakshakids.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.privanex.rakshakids.R;

public class VideoButtonFullScreenPlay extends AppCompatActivity {

    VideoView vv_video;
    String str_video;
    /**
     * Created with the activity on the main thread, so the delayed hide tasks run on the UI thread
     * and may touch views.
     */
    Handler handler=new Handler();
    RelativeLayout relativeLayout;
    Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_button_full_screen_play);

        relativeLayout= (RelativeLayout) findViewById(R.id.relativeLayout);
        back= (Button) findViewById(R.id.video_full_video_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must come after back and relativeLayout are assigned, because init reads both.
        init();
    }

    private void init() {
        MediaController mediacontroller = new MediaController(this);
        vv_video = (VideoView) findViewById(R.id.vv_video);
        final ProgressBar video_progress = (ProgressBar) findViewById(R.id.vv_video_progress);
        //get video url
        Intent intent = getIntent();
        str_video = intent.getStringExtra("video");
        //load url to videoview
        vv_video.setVideoPath(str_video);
        vv_video.setMediaController(mediacontroller);
        vv_video.start();
        video_progress.setVisibility(View.VISIBLE);

        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // The spinner is hidden only when the player reports a video size, not on prepare,
                // so it stays up until the video has dimensions.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Close the progress bar and play the video
                        video_progress.setVisibility(View.GONE);
                        mp.start();
                    }
                });
            }
        });
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                onBackPressed();
            }
        });
        hadler();
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (back.isShown()) {
                    back.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.VISIBLE);
                    // Each reshow posts a new hide without removing older ones. For example,
                    // opening at 0 ms posts a hide for 2000 ms; a tap at 500 ms hides the button
                    // and a tap at 1000 ms shows it again and posts one for 3000 ms, but the task
                    // from 0 ms still hides it at 2000 ms.
                    hadler();
                }
            }
        });

    }
    private void hadler() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (back.isShown()){
                    back.setVisibility(View.GONE);
                }
            }
        },2000);
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // A null token removes every pending callback and message, so no hide task runs while
            // the activity is paused.
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }
}
