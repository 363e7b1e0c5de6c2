package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class FileScanManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final ScanListener listener = new ScanListener() {
        @Override
        public void onFileCreated(ScanResult result) {
            events.add("created " + result.getSource() + " " + result.getName() + " type " + result.getType() + " size " + result.getSize());
        }

        @Override
        public void onFileModified(ScanResult result) {
            events.add("modified " + result.getName());
        }
    };

    @After
    public void tearDown() {
        FileScanManager.getInstance().removeListener(listener);
        FileScanManager.getInstance().stop();
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void newFilesOfWatchedFoldersAreReportedWithTypeAndSource() throws Exception {
        File root = tmp.getRoot();
        File camera = new File(root, "DCIM/Camera");
        assertTrue(camera.mkdirs());
        FileScanManager.getInstance().addListener(listener);
        FileScanManager.getInstance().start(root.getPath());
        assertTrue(FileScanManager.getInstance().getWatchedFolders().contains(camera.getPath()));

        write(new File(camera, "shot.jpg"), 2048);
        assertEquals("created DCIM/Camera shot.jpg type 1 size 2048", events.poll(10, TimeUnit.SECONDS));

        write(new File(camera, "shot.jpg"), 10);
        assertEquals("modified shot.jpg", events.poll(10, TimeUnit.SECONDS));

        // A folder made later is watched too; hidden files are not reported.
        File download = new File(root, "Download");
        assertTrue(download.mkdir());
        Thread.sleep(1500);
        write(new File(download, ".partial"), 5);
        write(new File(download, "app.apk"), 5);
        assertEquals("created Download app.apk type 6 size 5", events.poll(10, TimeUnit.SECONDS));
        assertNull(events.poll(2, TimeUnit.SECONDS));
    }
}
