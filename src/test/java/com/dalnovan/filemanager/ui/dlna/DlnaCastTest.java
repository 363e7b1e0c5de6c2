package com.dalnovan.filemanager.ui.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dlna.dialog.ChooseDevicesDialog;
import com.dalnovan.filemanager.ui.dlna.dialog.RequestCastScreenToTVActivityDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.dlna.core.DeviceManager;
import com.manager.fs.FileEntry2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import managerfile.CastCallback;
import managerfile.DlnaDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DlnaCastTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle b) {
            setTheme(R.style.AppTheme);
            super.onCreate(b);
        }
    }

    @Test
    public void chooserFindsRendererOnThisMachineAndTellsItToPlay() throws Exception {
        File song = tmp.newFile("song.mp3");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final DlnaDevice[] castTo = new DlnaDevice[1];
        final boolean[] ok = new boolean[1];
        ChooseDevicesDialog dialog = new ChooseDevicesDialog(host, new FileEntry2(song.getPath()), new CastCallback() {
            @Override
            public void onCastResult(DlnaDevice device, boolean success) {
                castTo[0] = device;
                ok[0] = success;
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerview_choose_devices);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(ok[0]);
        assertEquals("127.0.0.1", castTo[0].getAddress());
        assertTrue(DeviceManager.getInstance().getPlayed().contains(castTo[0].getDeviceId() + " file://" + song.getPath()));
    }

    @Test
    public void castRequestScreenOpensOnTheMainScreenAndAcceptPlaysTheUri() throws Exception {
        TestStorage.grantAllFilesAccess();
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        String movie = "file://" + tmp.newFile("movie.mp4").getPath();
        RequestCastScreenToTVActivityDialog.show(false, "Living room", movie);

        Intent request = shadowOf(main).getNextStartedActivity();
        RequestCastScreenToTVActivityDialog screen = Robolectric.buildActivity(RequestCastScreenToTVActivityDialog.class, request).setup().get();
        screen.findViewById(R.id.positiveBtn).performClick();

        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals(movie, played.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownRendererRefusesToPlay() throws Exception {
        DlnaDevice gone = new DlnaDevice("uuid:gone", "Gone", "127.0.0.1");
        final boolean[] result = {true};
        com.dalnovan.filemanager.dlna.DlnaManager.getInstance().castFile(gone, new FileEntry2(tmp.newFile("a.mp4").getPath()),
                new CastCallback() {
                    @Override
                    public void onCastResult(DlnaDevice device, boolean success) {
                        result[0] = success;
                    }
                });
        assertTrue(!result[0]);
        assertTrue(!gone.isFunctionEnabled());
    }
}
