package com.dalnovan.filemanager.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class MediaPlayersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestStorage.grantAllFilesAccess();
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    @Test
    public void videoFileOpensInVideoPlayer() throws Exception {
        File video = tmp.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[64]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopVideoPlayer.class).setData(Uri.fromFile(video));
        PopVideoPlayer player = Robolectric.buildActivity(PopVideoPlayer.class, intent).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.video);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(view).getVideoURIString());
        assertFalse(player.isFinishing());
    }

    @Test
    public void audioFileOpensInAudioPlayerAndPauses() throws Exception {
        File song = tmp.newFile("song.mp3");
        Files.write(song.toPath(), new byte[64]);
        Uri uri = Uri.fromFile(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopAudioPlayer.class).setData(uri);
        PopAudioPlayer player = Robolectric.buildActivity(PopAudioPlayer.class, intent).setup().get();
        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertTrue(player.getPlayer().isPlaying());

        player.findViewById(R.id.play).performClick();
        assertFalse(player.getPlayer().isPlaying());
    }

    @Test
    public void usbAttachOpensMainScreen() {
        UsbMonitorActivity monitor = Robolectric.buildActivity(UsbMonitorActivity.class).setup().get();
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dalnovan.filemanager.pop.view.FileExplorerActivity", next.getComponent().getClassName());
        assertEquals(true, monitor.isFinishing());
    }
}
