package com.dalnovan.filemanager.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import managerfile.SelectableResultAdapter;

/** The result screen of an analysis card: rows, select all/none/interval, delete. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisResultDetailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private AnalysisResultDetailActivity activity;
    private SelectableResultAdapter adapter;

    @Before
    public void setUp() throws Exception {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        com.dalnovan.filemanager.util.PathUtils.setMountsChanged(true);
        root = tmp.newFolder("store");
        write(new File(root, "a.tmp"), "temp a");
        write(new File(root, "b.tmp"), "temp b");
        assertTrue(new File(root, "empty.dat").createNewFile());
        write(new File(root, "keep.txt"), "keep");
        assertTrue(new File(root, "sub").mkdir());
        write(new File(root, "sub/copy1.txt"), "same words");
        write(new File(root, "copy2.txt"), "same words");
        write(new File(root, "other.txt"), "other word");
        AnalysisCtrl.getInstance().analyze(root.getPath(), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AnalysisCtrl.getInstance().isFinished();
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisResultDetailActivity.class)
                .putExtra("category", root.getPath()).putExtra("type", "redundancy").putExtra("title", "Junk");
        activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(com.ex.file.explorer.file.manager.fileexplorer.R.id.analysis_result_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        adapter = (SelectableResultAdapter) list.getAdapter();
    }

    @Test
    public void selectsAllNoneAndAnInterval() throws Exception {
        // Each batch selection ends with one listener call on the main thread; the next starts after it.
        final int[] changes = {0};
        adapter.setSelectionListener(new SelectableResultAdapter.SelectionListener() {
            public void onSelectionChanged(long total) {
                changes[0]++;
            }

            public void onItemOpened(managerfile.AnalysisItems.AnalysisItem item) {
            }
        });
        afterChange(changes, new Runnable() {
            public void run() {
                activity.onOptionsItemSelected(new RoboMenuItem(0));
            }
        }, 3);
        afterChange(changes, new Runnable() {
            public void run() {
                activity.onOptionsItemSelected(new RoboMenuItem(1));
            }
        }, 0);
        adapter.toggleSelection(adapter.getItem(0), 0);
        adapter.toggleSelection(adapter.getItem(2), 2);
        assertTrue(adapter.isRangeSelected());
        afterChange(changes, new Runnable() {
            public void run() {
                activity.onOptionsItemSelected(new RoboMenuItem(2));
            }
        }, 3);
        assertFalse(adapter.isRangeSelected());
        // Back first clears the selection and keeps the screen open.
        afterChange(changes, new Runnable() {
            public void run() {
                activity.onBackPressed();
            }
        }, 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingARowAgainAfterClearSelectionKeepsTheTotalAtZero() {
        // A row of one of the .tmp files, which have a size.
        int i = adapter.getItem(0).file.getSize() > 0 ? 0 : 1;
        adapter.toggleSelection(adapter.getItem(i), i);
        adapter.clearSelection();
        adapter.toggleSelection(adapter.getItem(i), i);
        assertEquals(0, adapter.getTotalSize());
    }

    private void afterChange(final int[] changes, Runnable action, final int count) throws Exception {
        final int before = changes[0];
        action.run();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return changes[0] > before && adapter.getSelectedCount() == count;
            }
        });
    }

    @Test
    public void deletesTheSelectedFiles() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        waitForSelected(3);
        activity.findViewById(com.ex.file.explorer.file.manager.fileexplorer.R.id.analysis_result_delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(com.ex.file.explorer.file.manager.fileexplorer.R.id.dialog_button_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new File(root, "a.tmp").exists() && !new File(root, "b.tmp").exists()
                        && !new File(root, "empty.dat").exists();
            }
        });
        assertEquals(0, adapter.getItemCount());
        assertTrue(new File(root, "keep.txt").exists());
    }

    @Test
    public void groupsDuplicateFiles() throws Exception {
        managerfile.FileResult result = (managerfile.FileResult) AnalysisCtrl.getResult(root.getPath(), "duplicate", 0);
        assertEquals(1, result.getFileGroups().size());
        java.util.Set<String> names = new java.util.HashSet<>();
        for (com.manager.fs.FileEntry2 f : result.getFileGroups().get(0)) {
            names.add(f.getName());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("copy1.txt", "copy2.txt")), names);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisResultDetailActivity.class)
                .putExtra("category", root.getPath()).putExtra("type", "duplicate");
        AnalysisResultDetailActivity dup = Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) dup.findViewById(com.ex.file.explorer.file.manager.fileexplorer.R.id.analysis_result_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
    }

    private void waitForSelected(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getSelectedCount() == count;
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    private static void write(File f, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
