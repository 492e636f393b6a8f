/*
 * Streams a video from a URL string passed in the intent, showing a progress bar until playback is
 * ready and a close button that goes back. onCreate reads the extra, then init wires the views.
 * For a null or empty URL it shows a toast and stops before any playback setup. Otherwise it
 * attaches a MediaController and registers the prepared and error listeners, and only then sets
 * the URI.
 */
package com.rentarel.OtherClass;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.R;

/**
 * Plays the video URL passed as "videoId".
 */
public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {

    private VideoView videoView;
    private ProgressBar progressBar;
    private ImageView img_Close;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        videoUrl = getIntent().getStringExtra("videoId");
        init();
    }

    private void init() {
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar_Video);
        img_Close = findViewById(R.id.img_Close);
        // The close button is wired before the empty-URL check so the user can still leave when no
        // video is shown.
        img_Close.setOnClickListener(this);

        if (videoUrl == null || videoUrl.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.video_not_available), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            return;
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(VideoViewActivity.this, getResources().getString(R.string.video_not_available), Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog on top of the toast.
                return true;
            }
        });
        // Set last so both listeners are registered before loading begins.
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    public void onClick(View v) {
        if (v == img_Close) {
            onBackPressed();
        }
    }
}
