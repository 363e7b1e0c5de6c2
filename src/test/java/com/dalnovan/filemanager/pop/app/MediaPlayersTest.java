package com.dalnovan.filemanager.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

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

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class MediaPlayersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.setIsExternalStorageManager(true);
    }

    @Test
    public void videoFileOpensInVideoPlayer() throws Exception {
        File video = tmp.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[64]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopVideoPlayer.class).setData(Uri.fromFile(video));
        PopVideoPlayer player = Robolectric.buildActivity(PopVideoPlayer.class, intent).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.video);
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        assertFalse(player.isFinishing());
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
