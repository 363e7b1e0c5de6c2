/*
 * Callback taking the same map and time arguments as DirectoryScanner2.scan.
 */
package managerfile;

import com.manager.fs.FileEntry2;

import java.util.HashMap;

public interface ScanCallback2 {
	void collect(HashMap<Long, FileEntry2> cache, long scanTime);
}
