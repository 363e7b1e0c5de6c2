package com.dalnovan.filemanager.pop.view;

import static com.dalnovan.filemanager.TestViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.DocumentExtModifyList;
import com.dalnovan.filemanager.pop.app.PopPreferenceActivity;
import com.dalnovan.filemanager.ui.addressbar.AdvancedAddressBar;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import managerfile.MainAddressBarController;
import managerfile.TabList;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File docs;
    private File photos;
    private FileExplorerActivity activity;

    @Before
    public void setUp() throws IOException {
        docs = tmp.newFolder("docs");
        assertTrue(new File(docs, "notes.txt").createNewFile());
        photos = new File(docs, "photos");
        assertTrue(photos.mkdir());
        assertTrue(new File(photos, "a.jpg").createNewFile());

        Application app = RuntimeEnvironment.getApplication();
        // All-files access, read from the first external storage volume on Android 11 and later.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent intent = new Intent(app, FileExplorerActivity.class).setData(Uri.fromFile(docs));
        activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFolderOfTheIntent() throws InterruptedException {
        assertEquals(docs, new File(activity.getCurrentPath()));
        // Folders come before files.
        assertEquals(Arrays.asList("photos", "notes.txt"), shownNames());
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void goesIntoASubfolderAndBackUp() throws InterruptedException {
        shownNames();
        RecyclerView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(photos, new File(activity.getCurrentPath()));
        assertEquals(Arrays.asList("a.jpg"), shownNames());

        activity.onBackPressed();
        assertEquals(docs, new File(activity.getCurrentPath()));
        assertEquals(Arrays.asList("photos", "notes.txt"), shownNames());
    }

    @Test
    public void addressBarShowsThePathAndOpensAParentSegment() throws InterruptedException {
        shownNames();
        AdvancedAddressBar bar = (AdvancedAddressBar) activity.getCurrentPage().getAddressBarLayout()
                .findViewById(R.id.address_bar);
        List<TextView> segments = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                segments.add((TextView) bar.getChildAt(i));
            }
        }
        assertEquals("docs", segments.get(segments.size() - 1).getText().toString());

        segments.get(segments.size() - 2).performClick();
        assertEquals(docs.getParentFile(), new File(activity.getCurrentPath()));
        assertTrue(shownNames().contains("docs"));
    }

    @Test
    public void opensSwitchesAndClosesATabWithItsControls() throws InterruptedException {
        shownNames();
        TabList tabs = activity.getTabList();
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.main_tabLayout);
        int before = tabs.getCount();

        activity.findViewById(R.id.main_tab_new_btn).performClick();
        assertEquals(before + 1, tabLayout.getTabCount());
        assertEquals(before, tabs.getCurrentIndex());
        assertEquals(FileExplorerActivity.HOME_PATH, activity.getCurrentPath());

        tabLayout.getTabAt(0).getCustomView().performClick();
        assertEquals(0, tabs.getCurrentIndex());
        assertEquals(docs, new File(activity.getCurrentPath()));

        View newTab = tabLayout.getTabAt(before).getCustomView();
        newTab.performClick();
        assertEquals(FileExplorerActivity.HOME_PATH, activity.getCurrentPath());
        newTab.findViewById(R.id.main_tab_item_close_iv).performClick();
        assertEquals(before, tabs.getCount());
        assertEquals(before, tabLayout.getTabCount());
        assertEquals(before - 1, tabs.getCurrentIndex());
    }

    @Test
    public void theHomeWindowCannotBeClosed() {
        TabList tabs = activity.getTabList();
        int before = tabs.getCount();
        activity.closeWindow(0);
        assertEquals(before, tabs.getCount());
        assertEquals(FileExplorerActivity.HOME_PATH, tabs.getTab(0).getId());
    }

    @Test
    public void sortAndViewFromTheMenuChangeTheList() throws Exception {
        assertTrue(new File(docs, "a.txt").createNewFile());
        activity.getCurrentPage().refresh(true);
        assertEquals(Arrays.asList("photos", "a.txt", "notes.txt"), shownNames());

        // Sort: the second row's first cell is name, descending. Folders stay first.
        menuAction(MainAddressBarController.MENU_SORT);
        ShadowDialog.getLatestDialog().findViewById(R.id.sort).findViewById(R.id.row2)
                .findViewById(R.id.grid1).performClick();
        assertEquals(Arrays.asList("photos", "notes.txt", "a.txt"), shownNames());
        // The View dialog's sort cells: the first row's first is name, ascending.
        menuAction(MainAddressBarController.MENU_VIEW);
        ShadowDialog.getLatestDialog().findViewById(R.id.sort).findViewById(R.id.row1)
                .findViewById(R.id.grid1).performClick();
        assertEquals(Arrays.asList("photos", "a.txt", "notes.txt"), shownNames());

        // View: the first row holds the icon grids, the second the lists.
        menuAction(MainAddressBarController.MENU_VIEW);
        ShadowDialog.getLatestDialog().findViewById(R.id.view).findViewById(R.id.row1)
                .findViewById(R.id.grid1).performClick();
        assertTrue(spanCount() > 1);
        menuAction(MainAddressBarController.MENU_VIEW);
        ShadowDialog.getLatestDialog().findViewById(R.id.view).findViewById(R.id.row2)
                .findViewById(R.id.grid1).performClick();
        assertEquals(1, spanCount());
    }

    @Test
    public void dateSortFromTheViewDialogOrdersByModifiedTime() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(new File(docs, "notes.txt").setLastModified(now - 3 * 86400000L));
        File a = new File(docs, "a.txt");
        File z = new File(docs, "z.txt");
        assertTrue(a.createNewFile() && a.setLastModified(now - 2 * 86400000L));
        assertTrue(z.createNewFile() && z.setLastModified(now - 86400000L));
        activity.getCurrentPage().refresh(true);
        shownNames();

        // The View dialog's sort grid: the fourth column is date, the first row ascending.
        menuAction(MainAddressBarController.MENU_VIEW);
        ShadowDialog.getLatestDialog().findViewById(R.id.sort).findViewById(R.id.row1)
                .findViewById(R.id.grid4).performClick();
        assertEquals(Arrays.asList("photos", "notes.txt", "a.txt", "z.txt"), shownNames());
    }

    @Test
    public void settingsFromTheMenuOpenTheSettingsScreen() {
        menuAction(MainAddressBarController.MENU_SETTINGS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopPreferenceActivity.class.getName(), started.getComponent().getClassName());
        PopPreferenceActivity settings = Robolectric.buildActivity(PopPreferenceActivity.class, started).setup().get();
        assertTrue(settings.hasHeaders());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void documentExtensionsFromTheMenuAddOnlyAValidExtension() {
        menuAction(MainAddressBarController.MENU_DOC_EXT);
        DocumentExtModifyList screen = Robolectric.buildActivity(DocumentExtModifyList.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.add_ignore_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = null;
        for (View v : dialog.getWindow().getDecorView().getFocusables(View.FOCUS_DOWN)) {
            if (v instanceof EditText) input = (EditText) v;
        }
        String[][] refused = {{" . ", "Enter an extension"}, {"a*b", "The extension has characters that are not allowed"}};
        for (String[] r : refused) {
            input.setText(r[0]);
            ((BaseDialog) dialog).getConfirmButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        input.setText("abcdefghijklmnopqrstuvwxy");
        input.append("z");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abcdefghijklmnopqrst", input.getText().toString());
        assertEquals("The extension is too long", ShadowToast.getTextOfLatestToast());

        input.setText(".md");
        ((BaseDialog) dialog).getConfirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        ListView list = screen.findViewById(R.id.ignore_list);
        assertEquals("md", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        List<String> stored = new ArrayList<>();
        AppSettings.getInstance().getDocumentExtensions(stored);
        assertTrue(stored.contains("md"));
    }

    @Test
    public void dailyReportAndItsAnalyseNowOpenFromTheMainScreen() throws InterruptedException {
        com.dalnovan.filemanager.pop.app.analysis.daily.DailyReportManager daily =
                com.dalnovan.filemanager.pop.app.analysis.daily.DailyReportManager.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        daily.openReport(app);
        activity.onNewIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(com.dalnovan.filemanager.pop.app.analysis.daily.NewFileDailyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        android.app.Activity report = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        daily.openAnalysisScene(report);
        activity.onNewIntent(shadowOf(report).getNextStartedActivity());
        assertTrue(activity.getCurrentPage() instanceof com.dalnovan.filemanager.view.AnalysisView);
        com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl ctrl = com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl.getInstance();
        for (int i = 0; i < 1000 && !ctrl.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ctrl.isFinished());
        assertEquals(com.dalnovan.filemanager.pop.StorageRoots.getPrimaryStoragePath(), ctrl.getCurrentPath());
    }

    @Test
    public void castNotificationOpensTheDlnaDeviceCard() throws InterruptedException {
        shownNames();
        com.dalnovan.filemanager.dlna.DlnaManager.getInstance().setCurrentDevice(
                new managerfile.DlnaDevice("uuid:tv", "TV", "127.0.0.1"));
        managerfile.DlnaNotificationManager.getInstance().showCurrentDeviceNotification();
        android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        android.app.Notification posted = shadowOf(nm).getNotification(R.layout.dlna_notification_style);
        activity.onNewIntent(shadowOf(posted.contentIntent).getSavedIntent());

        assertTrue(activity.getCurrentPage() instanceof managerfile.HomeCardPage);
        RecyclerView.Adapter<?> home = ((RecyclerView) activity.getCurrentPage().getRootView()
                .findViewById(R.id.homePageContentView)).getAdapter();
        boolean card = false;
        for (int i = 0; i < home.getItemCount(); i++) {
            card |= home.getItemViewType(i) == 8;
        }
        assertTrue(card);
    }

    @Test
    public void usbAttachOpensTheUsbStorage() throws Exception {
        shownNames();
        // The system mounts the drive as a storage volume; here it is the only one.
        File usb = tmp.newFolder("usbotg");
        assertTrue(new File(usb, "movie.mp4").createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(usb.toPath());
        activity.onNewIntent(new Intent("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED"));
        assertEquals(usb, new File(activity.getCurrentPath()));
        assertEquals(Arrays.asList("movie.mp4"), shownNames());
        com.dalnovan.filemanager.util.PathUtils.setMountsChanged(true);
    }

    private void menuAction(int id) {
        activity.findViewById(R.id.main_menu_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().performIdentifierAction(id, 0));
    }

    private RecyclerView list() {
        return activity.getCurrentPage().getRecyclerView();
    }

    private int spanCount() {
        return ((GridLayoutManager) list().getLayoutManager()).getSpanCount();
    }

    @Test
    public void moreInTheBottomMenuListsTheRestInOneColumn() throws Exception {
        shownNames();
        PopupWindow popup = openMore();
        ViewGroup column = (ViewGroup) popup.getContentView().findViewById(R.id.extra_edit_panel);
        assertEquals(2, column.getChildCount());
        ((View) findText(column, activity.getString(R.string.action_view)).getParent()).performClick();
        assertFalse(popup.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.view).findViewById(R.id.row1)
                .findViewById(R.id.grid1).performClick();
        assertTrue(spanCount() > 1);
    }

    @Test
    @Config(qualifiers = "land")
    public void moreInTheBottomMenuUsesTwoColumnsOnAWideScreen() throws Exception {
        File song = new File(docs, "song.mp3");
        assertTrue(song.createNewFile());
        activity.getCurrentPage().refresh(true);
        shownNames();
        PopupWindow popup = openMore();
        // View, filter, play and cast: two rows.
        ViewGroup left = (ViewGroup) popup.getContentView().findViewById(R.id.left);
        assertEquals(2, left.getChildCount());
        assertEquals(2, ((ViewGroup) popup.getContentView().findViewById(R.id.right)).getChildCount());
        findText(left, activity.getString(R.string.action_start)).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Uri.fromFile(song), shadowOf(activity).getNextStartedActivity().getData());
    }

    private PopupWindow openMore() {
        ((View) findText(activity.findViewById(R.id.main_bottom_menu), activity.getString(R.string.menu_more)).getParent()).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Waits for the current page's listing, which runs on a background thread and reports on the
     * main looper, then returns the names shown.
     */
    private List<String> shownNames() throws InterruptedException {
        FileListView page = activity.getCurrentPage();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!page.isBusy()) {
                break;
            }
            Thread.sleep(10);
        }
        List<String> names = new ArrayList<>();
        for (FileEntry2 entry : page.getItems()) {
            names.add(entry.getName());
        }
        return names;
    }
}
