package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.pcs.PcsDialog;
import com.dalnovan.filemanager.ui.pcs.PcsLoginTest;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFile;
import com.manager.fs.impl.pcs.PcsFileSystem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/** The PCS drive: the download dialog signs a new user in and fetches a link into the drive; its files download from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PcsDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private File downloads;
    private HttpServer http;
    private final FileSystemManager fs = FileSystemManager.getInstance();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.addExternalDir("emulated");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloads = tmp.newFolder("downloads");
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(PcsFileSystem.KEY_LOCAL_ROOT, tmp.newFolder("drive").getPath())
                .putString("download_directory", downloads.getPath()).commit();
    }

    @After
    public void tearDown() {
        if (http != null) {
            http.stop(0);
        }
    }

    @Test
    public void userWithoutTokenSignsInFromTheDownloadDialogThenDownloadsADriveFileFromItsMenu() throws Exception {
        byte[] data = "quarterly report".getBytes("UTF-8");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/song.mp3", ex -> {
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        http.start();
        TestStorage.grantAllFilesAccess();
        FileExplorerActivity home = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        home.findViewById(R.id.main_menu_btn).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(MainAddressBarController.MENU_DOWNLOAD, 0);
        DownloadDialog download = (DownloadDialog) ShadowDialog.getLatestDialog();
        ((EditText) download.findViewById(R.id.download_location)).setText("http://127.0.0.1:" + http.getAddress().getPort() + "/song.mp3");
        Button pcs = download.findViewById(R.id.dialog_button_cancel);
        assertEquals(home.getString(R.string.download_pcs), pcs.getText().toString());
        pcs.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        PcsLoginTest.signIn((PcsDialog) ShadowDialog.getLatestDialog(), "alice");
        File inDrive = PcsFileSystem.toLocalFile("pcs://alice@pcs/song.mp3");
        FileOperationsTest.await(() -> Arrays.equals(data, Files.readAllBytes(inDrive.toPath())));

        fs.mkdirs("pcs://alice@pcs/docs");
        try (OutputStream out = fs.openOutputStream("pcs://alice@pcs/docs/report.txt", 0, false)) {
            out.write(data);
        }
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(activity, FileExplorerActivity.class).setData(Uri.parse("pcs://alice@pcs/docs"))).setup().get();
        FileOperationsTest.menu(main, R.string.action_download, "report.txt");
        FileOperationsTest.await(() -> Arrays.equals(data, Files.readAllBytes(new File(downloads, "report.txt").toPath())));
    }

    @Test
    public void missingFilesAndTokensOfNobodyFail() throws Exception {
        AppSettings.getInstance().saveAccount("alice", "login:" + android.util.Base64.encodeToString(
                "bduss-alice\nalice".getBytes("UTF-8"), android.util.Base64.NO_WRAP));
        String token = AppSettings.getInstance().getPcsAccessToken();
        PcsDownloadTask missing = new PcsDownloadTask(fs, token, new PcsFile("pcs://alice@pcs/gone.txt"));
        assertEquals(5, missing.executeSync());
        assertEquals(3, missing.getResult().code);

        PcsDownloadTask noAccount = new PcsDownloadTask(fs, "not-a-token", new PcsFile("pcs://alice@pcs/x"));
        assertEquals(5, noAccount.executeSync());
        assertEquals(5, noAccount.getResult().code);
        assertTrue(downloads.list().length == 0);
    }
}
