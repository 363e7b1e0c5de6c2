package com.dalnovan.filemanager.ui.guesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.adapter.GestureActionAdapter;
import com.dalnovan.filemanager.ui.adapter.GestureManageAdapter;
import com.dalnovan.filemanager.util.PathUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class GestureConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final float[][] LINE = {{40, 300}, {100, 312}, {160, 324}, {220, 336}};

    /** The gestures are kept for the process; each test has its own files folder. */
    @Before
    public void loadThisTestsGestures() {
        GestureConfig.load();
    }

    private static Gesture line() {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (float[] p : LINE) {
            points.add(new GesturePoint(p[0], p[1], points.size() * 10));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    @Test
    public void savedGestureIsReadBackAndListed() {
        AppSettings.getInstance().setGestureEnabled(true);
        assertTrue(GestureConfig.setGesture("refresh", line()));
        assertTrue(GestureConfig.getFile().isFile());

        // A fresh load reads the file again.
        GestureConfig.load();
        assertEquals(Arrays.asList("refresh"), GestureConfig.getGestureNames());
        assertNotNull(GestureConfig.getGesture("refresh"));
        assertEquals(1, new GestureManageAdapter(RuntimeEnvironment.getApplication()).getCount());
        assertTrue(AppSettings.getInstance().isGestureEnabled());

        assertTrue(GestureConfig.removeGesture("refresh"));
        GestureConfig.load();
        assertTrue(GestureConfig.getGestureNames().isEmpty());
    }

    @Test
    public void gestureDrawnOnTheMainScreenRunsItsAction() throws Exception {
        TestStorage.grantAllFilesAccess();
        File folder = tmp.newFolder("music");
        AppSettings.getInstance().setGestureEnabled(true);
        assertTrue(GestureConfig.setGesture(GestureActionAdapter.OPEN_FOLDER + folder.getPath(), line()));

        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        assertTrue(PathUtils.isHomePath(main.getCurrentPath()));
        // The user draws the same line over the page.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < LINE.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == LINE.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            main.contentLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, LINE[i][0], LINE[i][1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(folder.getPath(), main.getCurrentPath());
        GestureConfig.removeGesture(GestureActionAdapter.OPEN_FOLDER + folder.getPath());
        AppSettings.getInstance().setGestureEnabled(false);
    }
}
