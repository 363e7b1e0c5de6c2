package com.dalnovan.filemanager.view;

import static com.dalnovan.filemanager.TestViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.messagebox.MessageBoxManager;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisResultDetailActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.PathUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import managerfile.ApiConfig;
import managerfile.RemoteRequest;

@RunWith(RobolectricTestRunner.class)
public class AppCategoryViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File storage;

    @Before
    public void setUp() throws IOException {
        TestStorage.grantAllFilesAccess();
        storage = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        PathUtils.setMountsChanged(true);
        installApp("com.example.notes", "Notes", 0);
        installApp("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
    }

    /** An app with its apk (which the package manager can read) asking for the camera. */
    private void installApp(String pkg, String label, int flags) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.2";
        info.requestedPermissions = new String[]{Manifest.permission.CAMERA};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = tmp.newFile(pkg + ".apk").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(info.applicationInfo.sourceDir, info);
    }

    private FileExplorerActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class)
                .setData(Uri.fromFile(tmp.getRoot()));
        return Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
    }

    @Test
    public void appPageListsTheInstalledUserApps() throws InterruptedException {
        FileExplorerActivity activity = launch();
        activity.openPath("app://user");

        FileListView page = activity.getCurrentPage();
        assertTrue(page instanceof AppCategoryView);
        List<String> names = shownNames(page);
        assertTrue(names.toString(), names.contains("Notes"));
        assertFalse(names.contains("Settings"));
        TextView category = (TextView) page.getAddressBarLayout().findViewById(R.id.tv_app_catgory);
        assertEquals(activity.getString(R.string.app_manager_category_user), category.getText().toString());
    }

    @Test
    public void tappingAnAppShowsItsPropertiesAndARecommendation() throws Exception {
        // The recommendation config, from a server on this machine.
        String config = "{\"enable\":true,\"datas\":{\"list\":[{\"id\":7,\"packageName\":[\"com.example.notes\",\"com.example.music\"],"
                + "\"recommends\":[{\"id\":12,\"type\":\"app\",\"case_type\":\"s01\",\"packageName\":\"com.example.other\","
                + "\"icon\":\"\",\"url\":\"\",\"title\":{\"en\":\"Try Other\"},\"summary\":{\"en\":\"\"},\"button\":{\"en\":\"Get\"}}]}]}}";
        final byte[] body = config.getBytes(StandardCharsets.UTF_8);
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + ApiConfig.APK_PROPERTY_RECOMMEND, exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppSettings2.getInstance().putString(ApiConfig.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
        RemoteRequest loader = MessageBoxManager.getInstance().getProvider(ApiConfig.RECOMMEND);
        // A loader made just now fetches in the background (holding its lock); load then waits for it.
        for (int i = 0; i < 100 && hits.get() == 0; i++) {
            Thread.sleep(10);
        }
        loader.load();
        server.stop(0);

        FileExplorerActivity activity = launch();
        activity.openPath("app://user");
        FileListView page = activity.getCurrentPage();
        page.getItemClickListener().onItemClick(page.getRecyclerView(), null, shownNames(page).indexOf("Notes"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notes", text(dialog, R.id.property_file_name));
        assertEquals("com.example.notes", text(dialog, R.id.property_pname_text));
        assertEquals("1.2 (0)", text(dialog, R.id.property_new_version_text));
        android.view.ViewGroup recommendation = (android.view.ViewGroup) dialog.findViewById(R.id.app_detail_frm_content);
        assertEquals(View.VISIBLE, recommendation.getVisibility());
        assertTrue(hasText(recommendation, "Try Other"));
        assertEquals(1, AppSettings2.getInstance().getInt("apk_property_recommend_7_12", 0));
        // The group also aims at another app; the show is reported for the app whose properties show it.
        boolean reported = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            reported |= log.msg.contains("apk_property_recommend_show") && log.msg.contains("\"package\":\"com.example.notes\"");
        }
        assertTrue(reported);

        // A long press offers the same properties.
        dialog.dismiss();
        page.itemLongClickListener.onItemLongClick(page.getRecyclerView(), null, shownNames(page).indexOf("Notes"), false, true);
        ListView menu = com.dalnovan.filemanager.TestViews.dialogItems();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.property_title).equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(null, i, i);
            }
        }
        assertEquals("com.example.notes", text(ShadowDialog.getLatestDialog(), R.id.property_pname_text));
    }

    @Test
    public void apkPageListsTheApksOfTheStorage() throws Exception {
        File apk = new File(storage, "Download/game.apk");
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
        assertTrue(new File(storage, "Download/notes.txt").createNewFile());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "2.0";
        game.applicationInfo = new ApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), game);

        FileExplorerActivity activity = launch();
        activity.openPath("apk://");
        FileListView page = activity.getCurrentPage();
        assertTrue(page instanceof AppCategoryView);
        List<String> names = shownNames(page);
        assertEquals(java.util.Collections.singletonList("game.apk"), names);

        page.getItemClickListener().onItemClick(page.getRecyclerView(), null, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("com.example.game", text(dialog, R.id.property_pname_text));
        dialog.findViewById(R.id.permissions).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("archive://" + apk.getPath(), activity.getCurrentPage().getPath());
    }

    @Test
    public void pictureCategoryOfTheHomeBarListsThePicturesAndTheirAlbums() throws Exception {
        File photo = new File(storage, "DCIM/Camera/beach.jpg");
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
        assertTrue(new File(storage, "DCIM/Camera/notes.txt").createNewFile());
        // A load from the cached listing checks it again in an AsyncTask: here on the loading thread.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        FileExplorerActivity activity = launch();
        activity.openPath(FileExplorerActivity.HOME_PATH);
        RecyclerView home = (RecyclerView) activity.getCurrentPage().getRootView().findViewById(R.id.homePageContentView);
        row(home, activity.getString(R.string.category_picture));
        ((View) findText(home, activity.getString(R.string.category_picture)).getParent()).performClick();

        FileListView page = activity.getCurrentPage();
        assertTrue(page instanceof CategoryListView);
        assertEquals(java.util.Collections.singletonList("beach.jpg"), shownNames(page));
        // Headed by the picture folders of the storage.
        row(page.getRecyclerView(), "Camera");
        row(page.getRecyclerView(), "beach.jpg");

        // The view dialog of the bottom menu switches to the albums.
        ((View) findText(activity.findViewById(R.id.main_bottom_menu), activity.getString(R.string.action_view)).getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.view).findViewById(R.id.grid1).performClick();
        assertEquals("gallery://", activity.getCurrentPage().getPath());
        assertEquals(java.util.Collections.singletonList("Camera"), shownNames(activity.getCurrentPage()));
        // An album opens its pictures; Back returns to the albums.
        row(activity.getCurrentPage().getRecyclerView(), "Camera").performClick();
        assertEquals(java.util.Collections.singletonList("beach.jpg"), shownNames(activity.getCurrentPage()));
        activity.onBackPressed();
        assertEquals("gallery://", activity.getCurrentPage().getPath());
    }

    @Test
    public void theViewDialogOfAnAlbumMarksTheAlbumsChoice() throws Exception {
        File photo = new File(storage, "DCIM/Camera/beach.jpg");
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FileExplorerActivity activity = launch();
        activity.openPath("gallery://");
        assertEquals(java.util.Collections.singletonList("Camera"), shownNames(activity.getCurrentPage()));
        row(activity.getCurrentPage().getRecyclerView(), "Camera").performClick();
        assertEquals(java.util.Collections.singletonList("beach.jpg"), shownNames(activity.getCurrentPage()));

        ((View) findText(activity.findViewById(R.id.main_bottom_menu), activity.getString(R.string.action_view)).getParent()).performClick();
        View albums = ShadowDialog.getLatestDialog().findViewById(R.id.view).findViewById(R.id.grid1);
        assertEquals(R.drawable.popupbox_content_selected, shadowOf(albums.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aStorageWhosePathExtendsAnotherStoragesPathIsSearchedToo() throws Exception {
        // The primary storage's path is the app's card's path with a "1" added.
        File card = TestStorage.appCard();
        File photo = new File(card.getPath() + "1", "DCIM/trip.jpg");
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(photo.getParentFile().getParentFile().toPath());
        PathUtils.setMountsChanged(true);
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FileExplorerActivity activity = launch();
        activity.openPath("pic://");
        assertTrue(shownNames(activity.getCurrentPage()).contains("trip.jpg"));
    }

    @Test
    public void aCategoryOpenedAgainListsItsCachedFilesLessTheGoneOnes() throws Exception {
        File beach = new File(storage, "DCIM/beach.jpg");
        File hill = new File(storage, "DCIM/hill.png");
        assertTrue(beach.getParentFile().mkdirs() && beach.createNewFile() && hill.createNewFile());
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FileExplorerActivity activity = launch();
        activity.openPath("pic://");
        assertEquals(2, shownNames(activity.getCurrentPage()).size());
        // The first listing is saved to the category's cache file in the background.
        File cache = new File(activity.getCacheDir(), "category/image");
        for (int i = 0; i < 500 && (!cache.exists() || java.nio.file.Files.readAllLines(cache.toPath()).size() < 2); i++) {
            Thread.sleep(10);
        }
        assertEquals(2, java.nio.file.Files.readAllLines(cache.toPath()).size());
        activity.openPath(FileExplorerActivity.HOME_PATH);
        assertTrue(hill.delete());
        File sea = new File(storage, "DCIM/sea.jpg");
        assertTrue(sea.createNewFile());

        activity.openPath("pic://");
        List<String> names = shownNames(activity.getCurrentPage());
        assertTrue(names.toString(), names.contains("beach.jpg") && !names.contains("hill.png"));
        // The check behind the cached listing saved the storage's pictures as they are now.
        List<String> cached = java.nio.file.Files.readAllLines(cache.toPath());
        assertTrue(cached.toString(), cached.contains(sea.getPath()) && !cached.contains(hill.getPath()));
    }

    @Test
    public void appAnalysisListsSensitivePermissionsAndAnAppsPermissions() throws Exception {
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.nonLocalizedLabel = "take pictures";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
        AnalysisCtrl.getInstance().reset();
        FileExplorerActivity activity = launch();
        activity.openPath("app://user");
        shownNames(activity.getCurrentPage());
        activity.getCurrentPage().getAddressBarLayout().findViewById(R.id.address_bar_analysis_btn).performClick();
        assertTrue(activity.getCurrentPage() instanceof AnalysisView);
        for (int i = 0; i < 1000 && !AnalysisCtrl.getInstance().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = (RecyclerView) activity.getCurrentPage().getRootView().findViewById(R.id.recyclerview);
        View card = row(cards, activity.getString(R.string.app_sensitive_title));
        card.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        AnalysisResultDetailActivity detail = Robolectric.buildActivity(AnalysisResultDetailActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.analysis_result_list);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The camera group holds the user app; the system app is left out.
        row(list, "Camera");
        assertTrue(rowCount(list, "Settings") == 0);
        row(list, "Notes").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView permissions = com.dalnovan.filemanager.TestViews.dialogItems();
        assertEquals(1, permissions.getAdapter().getCount());
        assertEquals("take pictures", ((org.json.JSONObject) permissions.getAdapter().getItem(0)).getString("name"));
    }

    /** The laid-out row of list showing text. */
    private static View row(RecyclerView list, String text) {
        assertEquals(text, 1, rowCount(list, text));
        for (int i = 0; ; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (hasText(row, text)) {
                return row;
            }
        }
    }

    private static int rowCount(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            count += hasText(list.findViewHolderForAdapterPosition(i).itemView, text) ? 1 : 0;
        }
        return count;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<String> shownNames(FileListView page) throws InterruptedException {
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
