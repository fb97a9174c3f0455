package com.taldedex.exchange.activities.video;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.TrackableActivity;

/**
 * Plays the "video_url" extra with the standard media controls. VideoUtils hands over a null or
 * empty URL for a link it does not support; that is reported and the screen closes.
 */
public class VideoPlayerActivity extends TrackableActivity {

    public static final String EXTRA_VIDEO_URL = "video_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(this, R.string.video_not_supported, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_video_player);

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }
}
