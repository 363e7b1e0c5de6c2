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
    public void audioPlayerListsItsFolderAndPlaysThePickedTrack() throws Exception {
        File first = tmp.newFile("a.mp3");
        File second = tmp.newFile("b.mp3");
        tmp.newFile("notes.txt");
        for (File f : new File[]{first, second}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopAudioPlayer.class).setData(Uri.fromFile(first));
        PopAudioPlayer player = Robolectric.buildActivity(PopAudioPlayer.class, intent).setup().get();
        player.findViewById(R.id.playlist).performClick();
        android.widget.ListView list = findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 2, 2);
        assertEquals("b.mp3", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertTrue(player.getPlayer().isPlaying());
        assertEquals(second.getPath(), managerfile.PlaylistManager.getInstance().getCurrentEntry().getPath());
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void usbAttachOpensMainScreen() {
        UsbMonitorActivity monitor = Robolectric.buildActivity(UsbMonitorActivity.class).setup().get();
        Intent next = shadowOf(monitor).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dalnovan.filemanager.pop.view.FileExplorerActivity", next.getComponent().getClassName());
        assertEquals(true, monitor.isFinishing());
    }

    @Test
    public void remoteVideoPlaysFromItsCacheWhileFetched() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(com.manager.fs.impl.pcs.PcsFileSystem.KEY_LOCAL_ROOT, tmp.newFolder("drive").getPath()).commit();
        com.dalnovan.filemanager.pop.AppSettings.getInstance().saveAccount("alice", "login:"
                + android.util.Base64.encodeToString("b\nalice".getBytes(), android.util.Base64.NO_WRAP));
        byte[] data = new byte[300 * 1024];
        data[data.length - 1] = 7;
        com.manager.fs.FileSystemManager.getInstance().mkdirs("pcs://alice@pcs/videos");
        try (java.io.OutputStream out = com.manager.fs.FileSystemManager.getInstance()
                .openOutputStream("pcs://alice@pcs/videos/clip.mp4", 0, false)) {
            out.write(data);
        }
        com.dalnovan.filemanager.pop.view.utils.ActivityOpenUtils.openFile(activity, null, "pcs://alice@pcs/videos/clip.mp4");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamingMediaPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("pcs://alice@pcs/videos/clip.mp4", next.getDataString());

        org.robolectric.android.controller.ActivityController<StreamingMediaPlayer> controller =
                Robolectric.buildActivity(StreamingMediaPlayer.class, next).setup();
        VideoView view = (VideoView) controller.get().findViewById(R.id.video);
        File cache = new File(controller.get().getCacheDir(), "downloadingMedia.dat");
        for (int i = 0; i < 100 && shadowOf(view).getVideoPath() == null; i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(cache.getPath(), shadowOf(view).getVideoPath());
        assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(cache.toPath())));
        controller.pause().stop().destroy();
        assertFalse(cache.exists());
    }
}
