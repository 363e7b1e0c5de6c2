package com.dalnovan.filemanager.ui.guesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.ui.adapter.GestureManageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class GestureConfigTest {

    private static Gesture line() {
        ArrayList<GesturePoint> points = new ArrayList<>(Arrays.asList(
                new GesturePoint(0, 0, 0), new GesturePoint(50, 10, 10), new GesturePoint(100, 20, 20)));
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
}
