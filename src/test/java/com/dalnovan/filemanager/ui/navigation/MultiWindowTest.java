package com.dalnovan.filemanager.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.view.PopMultiWindowGrid;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import managerfile.TabList;

@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File docs;
    private File music;
    private FileExplorerActivity main;

    @Before
    public void setUp() throws IOException {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
        docs = tmp.newFolder("docs");
        music = tmp.newFolder("music");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, FileExplorerActivity.class).setData(Uri.fromFile(docs));
        main = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
    }

    private MultiWindowActivity openPanel() {
        MultiWindowActivity panel = Robolectric.buildActivity(MultiWindowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return panel;
    }

    private static PopMultiWindowGrid cell(View root, int row, int grid) {
        return (PopMultiWindowGrid) root.findViewById(row).findViewById(grid);
    }

    @Test
    public void twoWindowsAreSwitchedAndClosedFromThePanel() {
        TabList tabs = main.getTabList();
        main.openWindow(music.getPath());
        assertEquals(2, tabs.getCount());
        assertEquals(1, tabs.getCurrentIndex());

        MultiWindowActivity panel = openPanel();
        View grid = panel.findViewById(R.id.container_window);
        PopMultiWindowGrid first = cell(grid, R.id.row1, R.id.grid1);
        PopMultiWindowGrid second = cell(grid, R.id.row1, R.id.grid2);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(second.isSelected());

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getCurrentIndex());
        assertEquals(docs, new File(main.getCurrentPath()));
        assertTrue(panel.isFinishing());

        panel = openPanel();
        grid = panel.findViewById(R.id.container_window);
        cell(grid, R.id.row1, R.id.grid2).findViewById(R.id.multiwindow_grid_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCount());
        assertTrue(cell(grid, R.id.row1, R.id.grid2).getVisibility() != View.VISIBLE);
    }

    @Test
    public void mainScreenPanelSwitchesAndClosesWindows() {
        TabList tabs = main.getTabList();
        main.openNewWindow(music.getPath());
        main.findViewById(R.id.main_tab_new_btn).performLongClick();
        View root = main.getMultiWindowRoot();
        assertEquals(View.VISIBLE, root.getVisibility());

        PopMultiWindowGrid second = cell(root, R.id.row1, R.id.grid2);
        assertTrue(second.isSelected());
        cell(root, R.id.row1, R.id.grid1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getCurrentIndex());
        assertEquals(View.GONE, root.getVisibility());

        main.toggleMultiWindowPanel();
        second.findViewById(R.id.multiwindow_grid_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCount());
        assertTrue(second.getVisibility() != View.VISIBLE);
    }
}
