package com.dalnovan.filemanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;

import com.dalnovan.filemanager.pop.app.PopPreferenceActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.preference.fragments.NotificationPreferenceFragment;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import managerfile.FileScanManager;
import managerfile.NewFileNotifier;

@RunWith(RobolectricTestRunner.class)
public class LogPageTest {

    @org.junit.Before
    public void grantStorage() {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
    }
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        FileScanManager.getInstance().stop();
    }

    @Test
    public void newFileInWatchedFolderIsListedOnTheLogPage() throws Exception {
        File download = tmp.newFolder("Download");
        FileScanManager.getInstance().start(tmp.getRoot().getPath());
        try (FileOutputStream out = new FileOutputStream(new File(download, "report.pdf"))) {
            out.write(new byte[2048]);
        }

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, FileExplorerActivity.class).setData(Uri.fromFile(tmp.getRoot()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        activity.openPath("log://");
        assertTrue(activity.getCurrentPage() instanceof LogPage);
        LogPage page = (LogPage) activity.getCurrentPage();

        List<FileEntry2> items = page.getLogItems();
        for (int i = 0; i < 100 && items.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            items = page.getLogItems();
        }
        assertEquals(1, items.size());
        assertEquals("report.pdf", items.get(0).getName());
        assertTrue(page.getDataCount() > 0);
    }

    @Test
    public void bannerOfTheLogOpenedFromTheNotificationOpensItsSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // What a tap on the new-file notification hands to the main screen.
        Intent intent = new Intent(app, FileExplorerActivity.class).putExtra("action", "show_file_log")
                .putExtra("showSetting", true).putExtra("input", NewFileNotifier.notificationbar);
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        assertTrue(activity.getCurrentPage() instanceof LogPage);
        View banner = activity.findViewById(R.id.log_top);
        assertEquals(View.VISIBLE, banner.getVisibility());

        activity.findViewById(R.id.btn_analyze).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopPreferenceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("notification_preference", started.getStringExtra("category"));
        PopPreferenceActivity settings = Robolectric.buildActivity(PopPreferenceActivity.class, started).setup().get();
        assertFalse(settings.isFinishing());
        assertEquals(NotificationPreferenceFragment.class.getName(),
                settings.getIntent().getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
    }
}
