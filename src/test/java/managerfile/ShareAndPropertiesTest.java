package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.AppPaths;
import com.dalnovan.filemanager.pop.app.FileChooserActivity;
import com.dalnovan.filemanager.pop.app.FileContentProvider;
import com.dalnovan.filemanager.pop.app.FileSaveToActivity;
import com.dalnovan.filemanager.pop.app.SaveToESActivity;
import com.dalnovan.filemanager.pop.utils.HiddenPathStore;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.ShareTitleDialog;
import com.dalnovan.filemanager.util.ShortcutUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.impl.local.LocalFileEntry;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPropertiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
        ShadowEnvironment.setExternalStorageState("mounted");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Runs the main looper until the condition holds (background work reports there). */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into the latest dialog's field and presses its confirm button. */
    private static void answerLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void propertiesCountTheFolderSizeAndContents() throws Exception {
        File dir = tmp.newFolder("album");
        write(new File(dir, "a.txt"), "abc");
        write(new File(dir, "sub/b.txt"), "hello");
        write(new File(tmp.getRoot(), "note.txt"), "hello!");
        final FileExplorerActivity activity = FileOperationsTest.openScreen(tmp.getRoot());

        final Dialog file = FileOperationsTest.menu(activity, R.string.property_title, "note.txt");
        await(() -> ((TextView) file.findViewById(R.id.property_size_text)).getText().toString().contains("(6 "));
        assertEquals(View.GONE, file.findViewById(R.id.property_contains_text).getVisibility());
        file.dismiss();

        final Dialog dialog = FileOperationsTest.menu(activity, R.string.property_title, "album");
        final TextView size = dialog.findViewById(R.id.property_size_text);
        await(() -> size.getText().toString().contains("(8 "));
        assertEquals(activity.getString(R.string.property_contains, 2, 1),
                ((TextView) dialog.findViewById(R.id.property_contains_text)).getText().toString());

        // The usage row lists the subfolder with its share of the folder's size.
        final ViewGroup usage = dialog.findViewById(R.id.usage_analyse_row);
        await(() -> usage.getChildCount() == 1);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) usage.getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("sub", ((TextView) row.findViewById(R.id.label_item_listview_diskusage)).getText().toString());
        assertEquals("62.5%", ((TextView) row.findViewById(R.id.rate_item_listview_diskusage)).getText().toString());
    }

    @Test
    public void bookmarksAreAddedAndRenamed() throws Exception {
        File dir = tmp.newFolder("music");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BookmarkUtils.showAddBookmarkDialog(activity, dir.getName(), dir.getName(), new LocalFileEntry(dir));
        answerLatestDialog("Tunes");
        File bookmark = new File(ShortcutUtils.getBookmarkDir(), "Tunes");
        assertTrue(bookmark.exists());
        shadowOf(Looper.getMainLooper()).idle();
        // The message names the bookmark.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("Tunes"));
        String target = ShortcutUtils.readShortcut(bookmark).targetLocation;

        BookmarkUtils.showRenameDialog(activity, "Tunes", null);
        answerLatestDialog("Songs");
        File renamed = new File(AppPaths.bookmarkDir, "Songs");
        assertFalse(bookmark.exists());
        assertEquals(target, ShortcutUtils.readShortcut(renamed).targetLocation);
        assertEquals("Songs", ShortcutUtils.readShortcut(renamed).shortcutName);

        // a name with a special character is refused and changes nothing
        BookmarkUtils.showRenameDialog(activity, "Songs", null);
        answerLatestDialog("a/b");
        assertTrue(renamed.exists());
    }

    @Test
    public void sharingASelectionSkipsHiddenFilesAndSendsTheRest() throws Exception {
        File dir = tmp.newFolder("docs");
        write(new File(dir, "a.txt"), "1");
        write(new File(dir, "b.txt"), "2");
        File secret = write(new File(dir, "secret.txt"), "3");
        HiddenPathStore.restoreAll();
        HiddenPathStore.hide(secret.getPath(), false);
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class)
                    .setData(Uri.fromFile(dir));
            FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, start).setup().get();
            final FileListView page = activity.getCurrentPage();
            await(() -> !page.isBusy());
            assertEquals(2, page.getRecyclerView().getAdapter().getItemCount());

            page.setSelectMode(true);
            page.toggleSelection(0);
            page.toggleSelection(1);
            ShareTitleDialog.openSelectionDialog(activity, page);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, streams.size());
            assertEquals("a.txt b.txt", send.getStringExtra(Intent.EXTRA_SUBJECT));
        } finally {
            HiddenPathStore.restoreAll();
        }
    }

    @Test
    public void sharedStreamsAreSavedIntoTheChosenFolder() throws Exception {
        File source = write(new File(tmp.newFolder("elsewhere"), "photo.jpg"), "pixels");
        final File dest = tmp.newFolder("inbox");
        Intent share = new Intent(RuntimeEnvironment.getApplication(), SaveToESActivity.class)
                .setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, FileContentProvider.getUriForPathCompat(source.getPath()));
        SaveToESActivity activity = Robolectric.buildActivity(SaveToESActivity.class, share).setup().get();

        FileChooserActivity.Chooser chooser = (FileChooserActivity.Chooser) ShadowDialog.getLatestDialog();
        chooser.setCurrentPath(dest.getPath());
        chooser.findViewById(R.id.dialog_button_confirm).performClick();

        final File saved = new File(dest, "photo.jpg");
        await(() -> saved.exists() && saved.length() == 6);
        assertEquals("pixels", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertTrue(source.exists());
    }

    @Test
    public void saveAsReturnsTheChosenPathAndEncoding() throws Exception {
        File dest = tmp.newFolder("notes");
        write(new File(dest, "todo.txt"), "taken");
        Intent saveAs = new Intent(RuntimeEnvironment.getApplication(), FileSaveToActivity.class)
                .putExtra("filePath", "/elsewhere/todo.txt").putExtra("fileEncoding", "GBK");
        FileSaveToActivity activity = Robolectric.buildActivity(FileSaveToActivity.class, saveAs).setup().get();

        FileChooserActivity.Chooser chooser = (FileChooserActivity.Chooser) ShadowDialog.getLatestDialog();
        assertEquals("todo.txt", chooser.fileNameInput.getText().toString());
        assertEquals("GBK", chooser.encodingInput.getText().toString());
        chooser.setCurrentPath(dest.getPath());
        chooser.findViewById(R.id.dialog_button_confirm).performClick();
        assertFalse(activity.isFinishing());

        chooser.fileNameInput.setText("todo2.txt");
        chooser.findViewById(R.id.dialog_button_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(new File(dest, "todo2.txt").getPath(), result.getStringExtra("filePath"));
        assertEquals("GBK", result.getStringExtra("fileEncoding"));
    }
}
