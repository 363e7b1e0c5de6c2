package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.dalnovan.filemanager.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.dalnovan.filemanager.pop.app.scene.show.notification.style.SceneNotificationStyle01;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The new-file guide under a signature that is not the official one (as under Robolectric): the
 * app runs restricted, so no guide is offered, while new files still reach the guide's scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class NewFileGuideFullScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        FileScanManager.getInstance().stop();
    }

    @Test
    public void guideStaysHiddenInRestrictedModeWhileNewFilesReachItsScene() throws Exception {
        FileExplorerApplication app = (FileExplorerApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.restrictedMode);
        NewFileNotifyManager.getInstance().enableNotifyBar(false);
        // Registered on the file-scan scene by the app's start.
        NewFileNotifyAction action = (NewFileNotifyAction) SceneManager.getInstance().getScene(2).findAction(200);

        FileScanManager.getInstance().start(tmp.getRoot().getPath());
        File file = new File(tmp.getRoot(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        for (int i = 0; i < 100 && !file.getPath().equals(action.extras.getString("path")); i++) {
            Thread.sleep(100);
        }
        assertEquals(file.getPath(), action.extras.getString("path"));
        assertEquals(4096, action.extras.getLong("size"));
        assertFalse(action.canShow());

        // Neither the full-screen page, the dialog nor the notification of the guide shows.
        action.rule.fullScreen = true;
        action.start(true);
        SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 page = new SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02();
        page.feature = "file_notify";
        SceneLauncher.showFullScreen(app, page);
        SceneLauncher.showDialog(app, new SceneDialogStyle02.InfoShowSceneDialogStyle02());
        SceneLauncher.showNotification(app, new SceneNotificationStyle01.InfoShowSceneNotificationStyle01());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertFalse(AppSettings2.getInstance().isNewFileFloatEnabled());
    }
}
