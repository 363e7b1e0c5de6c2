package com.dalnovan.filemanager.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;

import com.dalnovan.filemanager.TestStorage;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import managerfile.AnalysisResult;

/** Cards the cleaner's scanners answer: the download folder under junk, a folder's totals, an app's memory. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalysisCleanerTest.MemoryShadow.class)
public class AnalysisCleanerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Each process holds 2000 KB private and 1000 KB shared dirty memory. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = 2000;
                infos[i].dalvikSharedDirty = 1000;
            }
            return infos;
        }
    }

    @Before
    public void setUp() {
        TestStorage.grantAllFilesAccess();
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        PathUtils.setMountsChanged(true);
    }

    @Test
    public void junkCardListsTheDownloadFolder() throws Exception {
        write(new File(tmp.getRoot(), "Download/movie.mp4"), "movie bytes");
        write(new File(tmp.getRoot(), "Download/old/notes.pdf"), "notes");
        write(new File(tmp.getRoot(), "work/keep.txt"), "keep");
        analyze(tmp.getRoot().getPath(), null);
        AnalysisResult junk = AnalysisCtrl.getInstance().getSummary("junk");
        assertEquals(2, junk.getFileCount());
        assertEquals(16, junk.getTotalSize());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisResultDetailActivity.class)
                .putExtra("category", tmp.getRoot().getPath()).putExtra("type", "junk");
        AnalysisResultDetailActivity activity = Robolectric.buildActivity(AnalysisResultDetailActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.analysis_result_list);
        AnalysisResultDetailTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
    }

    @Test
    public void theCleanerScansBothStoragesWhenTheCardsPathBeginsWithTheStoragesPath() throws Exception {
        // The primary storage's path is the app's card's path with a "1" added.
        File card = TestStorage.appCard();
        File storage = new File(card.getPath() + "1");
        assertTrue(storage.mkdir());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        PathUtils.setMountsChanged(true);
        assertEquals(java.util.Arrays.asList(storage.getPath(), card.getPath()),
                com.dalnovan.filemanager.cleaner.scandisk.ScanRootRegistry.getInstance().getRoots());
    }

    @Test
    public void allFilesCardCountsTheFolder() throws Exception {
        File work = tmp.newFolder("work");
        write(new File(work, "a.txt"), "aaaa");
        write(new File(work, "sub/b.txt"), "bb");
        write(new File(work, "sub/deeper/c.txt"), "c");
        analyze(work.getPath(), null);
        AnalysisResult all = AnalysisCtrl.getInstance().getSummary("catalog");
        assertEquals(2, all.getFolderCount());
        assertEquals(3, all.getFileCount());
        assertEquals(7, all.getTotalSize());
    }

    @Test
    public void appMemoryCardSumsItsProcesses() throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.memo";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg.packageName, 4242,
                new String[]{pkg.packageName});
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ((ShadowActivityManager) org.robolectric.shadow.api.Shadow.extract(am)).setProcesses(Collections.singletonList(process));
        analyze("app://user/" + pkg.packageName, pkg.packageName);
        assertEquals(3000L << 10, AnalysisCtrl.getInstance().getSummary("internal_storage").getTotalSize());
    }

    private static void analyze(String path, String packageName) throws Exception {
        AnalysisCtrl.getInstance().startAnalysis(path, null, packageName, null);
        AnalysisResultDetailTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AnalysisCtrl.getInstance().isFinished();
            }
        });
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
