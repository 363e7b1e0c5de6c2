package managerfile;

import static com.dalnovan.filemanager.TestViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.dalnovan.filemanager.pop.app.finder.data.FinderGroupData;
import com.dalnovan.filemanager.pop.app.finder.data.FinderItemData;
import com.dalnovan.filemanager.pop.view.SearchFilter;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.impl.local.LocalFileEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchAndFinderTest {
    private static final long MB = 1024 * 1024;
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<FileEntry2> files;

    @Before
    public void makeFiles() throws IOException {
        long now = System.currentTimeMillis();
        files = new ArrayList<FileEntry2>();
        files.add(entry("small_report.txt", 10 * 1024, now));
        files.add(entry("medium_report.txt", 2 * MB, now - 10 * DAY));
        files.add(entry("big_movie.bin", 12 * MB, now - 400 * DAY));
        files.add(new LocalFileEntry(tmp.newFolder("reports")));
    }

    private FileEntry2 entry(String name, long size, long modified) throws IOException {
        File f = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[(int) size]);
        out.close();
        assertTrue(f.setLastModified(modified));
        return new LocalFileEntry(f);
    }

    private List<String> names(FileFilter filter) {
        List<String> result = new ArrayList<String>();
        for (FileEntry2 e : files) {
            if (filter.accept(e)) {
                result.add(e.getName());
            }
        }
        return result;
    }

    @Test
    public void searchFilterMatchesKeywordAndSizeUntilReset() {
        SearchFilter filter = new SearchFilter();
        assertEquals(4, names(filter).size());

        filter.setKeyword("  REPORT ");
        assertEquals(Arrays.asList("small_report.txt", "medium_report.txt", "reports"), names(filter));

        filter.setSizeRange(MB, -1);
        assertEquals(Arrays.asList("medium_report.txt"), names(filter));

        filter.setKeyword("");
        assertEquals("REPORT", filter.getKeyword().trim());

        filter.reset();
        assertTrue(filter.isMatchAll());
        assertEquals(4, names(filter).size());
    }

    @Test
    public void finderSizeGroupIsSingleChoiceAndNarrowsList() {
        FinderGroupData size = FinderGroupData.create(FinderGroupData.GroupType.Size);
        FinderItemData oneToTen = size.addLabeledItem("1-10M").setMinSize(MB).setMaxSize(10 * MB);
        FinderItemData overTen = size.addLabeledItem(">10M").setMinSize(10 * MB).setMaxSize(-1);
        assertTrue(size.addLabeledItem("1-10M") == oneToTen);

        size.selectItem(oneToTen);
        size.selectItem(overTen);
        assertFalse(oneToTen.isChecked());
        assertTrue(overTen.isChecked());
        assertTrue(size.getSelectedItems().isEmpty());

        for (FinderItemData item : size.getItems()) {
            item.setApplied(item.isChecked());
        }
        List<FinderItemData> selected = size.getSelectedItems();
        assertEquals(1, selected.size());

        FinderManager.FilterParams params = new FinderManager.FilterParams();
        params.setSizeRange(selected.get(0).getMinSize(), selected.get(0).getMaxSize());
        assertEquals(Arrays.asList("big_movie.bin"), names(params));
    }

    @Test
    public void finderDisabledItemCannotBeSelected() {
        FinderGroupData type = FinderGroupData.create(FinderGroupData.GroupType.Type);
        FinderItemData book = type.addItem(1).setCategory("book://").setEnabled(false);
        FinderItemData music = type.addItem(2).setCategory("music://");
        type.selectItem(book);
        type.selectItem(music);
        assertFalse(book.isChecked());
        assertTrue(music.isChecked());
        assertTrue(type.findItem(2) == music);
    }

    @Test
    public void finderOnAFolderOpensTheFinderPageWithOnlyTheChosenType() throws Exception {
        TestStorage.grantAllFilesAccess();
        File storage = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        PathUtils.setMountsChanged(true);
        File trip = new File(storage, "Trip");
        assertTrue(new File(trip, "sub").mkdirs() && new File(trip, ".thumbs").mkdirs());
        for (String name : new String[]{"beach.jpg", "notes.txt", "song.mp3", "sub/hill.png", ".thumbs/t.jpg"}) {
            assertTrue(new File(trip, name).createNewFile());
        }
        assertTrue(new File(trip, "sub/hill.png").setLastModified(System.currentTimeMillis() - 30 * DAY));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class).setData(Uri.fromFile(trip));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        waitFor(activity.getCurrentPage());

        // The bottom menu's "More" lists the filter.
        ((View) findText(activity.findViewById(R.id.main_bottom_menu), activity.getString(R.string.menu_more)).getParent()).performClick();
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) findText(more, activity.getString(R.string.action_filter)).getParent()).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView groups = (RecyclerView) popup.getContentView().findViewById(R.id.finder_popview_recycler_view);
        for (int i = 0; i < 500 && groups.getAdapter().getItemCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 480, 4000);
        findText(groups, activity.getString(R.string.category_picture)).performClick();
        findText(groups, activity.getString(R.string.finder_week)).performClick();
        popup.getContentView().findViewById(R.id.finder_bottom_ok_tv).performClick();

        FileListView page = activity.getCurrentPage();
        assertEquals("finder://", page.getPath());
        // Pictures of the last week only: the old hill.png is left out.
        assertEquals(Arrays.asList("beach.jpg"), waitFor(page));
    }

    @Test
    public void searchFromTheMainScreenListsTheFilesOfTheChosenSizeBelowTheFolder() throws Exception {
        TestStorage.grantAllFilesAccess();
        File folder = tmp.newFolder("search");
        assertTrue(new File(folder, "sub").mkdir());
        java.nio.file.Files.write(new File(folder, "tiny.txt").toPath(), new byte[10 * 1024]);
        java.nio.file.Files.write(new File(folder, "sub/mid.txt").toPath(), new byte[200 * 1024]);
        java.nio.file.Files.write(new File(folder, "big.bin").toPath(), new byte[(int) (2 * MB)]);
        java.nio.file.Files.write(new File(folder, "old.txt").toPath(), new byte[200 * 1024]);
        assertTrue(new File(folder, "old.txt").setLastModified(System.currentTimeMillis() - 400 * DAY));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class).setData(Uri.fromFile(folder));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        waitFor(activity.getCurrentPage());

        activity.findViewById(R.id.main_tab_search_btn).performClick();
        com.dalnovan.filemanager.ui.dialog.BaseDialog search = (com.dalnovan.filemanager.ui.dialog.BaseDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((View) search.findViewById(R.id.search_size).getParent()).performClick();
        android.widget.ListView sizes = com.dalnovan.filemanager.TestViews.dialogItems();
        // 100 KB - 1 MB
        sizes.performItemClick(null, 2, 2);
        ((View) search.findViewById(R.id.search_date).getParent()).performClick();
        android.widget.ListView dates = com.dalnovan.filemanager.TestViews.dialogItems();
        // Today: the old file of that size is left out.
        dates.performItemClick(null, 1, 1);
        search.getConfirmButton().performClick();

        assertEquals(Arrays.asList("mid.txt"), waitFor(activity.getCurrentPage()));
    }

    @Test
    public void searchByNameListsTheFilesWhoseNamesHoldIt() throws Exception {
        TestStorage.grantAllFilesAccess();
        File folder = tmp.newFolder("byname");
        assertTrue(new File(folder, "sub").mkdir());
        for (String name : new String[]{"Report-jan.txt", "sub/report-feb.txt", "photo.jpg"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class).setData(Uri.fromFile(folder));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        waitFor(activity.getCurrentPage());

        activity.findViewById(R.id.main_tab_search_btn).performClick();
        com.dalnovan.filemanager.ui.dialog.BaseDialog search = (com.dalnovan.filemanager.ui.dialog.BaseDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.search_name)).setText("report");
        search.getConfirmButton().performClick();

        FileListView page = activity.getCurrentPage();
        assertEquals(Arrays.asList("report-feb.txt", "Report-jan.txt"), waitFor(page));
        // The address bar names the search, not its pattern.
        assertTrue(findText(page.getAddressBarLayout(), activity.getString(R.string.action_search) + ": report") != null);
    }

    private static List<String> waitFor(FileListView page) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!page.isBusy()) {
                break;
            }
            Thread.sleep(10);
        }
        List<String> names = new ArrayList<String>();
        for (FileEntry2 entry : page.getItems()) {
            names.add(entry.getName());
        }
        return names;
    }
}
