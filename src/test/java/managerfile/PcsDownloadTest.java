package managerfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.dalnovan.filemanager.pop.AppSettings;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFile;
import com.manager.fs.impl.pcs.PcsFileSystem;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The PCS drive of a saved login: its files are listed and downloaded, and a web link is fetched into it. */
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
        AppSettings.getInstance().saveAccount("alice", "login:" + android.util.Base64.encodeToString(
                "bduss-alice\nalice".getBytes("UTF-8"), android.util.Base64.NO_WRAP));
    }

    @After
    public void tearDown() {
        if (http != null) {
            http.stop(0);
        }
    }

    @Test
    public void signedInDriveListsAndDownloadsFilesAndFetchesLinksIntoTheDrive() throws Exception {
        String token = AppSettings.getInstance().getPcsAccessToken();
        byte[] data = "quarterly report".getBytes("UTF-8");
        fs.mkdirs("pcs://alice@pcs/docs");
        try (OutputStream out = fs.openOutputStream("pcs://alice@pcs/docs/report.txt", 0, false)) {
            out.write(data);
        }
        List<FileEntry2> listed = fs.listFiles("pcs://alice@pcs/docs");
        assertEquals(1, listed.size());
        assertEquals("pcs://alice@pcs/docs/report.txt", listed.get(0).getPath());

        PcsDownloadTask task = new PcsDownloadTask(fs, token, new PcsFile(listed.get(0).getPath()));
        assertEquals(4, task.executeSync());
        assertArrayEquals(data, Files.readAllBytes(new File(downloads, "report.txt").toPath()));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/song.mp3", ex -> {
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/song.mp3";
        assertEquals(4, new PcsDownloadTask(fs, token, url).executeSync());
        assertArrayEquals(data, Files.readAllBytes(PcsFileSystem.toLocalFile("pcs://alice@pcs/song.mp3").toPath()));
    }

    @Test
    public void missingFilesAndTokensOfNobodyFail() {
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
