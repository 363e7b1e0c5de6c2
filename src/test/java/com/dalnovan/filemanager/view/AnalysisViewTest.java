package com.dalnovan.filemanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnovan.filemanager.TestViews;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.TypedMap;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import managerfile.AnalysisResult;
import managerfile.RedundantResult;
import managerfile.StorageAnalyzerTest;

@RunWith(RobolectricTestRunner.class)
public class AnalysisViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private FileExplorerActivity activity;

    @Before
    public void setUp() throws Exception {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
        root = StorageAnalyzerTest.makeStore(tmp);
        assertTrue(new File(root, "emptydir").mkdir());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnalysisCtrl.getInstance().reset();
        Intent intent = new Intent(app, FileExplorerActivity.class).setData(Uri.fromFile(root));
        activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
    }

    @Test
    public void analysesAFolderAndShowsItsCards() throws Exception {
        TypedMap args = new TypedMap();
        args.put("path", root.getPath());
        activity.openPath("analysis://", args);
        assertTrue(activity.getCurrentPage() instanceof AnalysisView);
        waitForAnalysis();

        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        AnalysisResult big = ctrl.getSummary("largefile");
        assertEquals(1, big.getFileCount());
        assertEquals("movie.bin", big.getFiles().get(0).getName());
        // The fresh files: all but old.txt (the empty one included; folders are not files).
        assertEquals(3, ctrl.getSummary("newcreate").getFileCount());
        // .tmp plus the empty file.
        assertEquals(2, ctrl.getSummary("redundancy").getFileCount());

        RedundantResult groups = (RedundantResult) AnalysisCtrl.getResult(root.getPath(), "redundancy", 0);
        assertEquals("empty.dat", groups.getGroups().get("emptyfile://").get(0).getName());

        View page = activity.getCurrentPage().getRootView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.analysis_container).getVisibility());
        RecyclerView cards = (RecyclerView) page.findViewById(R.id.recyclerview);
        assertTrue(cards.getAdapter().getItemCount() > 0);
        // The junk card shows its title, not its key.
        assertNotNull(TestViews.findText(cards, activity.getString(R.string.clean_category_download)));
    }

    @Test
    public void excludedFilesLeaveTheCards() throws Exception {
        TypedMap args = new TypedMap();
        args.put("path", root.getPath());
        activity.openPath("analysis://", args);
        waitForAnalysis();

        List<FileEntry2> big = AnalysisCtrl.getResult(root.getPath(), "largefile", 0).getFiles();
        assertTrue(new File(big.get(0).getPath()).delete());
        AnalysisCtrl.getInstance().excludeFiles(big);
        assertEquals(0, AnalysisCtrl.getResult(root.getPath(), "largefile", 0).getFileCount());
    }

    private void waitForAnalysis() throws InterruptedException {
        for (int i = 0; i < 1000 && !AnalysisCtrl.getInstance().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AnalysisCtrl.getInstance().isFinished());
    }
}
