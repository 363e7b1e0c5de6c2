package com.dalnovan.filemanager.pop.app;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.IOException;

import managerfile.BaseActivity;
import managerfile.PlaylistEntry;

/**
 * Plays the audio of the intent's data; the button pauses and resumes.
 */
public class PopAudioPlayer extends BaseActivity {

    /** Told when the user picks a track of the playlist. */
    public interface TrackSelectionListener {
        void onTrackSelected(PlaylistEntry entry);
    }

    private MediaPlayer player;
    private ImageView playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        setContentView(R.layout.pop_audio_player);
        ((TextView) findViewById(R.id.title)).setText(PathUtils.getFileName(data.getPath()));
        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updateButton();
            }
        });
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        try {
            player.setDataSource(this, data);
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
        updateButton();
    }

    private void updateButton() {
        playButton.setImageResource(player.isPlaying() ? R.drawable.toolbar_pause : R.drawable.toolbar_play);
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /** No cast device is ever connected in this build, so playback stays on the phone. */
    public boolean isCasting() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
