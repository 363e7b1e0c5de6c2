package com.dalnovan.filemanager.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import managerfile.LocalPathUtils;

@RunWith(RobolectricTestRunner.class)
public class UninstallMonitorActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        TestStorage.grantAllFilesAccess();
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("storage").toPath());
        PathUtils.setMountsChanged(true);
    }

    @Test
    public void removingAPackageOffersToDeleteItsLeftFolder() throws Exception {
        // The storage roots are read once per process.
        File left = new File(LocalPathUtils.getRoots().get(0) + "Android/data/com.example.gone");
        assertTrue(left.mkdirs() && new File(left, "cache.db").createNewFile());
        Application app = RuntimeEnvironment.getApplication();
        // Delivered as the system does: to the manifest's receiver for the intent.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.gone"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(removed, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, removed);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UninstallMonitorActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(UninstallMonitorActivity.class, started).setup();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.listView1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        // The row shows the folder's count once its scan is done.
        String counts = "";
        for (int i = 0; i < 500 && !counts.startsWith("1 "); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            counts = text(adapter.getChildView(0, 0, true, null, list), R.id.textView2);
        }
        assertTrue(counts, counts.startsWith("1 "));
        assertTrue(text(adapter.getChildView(0, 0, true, null, list), R.id.path).startsWith("com.example.gone ("));

        dialog.getConfirmButton().performClick();
        for (int i = 0; i < 500 && (left.exists() || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(left.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondUninstallAddsItsFolderToTheOpenDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseDialog dialog = null;
        try {
            for (String pkg : new String[]{"com.example.first", "com.example.second"}) {
                File left = new File(LocalPathUtils.getRoots().get(0) + "Android/data/" + pkg);
                assertTrue(left.mkdirs() && new File(left, "cache.db").createNewFile());
                Intent removed = new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + pkg));
                ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(removed, 0).get(0);
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, removed);
                Intent started = shadowOf(app).getNextStartedActivity();
                if (dialog == null) {
                    Robolectric.buildActivity(UninstallMonitorActivity.class, started).setup();
                    dialog = (BaseDialog) ShadowDialog.getLatestDialog();
                } else {
                    // The second screen adds its group to the open dialog and finishes.
                    Robolectric.buildActivity(UninstallMonitorActivity.class, started).setup().destroy();
                }
            }
            assertTrue(dialog.isShowing());
            ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.listView1);
            assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        } finally {
            if (dialog != null) {
                dialog.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
