package com.manager.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.util.FileSizeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSystemManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileSystemManager manager;
    private File dir;
    private Locale savedLocale;

    @Before
    public void setUp() throws IOException {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        manager = FileSystemManager.getInstance(RuntimeEnvironment.getApplication());
        dir = tmp.newFolder("docs");
        try (OutputStream out = new FileOutputStream(new File(dir, "a.txt"))) {
            out.write("abc".getBytes(StandardCharsets.US_ASCII));
        }
        assertTrue(new File(dir, "sub").mkdir());
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void listsLocalFolder() throws Exception {
        Map<String, FileEntry2> byName = byName(manager.listFiles(dir.getPath()));

        assertEquals(2, byName.size());
        FileEntry2 file = byName.get("a.txt");
        assertFalse(file.getFileType().isDirectory());
        assertEquals(3, file.getSize());
        assertEquals(dir.getPath() + "/", file.getParentPath());
        assertTrue(byName.get("sub").getFileType().isDirectory());
    }

    @Test
    public void filterDecidesWhatIsListed() throws Exception {
        List<FileEntry2> files = manager.listFiles(new FilePointer(dir.getPath() + "/"), false,
                entry -> !entry.getFileType().isDirectory());

        assertEquals(1, files.size());
        assertEquals("a.txt", files.get(0).getName());
    }

    @Test
    public void detailsOfFileAndFolder() throws Exception {
        FileDetails file = manager.getFileDetails(new File(dir, "a.txt").getPath());
        assertEquals("a.txt", file.name);
        assertEquals(3, file.size);
        assertFalse(file.isDirectory);
        assertEquals("File", file.type);

        FileDetails folder = manager.getFileDetails(dir.getPath());
        assertTrue(folder.isDirectory);
        assertEquals(1, folder.fileCount);
        assertEquals(1, folder.folderCount);
    }

    @Test
    public void missingOrWrongPathsFail() throws Exception {
        String missing = new File(dir, "nope").getPath();

        assertNull(manager.getFile(missing));
        assertFalse(manager.exists(missing));
        assertThrows(FileSystemException.class, () -> manager.listFiles(missing));
        assertThrows(FileSystemException.class, () -> manager.getFileDetails(missing));
        assertThrows(FileSystemException.class, () -> manager.openInputStream(missing));
        assertThrows(FileSystemException.class, () -> manager.listFiles(new File(dir, "a.txt").getPath()));
    }

    @Test
    public void schemesWithoutFileSystemAreRefused() {
        assertThrows(FileSystemException.class, () -> manager.exists("ftp://host/share/"));
        assertThrows(FileSystemException.class, () -> manager.listFiles("ftp://host/share/"));
        assertNull(manager.getFile("ftp://host/share/a.txt"));
    }

    @Test
    public void streamsStartAtOffsetAndStopAtInclusiveEnd() throws Exception {
        String path = new File(dir, "b.bin").getPath();
        try (OutputStream out = manager.openOutputStream(path, 0, false)) {
            out.write("hello world".getBytes(StandardCharsets.US_ASCII));
        }
        try (OutputStream out = manager.openOutputStream(path, 6, true)) {
            out.write("WORLD".getBytes(StandardCharsets.US_ASCII));
        }
        TypedMap options = new TypedMap();
        options.put("end_offset", 4L);

        assertEquals("ello", read(manager.openInputStream(path, 1, options)));
        assertEquals("hello WORLD", read(manager.openInputStream(path)));
    }

    @Test
    public void mkdirsRenameAndDelete() throws Exception {
        String x = dir.getPath() + "/x";
        manager.mkdirs(x + "/y");
        assertTrue(new File(x, "y").isDirectory());

        assertThrows(FileSystemException.class, () -> manager.rename(x, dir.getPath() + "/sub"));
        manager.rename(x, dir.getPath() + "/z");
        manager.delete(dir.getPath() + "/z");

        assertFalse(new File(dir, "z").exists());
        assertThrows(FileSystemException.class, () -> manager.delete(dir.getPath() + "/z"));
    }

    @Test
    public void sizeTextsUse1024BasedUnits() {
        assertEquals("0 B", FileSizeFormatter.formatSize(0));
        assertEquals("0 B", FileSizeFormatter.formatSize(-5));
        assertEquals("1023 B", FileSizeFormatter.formatSize(1023));
        assertEquals("1 KB", FileSizeFormatter.formatSize(1024));
        assertEquals("1.5 KB", FileSizeFormatter.formatSize(1536));
        assertEquals("1.18 MB", FileSizeFormatter.formatSize(1234567));
        assertEquals("1,234,567", FileSizeFormatter.formatByteCount(1234567));

        assertEquals(1, FileSizeFormatter.getUnitDivisor(10));
        assertEquals("B", FileSizeFormatter.getUnitLabel(1));
        assertEquals(1024 * 1024, FileSizeFormatter.getUnitDivisor(5000000));
        assertEquals("MB", FileSizeFormatter.getUnitLabel(1024 * 1024));
    }

    @Test
    public void fileNameAndAllocationRules() {
        assertTrue(FileSizeFormatter.isValidFileName("report 2024.txt"));
        assertFalse(FileSizeFormatter.isValidFileName("a?b"));
        assertFalse(FileSizeFormatter.isValidFileName(""));
        assertFalse(FileSizeFormatter.isValidFileName(null));

        assertEquals("b.tar", FileSizeFormatter.getBaseName("a/b.tar.gz"));
        assertEquals(".hidden", FileSizeFormatter.getBaseName(".hidden"));

        assertEquals(8192, FileSizeFormatter.scaleSize(5000, 4096));
        assertEquals(4096, FileSizeFormatter.scaleSize(4096, 4096));
        assertEquals(0, FileSizeFormatter.scaleSize(0, 4096));
        assertEquals(5000, FileSizeFormatter.scaleSize(5000, 0));
    }

    private static Map<String, FileEntry2> byName(List<FileEntry2> entries) {
        Map<String, FileEntry2> map = new HashMap<String, FileEntry2>();
        for (FileEntry2 entry : entries) {
            map.put(entry.getName(), entry);
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.US_ASCII);
        }
    }
}
