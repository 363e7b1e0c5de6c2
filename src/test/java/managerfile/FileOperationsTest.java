package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Notification;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.app.compress.PasswordPromptDialog;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.pop.app.ShowDialogActivity;
import com.dalnovan.filemanager.ui.dialog.EncryptPasswordDialog;
import com.dalnovan.filemanager.ui.dialog.FileNameDialog;
import com.dalnovan.filemanager.ui.dialog.TaskProgressDialog;
import com.dalnovan.filemanager.view.ArchiveBrowserView;
import com.dalnovan.filemanager.view.FileListView;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.FileDecryptor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileSystemManager fs;

    @Before
    public void setUp() {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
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
    public void moveIntoAFolderKeepsTheSourceFilesItSkipped() throws Exception {
        File src = tmp.newFolder("src", "docs");
        write(new File(src, "a.txt"), "new a");
        write(new File(src, "b.txt"), "b");
        File dst = tmp.newFolder("dst");
        write(new File(dst, "docs/a.txt"), "old a");

        CopyTask move = new CopyTask(fs, entries(src), new LocalFileEntry(dst), true);
        move.setCallback(answering(2, new java.util.ArrayList<String>()));
        assertEquals(4, move.executeSync());
        assertEquals("old a", read(new File(dst, "docs/a.txt")));
        assertEquals("b", read(new File(dst, "docs/b.txt")));
        assertEquals("new a", read(new File(src, "a.txt")));
        assertFalse(new File(src, "b.txt").exists());
    }

    @Test
    public void bigCloudFilePastedFromTheMainScreenGoesInSegmentsPausesCancelsAndResumes() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(com.manager.fs.impl.pcs.PcsFileSystem.KEY_LOCAL_ROOT, tmp.newFolder("drive").getPath()).commit();
        FileSystemManager manager = FileSystemManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setMultithreadCopyEnabled(true);
        byte[] big = new byte[3 << 20];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 13 + (i >> 12));
        }
        manager.mkdirs("pcs://alice@pcs/iso");
        try (java.io.OutputStream out = manager.openOutputStream("pcs://alice@pcs/iso/big.iso", 0, false)) {
            out.write(big);
        }
        final File dst = tmp.newFolder("dst");
        final File target = new File(dst, "big.iso");
        final File cache = com.dalnovan.filemanager.pop.multicopy.MultiThreadCopy.getCacheFile(target.getPath());
        final FileExplorerActivity activity = openScreen(dst);
        for (int round = 0; round < 2; round++) {
            activity.openPath("pcs://alice@pcs/iso");
            await(() -> "pcs://alice@pcs/iso".equals(activity.getCurrentPage().getPath()) && !activity.getCurrentPage().isBusy());
            menu(activity, R.string.action_copy, "big.iso");
            activity.openPath(dst.getPath());
            await(() -> dst.getPath().equals(activity.getCurrentPage().getPath()) && !activity.getCurrentPage().isBusy());
            menu(activity, R.string.action_paste);
            if (round == 0) {
                await(() -> target.length() == big.length && Arrays.equals(big, Files.readAllBytes(target.toPath())) && !cache.exists());
            }
        }

        // Pasted again over its copy: while the overwrite question waits, the segments get a gate.
        await(() -> showing(OverwriteDialog.class) != null);
        Dialog ask = showing(OverwriteDialog.class);
        final Task task = Task.findById(taskNotification(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE))).getLongExtra("task_id", -1));
        final List<String> threads = new java.util.concurrent.CopyOnWriteArrayList<String>();
        final java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        task.addProgressListener(new TaskStatus() {
            @Override
            public void onProgress(Task t, TaskStatus.BackupProgress progress) {
                if (Thread.currentThread().getName().startsWith("MultiThreadCopy-")) {
                    threads.add(Thread.currentThread().getName());
                    try {
                        gate.await(5, java.util.concurrent.TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        ask.findViewById(R.id.dialog_button_confirm).performClick();
        await(() -> !threads.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Dialog progress = TaskProgressDialog.dialogsByTaskId.get(task.getTaskId());
        progress.findViewById(R.id.dialog_button_confirm).performClick();
        assertEquals(3, task.getStatus());
        gate.countDown();
        Thread.sleep(300);
        long pausedAt = task.progress.processedSize;
        Thread.sleep(300);
        assertEquals(pausedAt, task.progress.processedSize);
        assertTrue(pausedAt < big.length);

        long cancelledAt = System.currentTimeMillis();
        progress.findViewById(R.id.dialog_button_cancel).performClick();
        await(() -> task.getStatus() == 5 && task.getResult().code == 1
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("MultiThreadCopy-")));
        assertTrue(System.currentTimeMillis() - cancelledAt < 3000);
        assertTrue(threads.containsAll(Arrays.asList("MultiThreadCopy-0", "MultiThreadCopy-1", "MultiThreadCopy-2", "MultiThreadCopy-3")));

        // A retry offered "resume" goes on from the segments its cache file kept.
        long cached = 0;
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(cache))) {
            in.readLong();
            for (int i = in.readInt(); i > 0; i--) {
                cached += in.readLong();
            }
        }
        CopyTask retry = new CopyTask(manager, Collections.singletonList(manager.getFile("pcs://alice@pcs/iso/big.iso")),
                new LocalFileEntry(dst), false);
        retry.setRetry(true);
        retry.setCallback(new TaskCallback() {
            @Override
            public void onStateChange(Task task, State state) {
                state.result = ((FileState) state).resume ? 4 : 3;
                task.postEvent(5, state);
            }
        });
        final List<Long> resumedAt = new java.util.ArrayList<Long>();
        retry.addProgressListener(new TaskStatus() {
            @Override
            public void onProgress(Task task, TaskStatus.BackupProgress progress) {
                if (!Thread.currentThread().getName().startsWith("MultiThreadCopy-")) {
                    resumedAt.add(progress.processedSize);
                }
            }
        });
        assertEquals(4, retry.executeSync());
        assertTrue(Arrays.equals(big, Files.readAllBytes(target.toPath())));
        assertTrue(cached > 0 && resumedAt.contains(cached));
        assertFalse(cache.exists());
    }

    @Test
    public void moveTakesTheSourceAwayAndRefusesItsOwnSubfolder() throws Exception {
        final File src = tmp.newFolder("music");
        write(new File(src, "song.mp3"), "la");
        final File dst = tmp.newFolder("backup");
        final FileExplorerActivity activity = openScreen(tmp.getRoot());
        menu(activity, R.string.action_move, "music");
        activity.openPath(dst.getPath());
        await(() -> dst.getPath().equals(activity.getCurrentPage().getPath()) && !activity.getCurrentPage().isBusy());
        menu(activity, R.string.action_paste);
        await(() -> !src.exists() && new File(dst, "music/song.mp3").exists());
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
    public void pasteInTheWindowPanelCopiesTheClipboardIntoAnEmptyFolder() throws Exception {
        File src = tmp.newFolder("photos");
        write(new File(src, "cat.jpg"), "meow");
        final File empty = tmp.newFolder("empty");
        final FileExplorerActivity activity = openScreen(src);
        menu(activity, R.string.action_copy, "cat.jpg");
        activity.openPath(empty.getPath());
        await(() -> empty.getPath().equals(activity.getCurrentPage().getPath()) && !activity.getCurrentPage().isBusy());

        // The window panel (a long press on the new window button) names what the clipboard holds.
        activity.findViewById(R.id.main_tab_new_btn).performLongClick();
        View panel = activity.getMultiWindowRoot();
        assertTrue(com.dalnovan.filemanager.TestViews.findText(panel, "cat.jpg") != null);
        com.dalnovan.filemanager.TestViews.findText(panel, activity.getString(R.string.action_paste)).performClick();
        await(() -> new File(empty, "cat.jpg").exists() && activity.getCurrentPage().getItems().size() == 1);
        assertEquals("meow", read(new File(empty, "cat.jpg")));
    }

    @Test
    public void deleteGoesToTheRecycleBinAndRestoreBringsItBack() throws Exception {
        final File file = write(new File(tmp.newFolder("notes"), "todo.txt"), "milk");
        File gone = write(new File(tmp.getRoot(), "notes/old.txt"), "x");
        final FileExplorerActivity activity = openScreen(file.getParentFile());

        menu(activity, R.string.action_delete, "todo.txt").findViewById(R.id.dialog_button_confirm).performClick();
        await(() -> !file.exists());
        File[] binItems = RecycleBinHelper.getRecycleBinDir().listFiles();
        File recycled = null;
        for (File item : binItems) {
            if (file.getPath().equals(RecycleBinHelper.getOriginalPath(item.getPath()))) {
                recycled = item;
            }
        }
        assertTrue(recycled != null && recycled.exists());

        // The bin's page offers Restore in an item's properties.
        final String bin = RecycleBinHelper.getRecycleBinDir().getPath();
        activity.openPath(bin);
        await(() -> bin.equals(activity.getCurrentPage().getPath()) && !activity.getCurrentPage().isBusy());
        menu(activity, R.string.property_title, recycled.getName()).findViewById(R.id.dialog_button_confirm).performClick();
        await(() -> file.exists());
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

    /** a.txt and b.txt copied from the main screen and pasted into to, where both names are taken: the paste asks. */
    private FileExplorerActivity pasteOverTakenNames(File from, final File to) throws Exception {
        write(new File(from, "a.txt"), "new a");
        write(new File(from, "b.txt"), "new b");
        write(new File(to, "a.txt"), "old a");
        write(new File(to, "b.txt"), "old b");
        final FileExplorerActivity activity = openScreen(from);
        menu(activity, R.string.action_copy, "a.txt", "b.txt");
        activity.openPath(to.getPath());
        await(() -> to.getPath().equals(activity.getCurrentPage().getPath()) && !activity.getCurrentPage().isBusy());
        menu(activity, R.string.action_paste);
        await(() -> showing(OverwriteDialog.class) != null);
        return activity;
    }

    /** A file read while a task rewrites it may be missing for a moment: that counts as not done yet. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            try {
                if (done.call()) {
                    break;
                }
            } catch (java.nio.file.NoSuchFileException e) {
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static FileExplorerActivity openScreen(File dir) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class).setData(Uri.fromFile(dir));
        final FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, start).setup().get();
        await(() -> !activity.getCurrentPage().isBusy());
        return activity;
    }

    /** Selects the named files of the shown folder and picks an entry of the long-press menu. */
    static Dialog menu(FileExplorerActivity activity, int entry, final String... names) throws Exception {
        final FileListView page = activity.getCurrentPage();
        await(() -> {
            int shown = 0;
            for (int i = 0; !page.isBusy() && i < page.getRecyclerView().getAdapter().getItemCount(); i++) {
                shown += Arrays.asList(names).contains(page.getItem(i).getName()) ? 1 : 0;
            }
            return !page.isBusy() && shown == names.length;
        });
        page.setSelectMode(names.length > 0);
        for (String name : names) {
            for (int i = 0; i < page.getRecyclerView().getAdapter().getItemCount(); i++) {
                if (page.getItem(i).getName().equals(name)) {
                    page.toggleSelection(i);
                }
            }
        }
        FileOperationMenu.show(activity, page);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (activity.getString(entry).equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void newInTheBottomMenuMakesAFolderOfTheTypedName() throws Exception {
        File dir = tmp.newFolder("docs");
        final FileExplorerActivity activity = openScreen(dir);
        ((View) find(activity.findViewById(R.id.main_bottom_menu), TextView.class).getParent()).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof FileNameDialog);
        find(ask.getWindow().getDecorView(), EditText.class).setText("Letters");
        ask.findViewById(R.id.dialog_button_confirm).performClick();
        assertTrue(new File(dir, "Letters").isDirectory());
        await(() -> activity.getCurrentPage().getDataCount() == 1);
    }

    @Test
    public void renameAndBatchRenameFromTheLongPressMenuCheckTheNames() throws Exception {
        File dir = tmp.newFolder("pics");
        final File a = write(new File(dir, "a.jpg"), "1");
        write(new File(dir, "b.jpg"), "2");
        final FileExplorerActivity activity = openScreen(dir);

        Dialog rename = menu(activity, R.string.action_rename, "a.jpg");
        assertTrue(rename instanceof FileNameDialog);
        EditText name = find(rename.getWindow().getDecorView(), EditText.class);
        for (String refused : new String[]{"  ", "x/y", "a?.jpg"}) {
            name.setText(refused);
            rename.findViewById(R.id.dialog_button_confirm).performClick();
            assertTrue(rename.isShowing());
        }
        name.setText("c.jpg");
        rename.findViewById(R.id.dialog_button_confirm).performClick();
        assertFalse(rename.isShowing());
        assertFalse(a.exists());
        assertEquals("1", read(new File(dir, "c.jpg")));

        Dialog numbers = menu(activity, R.string.batch_rename, "b.jpg", "c.jpg");
        type(numbers, R.id.new_name_1, "pic");
        type(numbers, R.id.num_start_value, "09");
        numbers.findViewById(R.id.dialog_button_confirm).performClick();
        final File pic9 = new File(dir, "pic09.jpg");
        final File pic10 = new File(dir, "pic10.jpg");
        await(() -> pic9.exists() && pic10.exists());
        assertEquals("2", read(pic9));
        assertEquals("1", read(pic10));
        await(() -> "pic09.jpg".equals(activity.getCurrentPage().getItem(0).getName()));

        Dialog prefix = menu(activity, R.string.batch_rename, "pic09.jpg", "pic10.jpg");
        prefix.findViewById(R.id.opt_2).performClick();
        type(prefix, R.id.new_name_2, "new_");
        type(prefix, R.id.new_ext_name, "png");
        prefix.findViewById(R.id.dialog_button_confirm).performClick();
        final File renamed = new File(dir, "new_pic10.png");
        await(() -> renamed.exists() && new File(dir, "new_pic09.png").exists());
        assertEquals(2, dir.list().length);
    }

    @Test
    public void pasteAsksOnceForAllTakenNamesAndDeleteAsksWhenTheBinFails() throws Exception {
        final File from = tmp.newFolder("from");
        final File to = tmp.newFolder("to");
        final FileExplorerActivity activity = pasteOverTakenNames(from, to);
        Dialog ask = showing(OverwriteDialog.class);
        ((CheckBox) ask.findViewById(R.id.cbxApplyToAll)).setChecked(true);
        ask.findViewById(R.id.dialog_button_confirm).performClick();
        await(() -> "new b".equals(read(new File(to, "b.txt"))));
        assertEquals("new a", read(new File(to, "a.txt")));
        assertTrue(ShadowDialog.getLatestDialog() != ask || !ask.isShowing());

        // A taken encrypted name is asked with the rename choice.
        write(new File(from, "c.eslock"), "new c");
        final File oldC = write(new File(to, "c.eslock"), "old c");
        activity.openPath(from.getPath());
        await(() -> from.getPath().equals(activity.getCurrentPage().getPath()));
        menu(activity, R.string.action_copy, "c.eslock");
        activity.openPath(to.getPath());
        await(() -> to.getPath().equals(activity.getCurrentPage().getPath()));
        menu(activity, R.string.action_paste);
        await(() -> showing(OverwriteConflictDialog.class) != null);
        showing(OverwriteConflictDialog.class).findViewById(R.id.dialog_button_neutral).performClick();
        await(() -> to.list().length == 4);
        assertEquals("old c", read(oldC));

        // The bin cannot be made (a file holds its name): the user is asked, and deletes for good.
        File bin = RecycleBinHelper.getRecycleBinDir();
        File aside = new File(bin.getPath() + ".aside");
        boolean moved = bin.exists() && bin.renameTo(aside);
        write(bin, "not a folder");
        try {
            menu(activity, R.string.action_delete, "a.txt").findViewById(R.id.dialog_button_confirm).performClick();
            await(() -> showing(RecycleFailedDialog.class) != null);
            showing(RecycleFailedDialog.class).findViewById(R.id.dialog_button_confirm).performClick();
            await(() -> !new File(to, "a.txt").exists());
            assertTrue(new File(to, "b.txt").exists());
        } finally {
            bin.delete();
            if (moved) {
                aside.renameTo(bin);
            }
        }
    }

    @Test
    public void pasteWithoutRoomFailsBeforeCopyingAndRetryCopiesOnceThereIsRoom() throws Exception {
        final File from = tmp.newFolder("big");
        write(new File(from, "movie.mp4"), new String(new char[20000]).replace('\0', 'x'));
        final File to = tmp.newFolder("small");
        ShadowStatFs.registerStats(to, 100, 2, 2);
        final FileExplorerActivity activity = openScreen(from);
        menu(activity, R.string.action_copy, "movie.mp4");
        activity.openPath(to.getPath());
        await(() -> to.getPath().equals(activity.getCurrentPage().getPath()) && !activity.getCurrentPage().isBusy());

        menu(activity, R.string.action_paste);
        await(() -> showing(TaskProgressDialog.class) != null);
        final Dialog progress = showing(TaskProgressDialog.class);
        final TextView warning = progress.findViewById(R.id.task_warning);
        await(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_enough_space), warning.getText().toString());
        assertEquals(0, to.list().length);

        ShadowStatFs.registerStats(to, 100, 10, 10);
        Button retry = progress.findViewById(R.id.dialog_button_confirm);
        assertEquals(activity.getString(R.string.message_retry), retry.getText().toString());
        retry.performClick();
        await(() -> new File(to, "movie.mp4").length() == 20000
                && String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(activity.getString(R.string.progress_success)));
    }

    @Test
    public void progressDialogPausesResumesHidesToItsNotificationAndCancels() throws Exception {
        final File from = tmp.newFolder("src");
        final File to = tmp.newFolder("dst");
        final File a = new File(to, "a.txt");
        final File b = new File(to, "b.txt");
        // The copy waits on the taken a.txt while its progress dialog comes up after its delay.
        final FileExplorerActivity activity = pasteOverTakenNames(from, to);
        Dialog askA = showing(OverwriteDialog.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        Intent tap = taskNotification(notifications);
        final Task task = Task.findById(tap.getLongExtra("task_id", -1));
        assertEquals(2, task.getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Dialog progress = TaskProgressDialog.dialogsByTaskId.get(task.getTaskId());
        assertTrue(progress.isShowing());

        progress.findViewById(R.id.dialog_button_confirm).performClick();
        assertEquals(3, task.getStatus());
        askA.findViewById(R.id.dialog_button_confirm).performClick();
        await(() -> !task.pausePending);
        assertTrue(a.exists() && a.length() == 0);
        progress.findViewById(R.id.dialog_button_confirm).performClick();
        await(() -> showing(OverwriteDialog.class) != null && showing(OverwriteDialog.class) != askA);
        assertEquals("new a", read(a));

        // Hidden, the copy goes on with its notification, which brings the dialog back to cancel it.
        progress.findViewById(R.id.dialog_button_neutral).performClick();
        assertFalse(progress.isShowing());
        assertEquals(2, task.getStatus());
        assertTrue(taskNotification(notifications) != null);
        Robolectric.buildActivity(ShowDialogActivity.class, tap).setup();
        await(() -> TaskProgressDialog.dialogsByTaskId.get(task.getTaskId()) != progress
                && TaskProgressDialog.dialogsByTaskId.get(task.getTaskId()).isShowing());
        TaskProgressDialog.dialogsByTaskId.get(task.getTaskId()).findViewById(R.id.dialog_button_cancel).performClick();
        await(() -> task.getStatus() == 5 && task.getResult().code == 1);
        assertEquals("old b", read(b));
        assertTrue(taskNotification(notifications) == null);
    }

    /** The tap intent of the posted notification that reopens a task's progress dialog. */
    private static Intent taskNotification(ShadowNotificationManager notifications) {
        Intent tap = null;
        for (Notification n : notifications.getAllNotifications()) {
            Intent saved = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            tap = saved != null && saved.hasExtra("task_id") ? saved : tap;
        }
        return tap;
    }

    private static String locked(File dir) {
        for (String name : dir.list()) {
            if (name.endsWith(".eslock")) {
                return name;
            }
        }
        return null;
    }

    /** The newest dialog of that type on screen; a task's progress dialog may come up after it. */
    private static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    private static void answerPassword(String password, boolean twice) throws Exception {
        await(() -> showing(EncryptPasswordDialog.class) != null);
        Dialog ask = showing(EncryptPasswordDialog.class);
        type(ask, R.id.encrypt_password, password);
        if (twice) {
            type(ask, R.id.encrypt_password_confirm, password);
        }
        ask.findViewById(R.id.dialog_button_confirm).performClick();
        assertFalse(ask.isShowing());
    }

    @Test
    public void encryptAndDecryptFromTheLongPressMenuTakeThePassword() throws Exception {
        final File dir = tmp.newFolder("vault");
        final File plain = write(new File(dir, "diary.txt"), "dear diary");
        final FileExplorerActivity activity = openScreen(dir);

        menu(activity, R.string.action_encrypt, "diary.txt");
        answerPassword("s3cret", true);
        await(() -> !plain.exists() && locked(dir) != null);

        menu(activity, R.string.action_decrypt, locked(dir));
        answerPassword("wrong", false);
        Thread.sleep(500);
        await(() -> !plain.exists() && locked(dir) != null);
        menu(activity, R.string.action_decrypt, locked(dir));
        answerPassword("s3cret", false);
        await(() -> plain.exists() && locked(dir) == null);
        assertEquals("dear diary", read(plain));
    }

    @Test
    public void archivesAreMadeBrowsedAndPartlyExtractedFromTheMainScreen() throws Exception {
        final File dir = tmp.newFolder("work");
        write(new File(dir, "project/readme.txt"), "hello");
        write(new File(dir, "project/docs/guide.md"), "# guide");
        final FileExplorerActivity activity = openScreen(dir);
        menu(activity, R.string.action_compress, "project");
        final File zip = new File(dir, "project.zip");
        await(() -> activity.getCurrentPage().getRecyclerView().getAdapter().getItemCount() == 2);
        for (File f : new File[]{new File(dir, "project/docs/guide.md"), new File(dir, "project/docs"),
                new File(dir, "project/readme.txt"), new File(dir, "project")}) {
            assertTrue(f.delete());
        }

        activity.openFile(zip.getName(), zip.getPath());
        await(() -> activity.getCurrentPage() instanceof ArchiveBrowserView && !activity.getCurrentPage().isBusy()
                && activity.getCurrentPage().getRecyclerView().getAdapter().getItemCount() == 1);
        final FileListView archive = activity.getCurrentPage();
        archive.getItemClickListener().onItemClick(archive.getRecyclerView(), null, 0);
        menu(activity, R.string.action_extract, "docs");
        final File guide = new File(dir, "project/docs/guide.md");
        await(() -> guide.exists() && guide.length() == 7);
        assertFalse(new File(dir, "project/readme.txt").exists());
    }

    /** Answers the archive's password prompt; a refused password is told by a toast. */
    private static void zipPassword(FileExplorerActivity activity, String password, boolean refused) throws Exception {
        await(() -> showing(PasswordPromptDialog.class) != null);
        PasswordPromptDialog ask = showing(PasswordPromptDialog.class);
        ShadowToast.reset();
        type(ask, R.id.etPassword, password);
        ask.getConfirmButton().performClick();
        final String wrong = activity.getString(R.string.msg_wrong_password);
        await(() -> refused == wrong.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordZipIsBrowsedAndExtractedOnlyWithItsPassword() throws Exception {
        final File dir = tmp.newFolder("locked");
        File src = tmp.newFolder("src");
        write(new File(src, "project/readme.txt"), "hello");
        write(new File(src, "project/docs/guide.md"), "# guide");
        final File zip = new File(dir, "project.zip");
        ZipParameters aes = new ZipParameters();
        aes.setEncryptFiles(true);
        aes.setEncryptionMethod(EncryptionMethod.AES);
        try (net.lingala.zip4j.ZipFile out = new net.lingala.zip4j.ZipFile(zip, "s3cret".toCharArray())) {
            out.addFolder(new File(src, "project"), aes);
        }
        final FileExplorerActivity activity = openScreen(dir);

        menu(activity, R.string.action_extract, "project.zip");
        zipPassword(activity, "wrong", true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        zipPassword(activity, "s3cret", false);
        final File readme = new File(dir, "project/project/readme.txt");
        final File extracted = new File(dir, "project/project/docs/guide.md");
        await(() -> readme.exists() && readme.length() == 5 && extracted.exists() && extracted.length() == 7);
        assertEquals("# guide", read(extracted));

        activity.openFile(zip.getName(), zip.getPath());
        zipPassword(activity, "wrong", true);
        zipPassword(activity, "s3cret", false);
        await(() -> activity.getCurrentPage() instanceof ArchiveBrowserView && !activity.getCurrentPage().isBusy()
                && activity.getCurrentPage().getRecyclerView().getAdapter().getItemCount() == 1);
        final FileListView archive = activity.getCurrentPage();
        archive.getItemClickListener().onItemClick(archive.getRecyclerView(), null, 0);
        menu(activity, R.string.action_extract, "docs");
        zipPassword(activity, "wrong", true);
        final File guide = new File(dir, "project/docs/guide.md");
        assertFalse(guide.exists());
        zipPassword(activity, "s3cret", false);
        await(() -> guide.exists() && guide.length() == 7);
        assertFalse(new File(dir, "project/readme.txt").exists());
    }

    /** A zip holding the one file. */
    private static void zipOf(File zip, File content) throws Exception {
        try (net.lingala.zip4j.ZipFile out = new net.lingala.zip4j.ZipFile(zip)) {
            out.addFile(content);
        }
    }

    @Test
    public void anotherArchiveOpenedFromATemporaryOneIsShownAndOnlyTheTemporaryOneIsDeleted() throws Exception {
        File attachment = new File(tmp.newFolder("mail"), "attachment.zip");
        File report = new File(tmp.newFolder("docs"), "report.zip");
        zipOf(attachment, write(new File(tmp.getRoot(), "a.txt"), "a"));
        zipOf(report, write(new File(tmp.getRoot(), "b.txt"), "b"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class)
                .setData(Uri.fromFile(attachment.getParentFile())).putExtra("isTmpFile", true);
        final FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, start).setup().get();
        activity.openFile(attachment.getName(), attachment.getPath());
        await(() -> activity.getCurrentPage() instanceof ArchiveBrowserView
                && activity.getCurrentPage().getRecyclerView().getAdapter().getItemCount() == 1);

        activity.openFile(report.getName(), report.getPath());
        await(() -> "b.txt".equals(activity.getCurrentPage().getFileList().get(0).getName()));
        assertTrue(report.exists());
        assertFalse(attachment.exists());
    }

    @Test
    public void anotherArchiveOfTheSameFolderOpenedFromAnArchiveShowsItsOwnEntries() throws Exception {
        File dir = tmp.newFolder("zips");
        File first = new File(dir, "first.zip");
        File second = new File(dir, "second.zip");
        zipOf(first, write(new File(tmp.getRoot(), "a.txt"), "a"));
        zipOf(second, write(new File(tmp.getRoot(), "b.txt"), "b"));
        final FileExplorerActivity activity = openScreen(dir);
        activity.openFile(first.getName(), first.getPath());
        await(() -> activity.getCurrentPage() instanceof ArchiveBrowserView
                && activity.getCurrentPage().getFileList().toString().contains("a.txt"));
        activity.openFile(second.getName(), second.getPath());
        await(() -> activity.getCurrentPage().getFileList().toString().contains("b.txt"));
    }

    @Test
    public void anArchiveThatCannotBeOpenedEndsItsWaitWithAMessage() throws Exception {
        final File gone = new File(tmp.getRoot(), "gone.zip");
        final FileExplorerActivity activity = openScreen(tmp.getRoot());
        ShadowToast.reset();
        activity.openPath("archive://" + gone.getPath());
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(gone.getPath()));
        assertEquals(View.GONE, activity.getCurrentPage().getRootView().findViewById(R.id.progressView).getVisibility());
    }
}
