package managerfile;

import static com.dalnovan.filemanager.TestViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.app.HideListActivity;
import com.dalnovan.filemanager.pop.utils.HiddenPathStore;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;
import com.manager.fs.impl.local.LocalFileEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArchiveAndHideTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static ExtractCallback into(File dir, final boolean overwrite) {
        ExtractCallback callback = new ExtractCallback(null, dir.getPath()) {
            @Override
            public String requestPassword() {
                return null;
            }
        };
        callback.setOverwriteConfirmed(overwrite);
        callback.setApplyToAll(true);
        return callback;
    }

    @Test
    public void createdArchivesCanBeBrowsedAndExtractedWholeOrInPart() throws Exception {
        File src = tmp.newFolder("project");
        write(new File(src, "readme.txt"), "hello");
        write(new File(src, "docs/guide.md"), "# guide");
        List<FileEntry2> sources = Collections.<FileEntry2>singletonList(new LocalFileEntry(src));

        for (String name : Arrays.asList("project.zip", "project.7z")) {
            File archive = new File(tmp.getRoot(), name);
            ArchiveCreateTask create = new ArchiveCreateTask(sources, archive.getPath());
            assertEquals(4, create.executeSync());
            assertEquals(5, new ArchiveCreateTask(sources, archive.getPath()).executeSync());

            ArchiveSession session = ArchiveOpener.open(archive.getPath(), "UTF-8", true);
            session.load();
            assertFalse(session.isEncrypted());
            File[] top = session.getRoot().listFiles();
            assertEquals(1, top.length);
            assertEquals("project", top[0].getName());
            File guide = session.findEntry("/project/docs/guide.md");
            assertNotNull(guide);
            assertEquals(7, guide.length());
            assertEquals("/project/docs", guide.getParentFile().getPath());

            File some = tmp.newFolder("some-" + name);
            session.extract(Collections.singletonList("/project/docs"), into(some, false));
            assertEquals("# guide", read(new File(some, "project/docs/guide.md")));
            assertFalse(new File(some, "project/readme.txt").exists());

            File all = tmp.newFolder("all-" + name);
            write(new File(all, "project/readme.txt"), "mine");
            session.extractAll(into(all, false));
            assertEquals("mine", read(new File(all, "project/readme.txt")));
            assertEquals("# guide", read(new File(all, "project/docs/guide.md")));
            session.extractAll(into(all, true));
            assertEquals("hello", read(new File(all, "project/readme.txt")));
        }
    }

    @Test
    public void cancellingAZipWhileAFileIsCopiedIsNotReportedAsAnError() throws Exception {
        File src = tmp.newFolder("big");
        Files.write(new File(src, "data.bin").toPath(), new byte[200 * 1024]);
        File archive = new File(tmp.getRoot(), "big.zip");
        ArchiveCreateTask create = new ArchiveCreateTask(
                Collections.<FileEntry2>singletonList(new LocalFileEntry(src)), archive.getPath());
        create.addProgressListener((task, progress) -> {
            if (progress.processedSize > 0) {
                task.cancel();
            }
        });
        assertEquals(5, create.executeSync());
        assertFalse(create.getResult().detail instanceof TaskResult.Error);
        assertFalse(archive.exists());
    }

    @Test
    public void hideListRestoresOneOrAll() throws Exception {
        File a = tmp.newFolder("secret");
        File b = write(new File(tmp.getRoot(), "diary.txt"), "x");
        HiddenPathStore.restoreAll();
        HiddenPathStore.hide(a.getPath(), true);
        HiddenPathStore.hide(b.getPath(), false);
        HiddenPathStore.save();
        assertTrue(HiddenPathStore.isHidden(b.getPath()));

        ActivityController<HideListActivity> controller = Robolectric.buildActivity(HideListActivity.class).setup();
        HideListActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("diary.txt", ((TextView) row.findViewById(R.id.hidelist_item_name)).getText().toString());
        ((Button) row.findViewById(R.id.hidelist_delete)).performClick();

        assertFalse(HiddenPathStore.isHidden(b.getPath()));
        assertTrue(HiddenPathStore.isHidden(a.getPath()));
        assertEquals(1, list.getAdapter().getCount());

        String restoreAll = activity.getString(R.string.hide_list_restore_all);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.view.View) findText(activity.getWindow().getDecorView(), restoreAll).getParent()).performClick();
        assertEquals(0, HiddenPathStore.getHiddenItems().length);
        assertEquals(0, list.getAdapter().getCount());
    }
}
