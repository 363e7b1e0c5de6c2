package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class NewFileGuideFullScreenTest {

    @Test
    public void fullScreenGuideButtonTurnsFloatingOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Activities left tracked by earlier tests in this JVM would be taken as the top screen.
        com.dalnovan.filemanager.pop.esclasses.BaseActivity.finishAllActivities();
        AppSettings2.getInstance().setNewFileFloatEnabled(false);
        NewFileNotifyAction action = new NewFileNotifyAction(2, 200);
        action.rule.fullScreen = true;
        assertTrue(action.canShow());
        assertTrue(action.show(true));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneFullScreenActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SceneFullScreenActivity> page = Robolectric.buildActivity(SceneFullScreenActivity.class, started).setup();
        assertEquals(app.getString(R.string.scene_fs_file_notify_title_02),
                ((android.widget.TextView) page.get().findViewById(R.id.fs_title)).getText().toString());

        page.get().findViewById(R.id.fs_btn).performClick();
        assertTrue(page.get().isFinishing());
        assertTrue(AppSettings2.getInstance().isNewFileFloatEnabled());
        // Once floating is on the guide is not offered again.
        assertFalse(action.canShow());
    }
}
