package com.dalnovan.filemanager.pop.app;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.util.PathUtils;

import managerfile.BaseActivity;

/**
 * Plays the video of the intent's data, with the system's playback controls.
 */
public class PopVideoPlayer extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        setContentView(R.layout.pop_video_player);
        setTitle(PathUtils.getFileName(data.getPath()));
        videoView = (VideoView) findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoURI(data);
        videoView.start();
    }

    public VideoView getVideoView() {
        return videoView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
