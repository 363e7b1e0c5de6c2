package com.dalnovan.filemanager.pop.app;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.adapter.PlaylistAdapter;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import managerfile.BaseActivity;
import managerfile.PlaylistEntry;
import managerfile.PlaylistManager;

/**
 * Plays the audio of the intent's data; the button pauses and resumes. The other audio files of
 * its folder make the playlist, from which another track can be picked.
 */
public class PopAudioPlayer extends BaseActivity {

    /** Told when the user picks a track of the playlist. */
    public interface TrackSelectionListener {
        void onTrackSelected(PlaylistEntry entry);
    }

    private MediaPlayer player;
    private ImageView playButton;
    private boolean prepared;
    private BaseDialog playlistDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        setContentView(R.layout.pop_audio_player);
        fillPlaylist(data);
        findViewById(R.id.playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylist();
            }
        });
        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!prepared) {
                    return;
                }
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
        play(data);
    }

    private void play(Uri data) {
        ((TextView) findViewById(R.id.title)).setText(PathUtils.getFileName(data.getPath()));
        try {
            prepared = false;
            player.reset();
            player.setDataSource(this, data);
            player.prepare();
            prepared = true;
            player.start();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
        }
        updateButton();
    }

    private void fillPlaylist(Uri data) {
        List<PlaylistEntry> entries = new ArrayList<>();
        PlaylistEntry current = new PlaylistEntry(data.getPath(), null);
        File[] files = "file".equals(data.getScheme()) ? new File(data.getPath()).getParentFile().listFiles() : null;
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && FileTypeUtils.isAudio(file.getPath())) {
                    PlaylistEntry entry = new PlaylistEntry(file.getPath(), file.getName());
                    entries.add(entry);
                    if (file.getPath().equals(data.getPath())) {
                        current = entry;
                    }
                }
            }
        }
        if (!entries.contains(current)) {
            entries.add(current);
        }
        PlaylistManager.getInstance().setPlaylist(entries, current);
    }

    private void showPlaylist() {
        ListView list = new ListView(this);
        PlaylistAdapter adapter = new PlaylistAdapter(this, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        playlistDialog = new BaseDialog.AlertDialogBuilder(this).setView(list).show();
    }

    /** Plays the track picked in the playlist; the list's header picks nothing. */
    public final TrackSelectionListener trackSelectionListener = new TrackSelectionListener() {
        @Override
        public void onTrackSelected(PlaylistEntry entry) {
            if (entry.getPath() == null) {
                return;
            }
            playlistDialog.dismiss();
            PlaylistManager.getInstance().setPlaylist(PlaylistManager.getInstance().getPlaylist(), entry);
            play(Uri.fromFile(new File(entry.getPath())));
        }
    };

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
