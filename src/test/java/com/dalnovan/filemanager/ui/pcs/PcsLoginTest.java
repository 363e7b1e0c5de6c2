package com.dalnovan.filemanager.ui.pcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiWebView;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.CloudDriveChooserDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PcsLoginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private Boolean success;
    private String token;

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("emulated");
        Locale.setDefault(Locale.US);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PcsDialogManager.getInstance().setToken(null);
    }

    /** Completes the web login shown in dialog as user. */
    public static void signIn(PcsDialog dialog, String user) {
        SapiAccount account = new SapiAccount();
        account.bduss = "bduss-" + user;
        account.username = user;
        ((SapiWebView) dialog.findViewById(R.id.sapi_webview)).completeLogin(account);
    }

    private WebLoginDialog.ResultCallback recorder() {
        return (ok, account, t) -> {
            success = ok;
            token = t;
        };
    }

    @Test
    public void webLoginSignsInThroughSapiAndSavesToken() {
        WebLoginDialog dialog = new WebLoginDialog(activity);
        dialog.setListener(recorder());
        PcsDialogManager.getInstance().show(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(PcsDialogManager.getInstance().isLoggedIn());

        signIn(dialog, "alice");

        assertFalse(dialog.isShowing());
        assertEquals(Boolean.TRUE, success);
        assertEquals(token, AppSettings.getInstance().getPcsAccessToken());
        assertTrue(AppSettings.getInstance().hasAccount());
        assertEquals("pcs://alice@pcs", PcsDialogManager.getInstance().getRootPath());
    }

    @Test
    public void closingLoginWithoutSignInReportsFailureAndDirectLoginReusesSavedToken() {
        WebLoginDialog dialog = new WebLoginDialog(activity);
        dialog.setListener(recorder());
        PcsDialogManager.getInstance().show(dialog);
        dialog.dismiss();
        assertEquals(Boolean.FALSE, success);
        assertNull(token);

        AppSettings.getInstance().saveAccount("pcs_temp_mode", "login:" + android.util.Base64.encodeToString(
                "b\nbob".getBytes(), android.util.Base64.NO_WRAP));
        PcsLoginController controller = new PcsLoginController(activity, true);
        controller.setResultCallback(recorder());
        controller.start();
        for (int i = 0; i < 50 && !Boolean.TRUE.equals(success); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
        assertEquals(Boolean.TRUE, success);
        assertEquals("bob", PcsDialogManager.getInstance().getCurrentUser());
    }

    @Test
    public void addingPcsDriveSignsInAndSavesTheDriveWhileMegaOffersUpgrade() {
        CloudDriveChooserDialog chooser = new CloudDriveChooserDialog(activity);
        chooser.show();
        GridView grid = chooser.dialog.findViewById(R.id.gridview_window_newnetwork_chose);
        grid.performItemClick(null, 0, 0);  // "pcs"
        assertFalse(chooser.isShowing());
        BaseDialog choice = (BaseDialog) ShadowDialog.getLatestDialog();
        ((ListView) choice.findViewById(R.id.listview)).performItemClick(null, 1, 1);  // Baidu account
        WebLoginDialog login = (WebLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());

        signIn(login, "carol");

        assertEquals("carol", AppSettings.getInstance().getDisplayName("pcs://carol@pcs/"));
        // an added drive is kept as a drive, not as the current login
        assertNull(AppSettings.getInstance().getPcsAccessToken());

        CloudDriveChooserDialog again = new CloudDriveChooserDialog(activity);
        again.show();
        ((GridView) again.dialog.findViewById(R.id.gridview_window_newnetwork_chose)).performItemClick(null, 5, 5);
        assertEquals(activity.getString(R.string.pcs_upgrade), ((BaseDialog) ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void signedInDriveOpensInMainScreenWhereAFileDownloads() throws Exception {
        java.io.File downloads = tmp.newFolder("downloads");
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(com.manager.fs.impl.pcs.PcsFileSystem.KEY_LOCAL_ROOT, tmp.newFolder("drive").getPath())
                .putString("download_directory", downloads.getPath()).commit();
        WebLoginDialog login = new WebLoginDialog(activity);
        PcsDialogManager.getInstance().show(login);
        signIn(login, "dave");
        com.manager.fs.FileSystemManager fs = com.manager.fs.FileSystemManager.getInstance();
        fs.mkdirs("pcs://dave@pcs/docs");
        try (java.io.OutputStream out = fs.openOutputStream("pcs://dave@pcs/docs/report.txt", 0, false)) {
            out.write("q3".getBytes("UTF-8"));
        }
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
        android.content.Intent intent = new android.content.Intent(activity, com.dalnovan.filemanager.pop.view.FileExplorerActivity.class)
                .setData(android.net.Uri.parse("pcs://dave@pcs/"));
        com.dalnovan.filemanager.pop.view.FileExplorerActivity main =
                Robolectric.buildActivity(com.dalnovan.filemanager.pop.view.FileExplorerActivity.class, intent).setup().get();
        com.dalnovan.filemanager.view.FileListView page = main.getCurrentPage();
        waitLoaded(page);
        assertEquals("docs", page.getItems().get(0).getName());
        android.support.v7.widget.RecyclerView list = page.getRecyclerView();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitLoaded(page);
        assertEquals("pcs://dave@pcs/docs", main.getCurrentPath());
        com.manager.fs.FileEntry2 report = page.getItems().get(0);
        assertEquals("pcs://dave@pcs/docs/report.txt", report.getPath());
        main.onBackPressed();
        waitLoaded(page);
        assertEquals("pcs://dave@pcs/", main.getCurrentPath());
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitLoaded(page);

        com.dalnovan.filemanager.pop.app.DownloaderActivity.startDownload(main, report, false);
        java.io.File got = new java.io.File(downloads, "report.txt");
        for (int i = 0; i < 200 && (got.length() < 2 || Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("Task-"))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("q3", new String(java.nio.file.Files.readAllBytes(got.toPath()), "UTF-8"));
    }

    private static void waitLoaded(com.dalnovan.filemanager.view.FileListView page) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!page.isBusy()) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
