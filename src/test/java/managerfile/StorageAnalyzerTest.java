package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The analysis stages over the file index, on a folder the test makes. */
@RunWith(RobolectricTestRunner.class)
public class StorageAnalyzerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void setUp() throws Exception {
        root = makeStore(tmp);
        File hidden = new File(root, ".hidden");
        assertTrue(hidden.mkdir());
        write(new File(hidden, "secret.log"), "not counted");
        FileDatabase.getInstance().index(root.getPath());
    }

    @Test
    public void everyStageReportsAndFindsItsFiles() throws Exception {
        final Set<Integer> stages = Collections.synchronizedSet(new HashSet<Integer>());
        final CountDownLatch done = new CountDownLatch(6);
        StorageAnalyzer analyzer = new StorageAnalyzer(root.getPath(), new CacheCleaner.ProgressCallback() {
            @Override
            public void onProgress(String path, int stage, boolean cancelled) {
                stages.add(stage);
                done.countDown();
            }
        });
        analyzer.start();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(new HashSet<>(java.util.Arrays.asList(0, 1, 2, 3, 4, 5)), stages);

        AnalysisResult big = analyzer.getBigFiles(root.getPath());
        assertEquals(1, big.getFileCount());
        assertEquals("movie.bin", big.getFiles().get(0).getName());
        // Fresh files: all but old.txt; files in dot folders are left out.
        assertEquals(3, analyzer.queryNewFiles(root.getPath()).getFileCount());
        // cache.tmp and the empty file.
        assertEquals(2, analyzer.getRedundantFiles(root.getPath()).getFileCount());
        assertEquals("empty.dat", analyzer.getRedundantGroups(root.getPath()).getGroups()
                .get("emptyfile://").get(0).getName());
        assertEquals(12L * 1024 * 1024 + 3 + 8, analyzer.queryAppFiles(root.getPath()).getTotalSize());
    }

    @Test
    public void excludedAndVanishedFilesLeaveTheResults() throws Exception {
        StorageAnalyzer analyzer = new StorageAnalyzer(root.getPath(), null);
        AnalysisResult all = analyzer.queryAppFiles(root.getPath());
        assertEquals(4, all.getFileCount());
        assertTrue(new File(root, "cache.tmp").delete());
        analyzer.addExcludedFiles(Collections.singletonList(all.getFiles().get(0)));
        // movie.bin excluded, cache.tmp gone from disk.
        assertEquals(2, analyzer.getAppFiles(root.getPath()).getFileCount());
    }

    @Test
    public void indexingAgainReplacesTheFolder() throws Exception {
        assertTrue(new File(root, "movie.bin").delete());
        FileDatabase.getInstance().index(root.getPath());
        assertEquals(0, new AnalysisReader().getBigFileList(root.getPath()).getFileCount());
    }

    @Test
    public void usageByKindFeedsTheDiskUsageDialog() throws Exception {
        write(new File(root, "photo.jpg"), "12345");
        write(new File(root, "song.mp3"), "1234");
        FileDatabase.getInstance().index(root.getPath());
        final long[][] usage = new StorageCalculator().getUsageByKind(root.getPath());
        assertEquals(5, usage[0][0]);
        assertEquals(4, usage[0][1]);
        assertEquals(1, usage[1][0]);
        assertEquals(12L * 1024 * 1024 + 3 + 8 + 11 + 5 + 4, usage[0][6]);
        assertEquals(7, usage[1][6]);

        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.dalnovan.filemanager.pop.app.diskusage.DiskUsageDialog dialog = new com.dalnovan.filemanager.pop.app.diskusage.DiskUsageDialog(activity,
                new com.dalnovan.filemanager.pop.app.diskusage.DiskUsageProvider() {
                    public long[] getSizes(boolean refresh) {
                        return usage[0];
                    }

                    public long[] getCounts(boolean refresh) {
                        return usage[1];
                    }
                });
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void pathsWithQuotesAreBoundNotSpliced() throws Exception {
        File odd = tmp.newFolder("it's 100%");
        try (RandomAccessFile big = new RandomAccessFile(new File(odd, "big.iso"), "rw")) {
            big.setLength(11L * 1024 * 1024);
        }
        assertTrue(new File(odd, "void").mkdir());
        FileDatabase.getInstance().index(odd.getPath());
        AnalysisReader reader = new AnalysisReader();
        assertEquals(1, reader.getBigFileList(odd.getPath()).getFileCount());
        assertEquals(1, reader.getEmptyFolders(odd.getPath()).getFolderCount());
        // The sibling folder's files stay out of the quoted folder's results.
        assertEquals(1, reader.getBigFileList(root.getPath()).getFileCount());
    }

    @Test
    public void dailyReportGroupsYesterdaysFilesByApp() throws Exception {
        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.setTimeInMillis(yesterday);
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        File appDir = new File(root, "Android/data/com.demo/files");
        assertTrue(appDir.mkdirs());
        File appFile = new File(appDir, "clip.bin");
        write(appFile, "0123456789");
        File photo = new File(root, "Pictures/x.jpg");
        assertTrue(photo.getParentFile().mkdirs());
        write(photo, "12345");
        assertTrue(appFile.setLastModified(noon.getTimeInMillis()));
        assertTrue(photo.setLastModified(noon.getTimeInMillis()));
        FileDatabase.getInstance().index(root.getPath());

        final StorageSummary[] found = new StorageSummary[1];
        new NewFileDailyAnalyzer().load(new NewFileDailyAnalyzer.AnalysisCallback() {
            public void onStart() {
            }

            public void onResult(StorageSummary summary) {
                found[0] = summary;
            }
        });
        for (int i = 0; i < 500 && found[0] == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(15, found[0].usedSize);
        assertEquals(2, found[0].getGroups().size());
        assertEquals(10, found[0].getGroups().get(0).size);
        assertEquals(5, found[0].getGroups().get(1).size);
    }

    /** A folder "store" on the temporary folder as primary storage: a 12 MB, an old, a .tmp and an empty file. */
    public static File makeStore(TemporaryFolder tmp) throws Exception {
        // The analysis reads folders on a storage volume: the temporary folder is the primary storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        com.dalnovan.filemanager.util.PathUtils.setMountsChanged(true);
        File root = tmp.newFolder("store");
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "movie.bin"), "rw")) {
            big.setLength(12L * 1024 * 1024);
        }
        File old = new File(root, "old.txt");
        write(old, "old");
        assertTrue(old.setLastModified(System.currentTimeMillis() - 200L * 24 * 3600 * 1000));
        write(new File(root, "cache.tmp"), "tmp data");
        assertTrue(new File(root, "empty.dat").createNewFile());
        return root;
    }

    private static void write(File f, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
