package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.manager.fs.FileEntry2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class TransferHistoryTest {

    @After
    public void tearDown() {
        FileTransferManager.getInstance().reset();
    }

    @Test
    public void groupsNewestFirstCountsSentByTypeSinceATimeAndDeletes() {
        FileTransferManager m = FileTransferManager.getInstance();
        m.addRecord("/s/a.jpg", m.getFileCategory("a.jpg"), 1000, "bob", 1, "g1", "a.jpg");
        m.addRecord("/s/b.jpg", m.getFileCategory("b.jpg"), 1000, "bob", 1, "g1", "b.jpg");
        m.addRecord("/s/c.mp4", m.getFileCategory("c.mp4"), 5000, "amy", 1, "g2", "c.mp4");
        m.addRecord("/r/d.jpg", m.getFileCategory("d.jpg"), 6000, "amy", 0, "g3", "d.jpg");

        Map<String, List<TransferRecord>> groups = m.getRecords();
        Iterator<String> keys = groups.keySet().iterator();
        assertEquals("g3", keys.next());
        assertEquals("g2", keys.next());
        assertEquals(2, groups.get("g1").size());

        // only sent pictures count; the received one does not
        assertEquals(2, m.getRecordsByType(2).size());
        Map<Integer, Long> since = new HashMap<>();
        since.put(2, 500L);
        since.put(4, 5000L);
        Map<Integer, Integer> counts = m.countByType(since);
        assertEquals(2, (int) counts.get(2));
        assertEquals(0, (int) counts.get(4));

        TransferRecord b = groups.get("g1").get(0).filePath.equals("/s/b.jpg") ? groups.get("g1").get(0) : groups.get("g1").get(1);
        m.removeItems(Collections.<FileEntry2>singletonList(new TransferItem(b)));
        assertEquals(1, m.getRecords().get("g1").size());

        final int[] changed = new int[1];
        m.setListener(new FileTransferManager.TransferListener() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        m.clearAllRecords();
        assertTrue(m.getRecords().isEmpty());
        assertEquals(1, changed[0]);
    }
}
