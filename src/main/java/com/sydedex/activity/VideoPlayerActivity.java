package com.sydedex.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.operationsteam.manager.R;

import java.io.File;

/**
 * Plays a chat message's video, from its copy on this device or from its address: the extras
 * "url" (a file path or URL) and "title".
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoView videoView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hippo_activity_video_player);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setupToolbar(toolbar, getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        final ProgressBar pbVideo = findViewById(R.id.pbVideo);
        videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pbVideo.setVisibility(View.GONE);
                videoView.seekTo(position);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pbVideo.setVisibility(View.GONE);
                Toast.makeText(VideoPlayerActivity.this, R.string.hippo_video_cannot_play, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        File file = new File(url);
        videoView.setVideoURI(file.isFile() ? Uri.fromFile(file) : Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }
}
