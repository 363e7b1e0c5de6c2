package com.dalnovan.filemanager.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.dalnovan.filemanager.ui.pcs.PcsDialogManager;
import com.dalnovan.filemanager.ui.pcs.WebLoginDialog;
import com.manager.fs.impl.pcs.PcsFileSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import managerfile.SyncItem;

/** The sync service copies local files to the signed-in drive and then knows their remote copies. */
@RunWith(RobolectricTestRunner.class)
public class SyncBridgeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void syncsQueuedAndGivenFilesToTheDrive() throws Exception {
        ShadowEnvironment.addExternalDir("emulated");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File drive = tmp.newFolder("drive");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(PcsFileSystem.KEY_LOCAL_ROOT, drive.getPath()).commit();
        PcsDialogManager.getInstance().setToken(null);
        WebLoginDialog login = new WebLoginDialog(activity);
        PcsDialogManager.getInstance().show(login);
        com.dalnovan.filemanager.ui.pcs.PcsLoginTest.signIn(login, "erin");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        new File(drive, "erin/sync").mkdirs();

        final BlockingQueue<Map<String, String>> updates = new LinkedBlockingQueue<>();
        SyncBridge bridge = new SyncBridge();
        bridge.init((List<SyncItem> items, Map<String, String> infos) -> {
            if (items != null) {
                updates.add(infos);
            }
        });
        ArrayList<SyncItem> queued = new ArrayList<>();
        queued.add(item("a.txt", "first"));
        assertTrue(bridge.sync(queued));
        ArrayList<SyncItem> now = new ArrayList<>();
        now.add(item("b.txt", "second"));
        bridge.syncNow(now);

        Map<String, String> infos = updates.poll(10, TimeUnit.SECONDS);
        assertEquals(2, infos.size());
        assertEquals("first", new String(Files.readAllBytes(new File(drive, "erin/sync/a.txt").toPath()), "UTF-8"));
        assertEquals("second", new String(Files.readAllBytes(new File(drive, "erin/sync/b.txt").toPath()), "UTF-8"));
        bridge.stop();
    }

    private SyncItem item(String name, String text) throws Exception {
        SyncItem item = new SyncItem();
        File local = new File(tmp.getRoot(), name);
        Files.write(local.toPath(), text.getBytes("UTF-8"));
        item.localPath = local.getPath();
        item.remotePath = "pcs://erin@pcs/sync/" + name;
        return item;
    }
}
