package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hierynomus.mserref.NtStatus;
import com.hierynomus.smbj.common.SMBApiException;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jcifs.dcerpc.DcerpcHandle;
import jcifs.dcerpc.msrpc.MsrpcShareEnum;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;

/** Against scripts/smb-test-server.sh: Samba on 127.0.0.1:4450, share "share", password "secret". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmbShareTest {
    private static final String PORT = System.getProperty("smb.test.port", "4450");
    private static final String DIR = "/tmp/smb-test-server-" + PORT;
    private static String user;

    @BeforeClass
    public static void startServer() throws Exception {
        user = System.getProperty("user.name");
        ProcessBuilder pb = new ProcessBuilder("bash", "scripts/smb-test-server.sh", "start").inheritIO();
        pb.environment().put("SMB_TEST_PORT", PORT);
        pb.environment().put("SMB_TEST_DIR", DIR);
        assertEquals(0, pb.start().waitFor());
        // Samba starts its srvsvc helper on the first call; smbj 0.2.0 cannot wait for a slow
        // (STATUS_PENDING) pipe answer, so the helper is woken over SMB1 (jcifs) first.
        SmbBootstrap.init();
        DcerpcHandle rpc = DcerpcHandle.getHandle("ncacn_np:127.0.0.1:" + PORT + "[\\PIPE\\srvsvc]",
                new NtlmPasswordAuthentication(null, user, "secret"));
        rpc.sendrecv(new MsrpcShareEnum("127.0.0.1"));
        rpc.close();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ProcessBuilder pb = new ProcessBuilder("bash", "scripts/smb-test-server.sh", "stop");
        pb.environment().put("SMB_TEST_DIR", DIR);
        pb.start().waitFor();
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
    public void wrongPasswordIsRefusedByBothProtocols() {
        String root = server("wrong");
        SMBApiException smb2 = assertThrows(SMBApiException.class, () -> SmbFileSystem.isSmb2(root));
        assertEquals(NtStatus.STATUS_LOGON_FAILURE, smb2.getStatus());
        assertThrows(SmbAuthException.class, () -> DefaultFileSystem.listFiles(root, null));
    }
}
