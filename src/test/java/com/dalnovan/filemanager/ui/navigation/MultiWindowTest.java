package com.dalnovan.filemanager.ui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    public void aFileDraggedOntoAnotherWindowIsCopiedThere() throws Exception {
        java.nio.file.Files.write(new File(docs, "song.mp3").toPath(), "la".getBytes());
        // Drops go only to storage folders.
        com.dalnovan.filemanager.util.PathUtils.setMountsChanged(true);
        File backup = new File(com.dalnovan.filemanager.pop.StorageRoots.getPrimaryStoragePath(), "backup");
        assertTrue(backup.mkdirs());
        main.openNewWindow(backup.getPath());
        main.switchToWindow(0);
        main.reload();
        waitFor(() -> !main.getCurrentPage().isBusy());
        View item = main.getCurrentPage().getRecyclerView().findViewHolderForAdapterPosition(0).itemView;

        // The first long press selects the file (and opens its menu); the second drags it.
        press(item);
        ShadowDialog.getLatestDialog().dismiss();
        press(item);
        View panel = main.findViewById(R.id.drag_window_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        int[] to = center(((android.view.ViewGroup) panel).getChildAt(1));
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        assertEquals(View.GONE, panel.getVisibility());

        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        TextView size = confirm.findViewById(R.id.message_t);
        waitFor(() -> size.getText().length() > 0);
        confirm.findViewById(R.id.dialog_button_confirm).performClick();
        File copied = new File(backup, "song.mp3");
        waitFor(() -> copied.exists() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Task-")));
        assertEquals("la", new String(java.nio.file.Files.readAllBytes(copied.toPath())));
        assertTrue(new File(docs, "song.mp3").exists());
    }

    private static int[] center(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new int[]{loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2};
    }

    /** Holds a finger on view until its long press fires. */
    private void press(View view) {
        touch(MotionEvent.ACTION_DOWN, center(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private void touch(int action, int[] at) {
        long time = android.os.SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(time, time, action, at[0], at[1], 0);
        main.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
