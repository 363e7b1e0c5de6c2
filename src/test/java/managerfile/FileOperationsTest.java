package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.FileDecryptor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileSystemManager fs;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState("mounted");
        fs = FileSystemManager.getInstance();
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static List<FileEntry2> entries(File... files) {
        FileEntry2[] list = new FileEntry2[files.length];
        for (int i = 0; i < files.length; i++) {
            list[i] = new LocalFileEntry(files[i]);
        }
        return Arrays.asList(list);
    }

    /** Answers name conflicts: folders merge (1), files with the given answer. */
    private static TaskCallback answering(final int fileAnswer, final List<String> asked) {
        return new TaskCallback() {
            @Override
            public void onStateChange(Task task, State state) {
                FileState fileState = (FileState) state;
                asked.add(fileState.dst.getName());
                state.result = fileState.src.getFileType().isDirectory() ? 1 : fileAnswer;
                task.postEvent(5, state);
            }
        };
    }

    @Test
    public void copyMergesFoldersAndAsksAboutTakenNames() throws Exception {
        File src = tmp.newFolder("src", "docs");
        write(new File(src, "a.txt"), "new a");
        write(new File(src, "sub/b.txt"), "b");
        File dst = tmp.newFolder("dst");
        write(new File(dst, "docs/a.txt"), "old a");
        List<String> asked = new java.util.ArrayList<String>();

        CopyTask rename = new CopyTask(fs, entries(src), new LocalFileEntry(dst), false);
        rename.setCallback(answering(5, asked));
        assertEquals(4, rename.executeSync());
        assertEquals(Arrays.asList("docs", "a.txt"), asked);
        assertEquals("old a", read(new File(dst, "docs/a.txt")));
        assertEquals("new a", read(new File(dst, "docs/a (1).txt")));
        assertEquals("b", read(new File(dst, "docs/sub/b.txt")));

        CopyTask overwrite = new CopyTask(fs, entries(src), new LocalFileEntry(dst), false);
        overwrite.setCallback(answering(1, asked));
        assertEquals(4, overwrite.executeSync());
        assertEquals("new a", read(new File(dst, "docs/a.txt")));

        CopyTask skip = new CopyTask(fs, entries(new File(src, "a.txt")), new LocalFileEntry(new File(dst, "docs/sub")), false);
        write(new File(dst, "docs/sub/a.txt"), "kept");
        skip.setCallback(answering(2, asked));
        assertEquals(4, skip.executeSync());
        assertEquals("kept", read(new File(dst, "docs/sub/a.txt")));
        assertEquals(1, skip.progress.skippedCount);
        assertTrue(new File(src, "a.txt").exists());
    }

    @Test
    public void moveTakesTheSourceAwayAndRefusesItsOwnSubfolder() throws Exception {
        File src = tmp.newFolder("music");
        write(new File(src, "song.mp3"), "la");
        File dst = tmp.newFolder("backup");

        CopyTask move = new CopyTask(fs, entries(src), new LocalFileEntry(dst), true);
        assertEquals(4, move.executeSync());
        assertFalse(src.exists());
        assertEquals("la", read(new File(dst, "music/song.mp3")));

        File moved = new File(dst, "music");
        CopyTask intoItself = new CopyTask(fs, entries(moved), new LocalFileEntry(new File(moved, "inner")), true);
        assertEquals(5, intoItself.executeSync());
        assertEquals(14, intoItself.getResult().code);
        CopyTask copyIntoItself = new CopyTask(fs, entries(moved), new LocalFileEntry(moved), false);
        assertEquals(5, copyIntoItself.executeSync());
        assertEquals(13, copyIntoItself.getResult().code);
    }

    @Test
    public void deleteGoesToTheRecycleBinAndRestoreBringsItBack() throws Exception {
        File file = write(new File(tmp.newFolder("notes"), "todo.txt"), "milk");
        File gone = write(new File(tmp.getRoot(), "notes/old.txt"), "x");

        assertEquals(4, new DeleteTask(fs, entries(file), false, true).executeSync());
        assertFalse(file.exists());
        File[] binItems = RecycleBinHelper.getRecycleBinDir().listFiles();
        File recycled = null;
        for (File item : binItems) {
            if (file.getPath().equals(RecycleBinHelper.getOriginalPath(item.getPath()))) {
                recycled = item;
            }
        }
        assertTrue(recycled != null && recycled.exists());

        final CountDownLatch done = new CountDownLatch(1);
        RecycleBinHelper.restore(null, entries(recycled), new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                if (newStatus == 4 || newStatus == 5) {
                    done.countDown();
                }
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("milk", read(file));
        assertFalse(recycled.exists());

        assertEquals(4, new DeleteTask(fs, entries(gone), false, false).executeSync());
        assertFalse(gone.exists());
    }

    @Test
    public void batchRenameGivesEachFileItsNewNameAndStopsOnATakenOne() throws Exception {
        File dir = tmp.newFolder("pics");
        File a = write(new File(dir, "a.jpg"), "1");
        File b = write(new File(dir, "b.jpg"), "2");
        write(new File(dir, "taken.jpg"), "3");
        List<FileEntry2> files = entries(a, b);
        files.get(0).putAttribute(FileOperationTask.NEW_NAME, "pic01.jpg");
        files.get(1).putAttribute(FileOperationTask.NEW_NAME, "pic02.jpg");

        assertEquals(4, new FileOperationTask(null, files, dir.getPath()).executeSync());
        assertEquals("1", read(new File(dir, "pic01.jpg")));
        assertEquals("2", read(new File(dir, "pic02.jpg")));

        List<FileEntry2> clash = entries(new File(dir, "pic01.jpg"));
        clash.get(0).putAttribute(FileOperationTask.NEW_NAME, "taken.jpg");
        FileOperationTask task = new FileOperationTask(null, clash, dir.getPath());
        assertEquals(5, task.executeSync());
        assertEquals(10000, task.getResult().code);
        assertTrue(new File(dir, "pic01.jpg").exists());
    }

    @Test
    public void encryptedFilesOpenOnlyWithTheirPassword() throws Exception {
        File dir = tmp.newFolder("secret");
        File plain = write(new File(dir, "diary.txt"), "dear diary");
        EncryptTask encrypt = new EncryptTask(entries(dir));
        encrypt.setCallback(new TaskCallback() {
            @Override
            public void onStateChange(Task task, State state) {
                ((EncryptState) state).password = "s3cret";
                task.postEvent(5, state);
            }
        });
        assertEquals(4, encrypt.executeSync());
        assertFalse(plain.exists());
        File locked = new File(encrypt.getOutputPaths().get(0));
        assertTrue(locked.getName().endsWith(".eslock"));
        assertFalse(read(locked).contains("dear diary"));

        try {
            new FileDecryptor(new LocalFileEntry(locked), "wrong", false).decrypt();
            throw new AssertionError("wrong password accepted");
        } catch (com.manager.fs.util.EncryptException e) {
            assertEquals("Password is incorrect", e.getMessage());
        }
        FileDecryptor decryptor = new FileDecryptor(new LocalFileEntry(locked), "s3cret", false);
        assertTrue(decryptor.decrypt());
        assertEquals(plain.getPath(), decryptor.getOutputPath());
        assertEquals("dear diary", read(plain));
        assertFalse(locked.exists());
    }
}
