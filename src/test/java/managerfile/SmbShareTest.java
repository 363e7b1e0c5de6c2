package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.SmbServerDialog;
import com.dalnovan.filemanager.view.FileListView;
import com.dalnovan.filemanager.view.ServerListView;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import com.hierynomus.mserref.NtStatus;
import com.hierynomus.smbj.common.SMBApiException;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbAuthException;

/** Against scripts/smb-test-server.sh: Samba on a free 127.0.0.1 port, share "share", password "secret". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmbShareTest {
    // A port of its own, so that a run beside another one does not stop the other's server.
    private static final String PORT = System.getProperty("smb.test.port", freePort());
    private static final String DIR = "/tmp/smb-test-server-" + PORT;
    private static String user;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        user = System.getProperty("user.name");
        ProcessBuilder pb = new ProcessBuilder("bash", "scripts/smb-test-server.sh", "start").inheritIO();
        pb.environment().put("SMB_TEST_PORT", PORT);
        pb.environment().put("SMB_TEST_DIR", DIR);
        assertEquals(0, pb.start().waitFor());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ProcessBuilder pb = new ProcessBuilder("bash", "scripts/smb-test-server.sh", "stop");
        pb.environment().put("SMB_TEST_DIR", DIR);
        pb.start().waitFor();
    }

    private static String freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String server(String password) {
        return "smb://" + user + ":" + password + "@127.0.0.1:" + PORT + "/";
    }

    private static List<String> names(List<FileEntry2> entries) {
        List<String> names = new ArrayList<String>();
        for (FileEntry2 e : entries) {
            names.add(e.getName());
        }
        return names;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void smb2ListsSharesAndCopiesRenamesDeletes() throws Exception {
        String root = server("secret");
        assertTrue(SmbFileSystem.isSmb2(root));
        assertTrue(names(SmbFileSystem.listFiles(root, FileFilter.ALL)).contains("share"));

        String dir = root + "share/";
        assertTrue(SmbFileSystem.createFileOrDir(dir + "docs", true));
        OutputStream out = SmbFileSystem.openOutputStream(dir + "docs/a.txt");
        out.write("hello smb2".getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals("hello smb2", new String(java.nio.file.Files.readAllBytes(new File(DIR + "/share/docs/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(names(SmbFileSystem.listFiles(dir + "docs/", FileFilter.ALL)).toString(), "[a.txt]");
        assertEquals("hello smb2", read(SmbFileSystem.openInputStreamAt(dir + "docs/a.txt", 0)));
        assertEquals("smb2", read(SmbFileSystem.openInputStreamAt(dir + "docs/a.txt", 6)));

        assertTrue(SmbFileSystem.renameFile(dir + "docs/a.txt", dir + "docs/b.txt"));
        assertFalse(SmbFileSystem.exists(dir + "docs/a.txt"));
        assertEquals(10, SmbFileSystem.getFileLength(dir + "docs/b.txt"));
        assertTrue(SmbFileSystem.deleteFile(null, dir + "docs"));
        assertFalse(new File(DIR + "/share/docs").exists());
    }

    @Test
    public void smb1ListsSharesAndCopiesRenamesDeletes() throws Exception {
        String root = server("secret");
        List<String> shares = names(DefaultFileSystem.listFiles(root, null));
        assertEquals("[share]", shares.toString());

        String dir = root + "share/";
        assertTrue(DefaultFileSystem.makeDirs(dir + "old/"));
        OutputStream out = DefaultFileSystem.getOutputStream(dir + "old/c.txt");
        out.write("hello smb1".getBytes(StandardCharsets.UTF_8));
        out.close();
        OutputStream tail = DefaultFileSystem.getOutputStreamAt(dir + "old/c.txt", 6);
        tail.write("SMB1".getBytes(StandardCharsets.UTF_8));
        tail.close();
        assertEquals("hello SMB1", read(DefaultFileSystem.getInputStream(dir + "old/c.txt", 0)));
        assertEquals("[c.txt]", names(DefaultFileSystem.listFiles(dir + "old/", null)).toString());

        assertTrue(DefaultFileSystem.renameFile(dir + "old/c.txt", dir + "old/d.txt"));
        assertTrue(new File(DIR + "/share/old/d.txt").exists());
        assertTrue(DefaultFileSystem.deleteFile(null, dir + "old/"));
        assertFalse(DefaultFileSystem.exists(dir + "old/"));
    }

    @Test
    @Config(application = FileExplorerApplication.class)
    public void mainScreenAddsTheServerBrowsesTheShareAndCopiesAFileIntoIt() throws Exception {
        assertTrue(new File(DIR + "/share/main").mkdir());
        assertTrue(new File(DIR + "/share/main/seen.txt").createNewFile());
        File local = tmp.newFile("local.txt");
        java.nio.file.Files.write(local.toPath(), "from the phone".getBytes(StandardCharsets.UTF_8));
        TestStorage.grantAllFilesAccess();
        FileExplorerActivity activity = FileOperationsTest.openScreen(tmp.getRoot());
        FileOperationsTest.menu(activity, R.string.action_copy, "local.txt");

        // As the address bar's "New" on an smb:// page: location, user and password, then OK.
        new SmbServerDialog(activity).show();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.location)).setText("127.0.0.1:" + PORT);
        ((EditText) dialog.findViewById(R.id.label_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText("secret");
        dialog.getConfirmButton().performClick();
        for (int i = 0; i < 3000 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String server = server("secret");
        assertEquals("127.0.0.1:" + PORT, AppSettings.getInstance().getDisplayName(server));

        activity.openPath(server + "share/main/");
        assertEquals("[seen.txt]", shownNames(activity.getCurrentPage()).toString());

        // Paste from the long-press menu of a row: the copied local file goes into the share, the
        // list leaves select mode and shows it once the copy ends.
        FileListView page = activity.getCurrentPage();
        FileOperationsTest.menu(activity, R.string.action_paste, "seen.txt");
        assertFalse(page.isSelectMode());
        File pasted = new File(DIR + "/share/main/local.txt");
        for (int i = 0; i < 3000 && !(pasted.length() == 14 && shownNames(page).size() == 2); i++) {
            Thread.sleep(10);
        }
        assertEquals("from the phone", new String(java.nio.file.Files.readAllBytes(pasted.toPath()), StandardCharsets.UTF_8));
        assertEquals("[local.txt, seen.txt]", shownNames(page).toString());

        // "New" in the share's bottom menu asks the name and makes the folder there.
        TextView newItem = find(activity.findViewById(R.id.main_bottom_menu), TextView.class);
        assertEquals(activity.getString(R.string.action_new), newItem.getText().toString());
        ((View) newItem.getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        File made = new File(DIR + "/share/main/" + activity.getString(R.string.new_folder_name));
        for (int i = 0; i < 1000 && !made.isDirectory(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(made.isDirectory());
    }

    @Test
    @Config(application = FileExplorerApplication.class)
    public void networkPlaceNewAddsAnFtpServerToItsList() throws Exception {
        TestStorage.grantAllFilesAccess();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.openPath("remote://");
        FileListView page = activity.getCurrentPage();
        assertTrue(page instanceof ServerListView);
        shownNames(page);

        TextView newButton = page.getAddressBarLayout().findViewById(R.id.addressbar_analyse);
        assertEquals(activity.getString(R.string.action_new), newButton.getText().toString());
        newButton.performClick();
        ListView types = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);  // ftp
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.location)).setText("127.0.0.1:2121/pub");
        ((EditText) dialog.findViewById(R.id.label_username)).setText("bob");
        ((EditText) dialog.findViewById(R.id.password)).setText("pw");
        ((EditText) dialog.findViewById(R.id.display)).setText("Office");
        dialog.getConfirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Office", AppSettings.getInstance().getDisplayName("ftp://bob:pw@127.0.0.1:2121/pub/"));
        assertEquals(2, AppSettings.getInstance().getServerType("ftp://bob:pw@127.0.0.1:2121/pub/"));
        assertEquals("[Office]", shownNames(page).toString());
    }

    @Test
    @Config(application = FileExplorerApplication.class)
    public void refusedShareAsksForTheLoginAndOpensWithIt() throws Exception {
        assertTrue(new File(DIR + "/share/login").mkdir());
        TestStorage.grantAllFilesAccess();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.openPath("smb://nobody:wrong@127.0.0.1:" + PORT + "/share/");
        assertEquals("[]", shownNames(activity.getCurrentPage()).toString());

        ConnectionDialog login = loginDialog();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.getConfirmButton().performClick();

        assertEquals("secret", AppSettings.getInstance().getSavedPassword("smb://127.0.0.1:" + PORT + "/share/"));
        assertEquals(server("secret") + "share/", activity.getCurrentPage().getPath());
        assertTrue(shownNames(activity.getCurrentPage()).contains("login"));
    }

    @Test
    @Config(application = FileExplorerApplication.class)
    public void anAnonymousLoginLeavesOutTheNameTypedBeforeIt() throws Exception {
        TestStorage.grantAllFilesAccess();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        activity.openPath("smb://nobody:wrong@127.0.0.1:" + PORT + "/share/");
        shownNames(activity.getCurrentPage());

        ConnectionDialog login = loginDialog();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((CheckBox) login.findViewById(R.id.use_anonymous)).setChecked(true);
        login.getConfirmButton().performClick();
        assertEquals("smb://127.0.0.1:" + PORT + "/share/", activity.getCurrentPage().getPath());
    }

    private static ConnectionDialog loginDialog() {
        ConnectionDialog login = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConnectionDialog && d.isShowing()) {
                login = (ConnectionDialog) d;
            }
        }
        return login;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the page's listing, which runs on a background thread and reports on the main looper. */
    private static List<String> shownNames(FileListView page) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!page.isBusy()) {
                break;
            }
            Thread.sleep(10);
        }
        return names(page.getItems());
    }

    @Test
    public void smb2ListsAShareRootGivenWithoutTheTrailingSlash() throws Exception {
        assertTrue(new File(DIR + "/share/noslash").mkdir());
        List<FileEntry2> entries = SmbFileSystem.listFiles(server("secret") + "share", FileFilter.ALL);
        assertTrue(names(entries).contains("noslash"));
    }

    @Test
    public void aWrongPasswordOnTheSameServerLeavesAnOpenFileReadable() throws Exception {
        java.nio.file.Files.write(new File(DIR + "/share/open.txt").toPath(), "still open".getBytes(StandardCharsets.UTF_8));
        InputStream in = SmbFileSystem.openInputStreamAt(server("secret") + "share/open.txt", 0);
        assertThrows(SMBApiException.class, () -> SmbFileSystem.isSmb2(server("wrong")));
        assertEquals("still open", read(in));
    }

    @Test
    public void wrongPasswordIsRefusedByBothProtocols() {
        String root = server("wrong");
        SMBApiException smb2 = assertThrows(SMBApiException.class, () -> SmbFileSystem.isSmb2(root));
        assertEquals(NtStatus.STATUS_LOGON_FAILURE, smb2.getStatus());
        assertThrows(SmbAuthException.class, () -> DefaultFileSystem.listFiles(root, null));
    }
}
