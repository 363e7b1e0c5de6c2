/*
 * Scans one or more root entries depth-first without recursion. For each directory it counts
 * subdirectories and files and totals their sizes, optionally split into file-type categories.
 * Every count is also added to each ancestor through parent links, so each root node in results
 * ends with totals for its whole subtree. The constructors seed results and the pending stack with
 * those roots, and runTask drains the stack. A directory's listing may arrive entry by entry
 * through onEvent event 11 while listFiles runs, or as the returned list. runTask and onEvent
 * share currentNode, currentSearchRoot and childrenSkipped to tell the two apart. getTotal sums
 * the roots.
 */
package managerfile;

import com.dalnovan.filemanager.pop.app.log.LogFileItem;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FolderScanTask extends Task {
    /**
     * One node per scanned root or discovered directory. Its counters hold totals for everything
     * under it, because processEntry and accumulateToParents add each entry's size and count to
     * every ancestor.
     */
    public static class ScanNode {
        // common info
        public String path;
        public FileEntry2 file;

        // analyse result
        public long size = 0;
        /**
         * Filled only when sizeKnown is set, from FileSizeFormatter.scaleSize against the task's
         * totalSize.
         */
        public long scaledSize = 0;
        public int fileCount = 0;
        public int dirCount = 0;
        public long documentSize = 0;
        public long documentCount = 0;
        public long videoSize = 0;
        public long videoCount = 0;
        public long audioSize = 0;
        public long audioCount = 0;
        public long imageSize = 0;
        public long imageCount = 0;
        public long archiveSize = 0;
        public long archiveCount = 0;
        public long otherSize = 0;
        public long otherCount = 0;

        // analyse flags && control flags
        public boolean fromSearch = false;
        /**
         * visited means the node's children were listed and pushed. The node stays on the stack
         * until it reaches the top again, and only then is it popped and marked finished.
         */
        public boolean visited = false;
        public boolean finished = false;

        // tree nodes
        public ArrayList<ScanNode> children = new ArrayList<ScanNode>();
        /**
         * This is null for roots, which is where accumulateToParents stops climbing.
         */
        public ScanNode parent = null;
    }

    /**
     * These are bit values tested with &. The default scanMode, MODE_SIMPLE, lacks the
     * FLAG_CATEGORIZE bit, so categories stay zero unless setScanMode includes 0x2.
     */
    public static int MODE_SIMPLE = 0x1;
    public static int FLAG_CATEGORIZE = 0x2;

    private int scanMode = MODE_SIMPLE;

    /**
     * When false, no child nodes are created. runTask then has nothing to push, so only each
     * root's direct entries are counted.
     */
    private boolean collectChildren = true;

    private boolean listSearch = false;

    /**
     * When set, listings use the filter for filterType, and entries delivered through event 11 are
     * ignored.
     */
    private boolean hasFilter = false;

    // the results
    volatile List<ScanNode> results = new ArrayList<ScanNode>();

    // nodes still to visit; an explicit stack replaces recursion
    Stack<ScanNode> pendingNodes = new Stack<ScanNode>();

    /**
     * This is the directory being listed. processEntry calls from onEvent during listFiles add to
     * it, and it is reset to null once listing is done.
     */
    ScanNode currentNode;

    /**
     * Search flag that children of currentNode inherit. runTask may clear it for a directory
     * before listing.
     */
    boolean currentSearchRoot;

    /**
     * A false result ends runTask for a root file. For a listed file it only triggers
     * notifySkipped.
     */
    protected boolean shouldScan(FileEntry2 file) {
        return true;
    }

    private FileSystemManager fileSource;

    private long totalSize = 0;

    /**
     * When set, totalSize holds the size reported for the first source's path, and scaledSize
     * fields are filled.
     */
    private boolean sizeKnown = false;

    /**
     * Set by event 11 so runTask does not count the returned list a second time.
     */
    boolean childrenSkipped = false;

    private int filterType;

    /**
     * Builds one root node per source and places the same object in both results and the stack.
     * Totals gathered during the scan therefore show up in results.
     */
    public FolderScanTask(FileSystemManager fileSource, List<SourceItem> sources) {
        // init
        this.fileSource = fileSource;
        progress.determinate = false;

        if (sources != null && sources.size() >= 1) {
            // Only the first source decides whether progress is marked remote.
            progress.remote = !PathUtils.isLocalPath(sources.get(0).source.getName());
        }

        // Event 10 is the one onEvent handles by storing params[0] as the progress stage.
        postEvent(10, 1);

        // push all search roots to the pending stack
        for (int i = 0; i < sources.size(); i++) {
            ScanNode node = new ScanNode();
            try {
                node.path = sources.get(i).source.getName();
                // For a placeholder name the node path falls back to the entry's full path.
                if (PathUtils.isPlaceholderName(node.path)) {
                    node.path = sources.get(i).source.getPath();
                }
                node.file = sources.get(i).source;
            } catch (Exception e) {
                e.printStackTrace();
                // A source whose getters throw is left out of both results and the stack.
                continue;
            }

            results.add(node);
            pendingNodes.push(node);
        }
        progress.stage = 1;

        if (sources.size() > 0) {
            if (PathUtils.supportsSizeQuery(sources.get(0).source.getPath())) {
                sizeKnown = true;
                // totalSize comes from the first source's path only, even when several roots are
                // given.
                totalSize = FileSizeFormatter.getTotalSize(sources.get(0).source.getPath());
            }
        }
    }

    /**
     * Same seeding as the source constructor, but from plain entries. Each root's fromSearch is
     * set to the given flag, and later nodes inherit it.
     */
    public FolderScanTask(List<FileEntry2> searchList, FileSystemManager fileSource,
            boolean fromSearch) {
        this.listSearch = fromSearch;
        // init
        this.fileSource = fileSource;
        progress.determinate = false;

        if (searchList != null && searchList.size() >= 1) {
            progress.remote = !PathUtils.isLocalPath(searchList.get(0).getName());
        }

        postEvent(10, 1);

        // push all search roots to the pending stack
        for (int i = 0; i < searchList.size(); i++) {
            ScanNode node = new ScanNode();
            try {
                node.path = searchList.get(i).getName();
                node.file = searchList.get(i);
                node.fromSearch = listSearch;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            results.add(node);
            pendingNodes.push(node);
        }
        progress.stage = 1;

        if (searchList.size() > 0) {
            if (PathUtils.supportsSizeQuery(searchList.get(0).getPath())) {
                sizeKnown = true;
                totalSize = FileSizeFormatter.getTotalSize(searchList.get(0).getPath());
            }
        }
    }

    public void setCollectChildren(boolean collect) {
        collectChildren = collect;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    /**
     * The first matching test wins, so a category matching several tests is counted once.
     * Archives, install packages, disk images, compressed and executable files share the archive
     * bucket.
     */
    private void addToCategory(ScanNode node, int category, long size) {
        if (FileTypeUtils.isImage(category)) {
            node.imageSize += size;
            node.imageCount++;
        } else if (FileTypeUtils.isVideo(category)) {
            node.videoSize += size;
            node.videoCount++;
        } else if (FileTypeUtils.isAudio(category)) {
            node.audioSize += size;
            node.audioCount++;
        } else if (FileTypeUtils.isDocument(category)) {
            node.documentSize += size;
            node.documentCount++;
        } else if (FileTypeUtils.isArchive(category) || FileTypeUtils.isInstallPackage(category)
                || FileTypeUtils.isDiskImage(category) || FileTypeUtils.isCompressed(category)
                || FileTypeUtils.isExecutable(category)) {
            node.archiveSize += size;
            node.archiveCount++;
        } else {
            node.otherSize += size;
            node.otherCount++;
        }
    }

    /**
     * Starts at node.parent because callers have already added the entry to node itself. Example:
     * a 10-byte file listed in C, with chain C→B→A, gets 10 added to C by processEntry, then 10
     * here to B and to A. Directories raise only dirCount.
     */
    void accumulateToParents(ScanNode node, boolean isDir, long size, int category) {
        ScanNode parent = node.parent;
        while (parent != null) {
            if (isDir) {
                parent.dirCount++;
            } else {
                parent.fileCount++;
                parent.size += size;
                if (sizeKnown) {
                    parent.scaledSize += FileSizeFormatter.scaleSize(size, totalSize);
                }
                if ((scanMode & FLAG_CATEGORIZE) != 0) {
                    addToCategory(parent, category, size);
                }
            }
            parent = parent.parent;
        }
    }

    /**
     * Counts one listed entry into parent and, through accumulateToParents, into every ancestor. A
     * directory also gets a child node carrying the search flag. Any exception ends this entry
     * silently, keeping whatever counters were already updated.
     */
    void processEntry(ScanNode parent, FileEntry2 entry, boolean fromSearch) {
        try {
            progress.currentPath = entry.getPath();
            if (entry.getFileType().isDirectory()) {
                parent.dirCount++;
                progress.processedCount++;
                if (collectChildren) {
                    ScanNode child = new ScanNode();
                    child.path = entry.getPath();
                    child.parent = parent;
                    child.file = entry;
                    child.fromSearch = fromSearch;
                    parent.children.add(child);
                }
                accumulateToParents(parent, true, 0, 0);
                publishProgress(progress);
            } else {
                if (!shouldScan(entry)) {
                    // notifySkipped receives the directory being listed, not the file.
                    notifySkipped(currentNode == null ? null : currentNode.file);
                }

                parent.fileCount++;
                progress.processedCount++;
                long size = entry.getSize();
                parent.size += size;
                if (sizeKnown) {
                    parent.scaledSize += FileSizeFormatter.scaleSize(size, totalSize);
                }
                // The category is computed even when categorising is off, because
                // accumulateToParents takes it as an argument.
                int category = FileTypeUtils.getCategory(entry.getPath());
                if ((scanMode & FLAG_CATEGORIZE) != 0) {
                    addToCategory(parent, category, size);
                }
                progress.processedSize += size;
                accumulateToParents(parent, false, size, category);
                publishProgress(progress);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected boolean runTask() {
        List<String> symlinkSkipList = new ArrayList<String>();
        symlinkSkipList.addAll(PathUtils.getExcludedPaths());
        while (pendingNodes.size() > 0) {
            if (isCancelled()) {
                return false;
            }
            // The node is peeked, not popped. It stays beneath its pushed children and is seen
            // again only after all of them are finished.
            ScanNode now = pendingNodes.peek();

            if (now.visited) {
                now.finished = true;
                pendingNodes.pop(); // mark as finished
                continue;
            }

            boolean currentInSearch = now.fromSearch;

            // Only roots can be files here, since child nodes are made only for directories. A
            // root file counts itself, and accumulateToParents does nothing for it because its
            // parent is null.
            if (!now.file.getFileType().isDirectory()) {
                if (!shouldScan(now.file)) {
                    // A root file rejected by shouldScan ends the whole scan with false.
                    return false;
                }
                now.visited = true;
                now.fileCount++;
                progress.processedCount++;
                long size = now.file.getSize();
                now.size += size;
                if (sizeKnown) {
                    now.scaledSize += FileSizeFormatter.scaleSize(size, totalSize);
                }
                progress.processedSize += size;
                int category = FileTypeUtils.getCategory(now.file.getPath());
                if ((scanMode & FLAG_CATEGORIZE) != 0) {
                    addToCategory(now, category, size);
                }
                accumulateToParents(now, false, size, category);
                publishProgress(progress);
                continue;
            } else if (currentInSearch) {
                // A search directory with a skip key is listed only if that key is still in the
                // local copy of the excluded paths. Removing the key lets it match only once.
                // Otherwise the node is popped unlisted and never marked visited.
                String searchName = PathUtils.resolveSkipKey(now.file.getPath());
                if (searchName != null) {
                    int pos = 0;
                    for (; pos < symlinkSkipList.size() && !searchName.equals(symlinkSkipList.get(pos)); pos++) {
                    }
                    if (pos >= symlinkSkipList.size()) {
                        // no matching entry in the skip list
                        pendingNodes.pop();
                        continue;
                    }
                    symlinkSkipList.remove(pos);
                    // Once matched, the directory's children are no longer treated as search
                    // results. The same happens for a directory with a link target.
                    currentInSearch = false;
                } else {
                    String target = PathUtils.findLinkTarget(now.file.getPath());
                    if (target != null) {
                        currentInSearch = false;
                    }
                }
            }
            // The directory counts itself in its own node. Its ancestors already counted it when
            // it was listed in its parent.
            now.dirCount++;

            publishProgress(progress);

            int j;
            List<FileEntry2> subFiles = null;

            try {
                // These are set before listFiles, so entries delivered through event 11 during the
                // call are added to this node.
                currentNode = now;
                currentSearchRoot = currentInSearch;
                childrenSkipped = false;
                if (now.file instanceof LogFileItem) {
                    // Entries of this type are listed as local files built from their path, always
                    // without a filter.
                    LocalFileEntry fileEntry = new LocalFileEntry(new File(now.file.getPath()));
                    subFiles = fileSource.listFiles(fileEntry, true, FileFilter.NONE);
                } else {
                    if (hasFilter) {
                        subFiles = fileSource.listFiles(now.file, true, fileSource.getFilter(filterType));
                    } else {
                        subFiles = fileSource.listFiles(now.file, true, FileFilter.NONE);
                    }
                }
                // only process if this event is not handled in onEvent(...)
                if (!childrenSkipped) {
                    for (FileEntry2 f : subFiles) {
                        processEntry(currentNode, f, currentSearchRoot);
                    }
                }
                currentNode = null;
            } catch (Exception e) {
                // Any failure while listing or iterating ends the scan with false.
                return false;
            }
            if (subFiles != null) {
                if (isCancelled()) {
                    publishProgress(progress);
                    return false;
                }
                // Children go on top of the still-present parent. The last child pushed is scanned
                // first, and the parent is popped only after all of them.
                for (j = 0; j < now.children.size(); j++) {
                    pendingNodes.push(now.children.get(j));
                }
            } else {
                // nothing listed: mark as visited
                now.visited = true;
                continue;
            }
            // The next time this node reaches the top, the visited branch pops it.
            now.visited = true;
        }

        // scanning finished
        onEvent(0, (Object) null);
        return true;
    }

    @Override
    public void onEvent(int event, Object... params) {
        switch (event) {
            case 10: // set progress type
                // This sets the stage that the constructors post with event 10.
                progress.stage = (Integer) params[0];
                publishProgress(progress);
                break;

            case 11: { // entry delivered while listing
                // With a filter, streamed entries are ignored, and runTask counts the filtered
                // list that listFiles returns.
                if (hasFilter) {
                    break;
                }
                // Marks that entries arrived this way, so runTask skips the returned list for this
                // directory.
                childrenSkipped = true;
                FileEntry2 entry = (FileEntry2) params[0];
                ScanNode node = currentNode;
                if (node != null && entry != null) {
                    processEntry(node, entry, currentSearchRoot);
                }
                break;
            }

            default:
                super.onEvent(event, params);
                break;
        }
    }

    /**
     * Returns the live list of root nodes, whose counters keep changing while runTask runs.
     */
    public List<ScanNode> getResults() {
        return results;
    }

    /**
     * With one root, the same node object is returned. With several roots, a new node without
     * path, file or children holds their summed counters.
     */
    public ScanNode getTotal() {
        if (results.size() == 0) {
            return null;
        } else if (results.size() == 1) {
            return results.get(0);
        } else {
            ScanNode ret = new ScanNode();
            for (int i = 0; i < results.size(); i++) {
                ScanNode node = results.get(i);
                ret.size += node.size;
                if (sizeKnown) {
                    ret.scaledSize += node.scaledSize;
                }
                ret.fileCount += node.fileCount;
                ret.dirCount += node.dirCount;
                ret.documentSize += node.documentSize;
                ret.documentCount += node.documentCount;
                ret.videoSize += node.videoSize;
                ret.videoCount += node.videoCount;
                ret.audioSize += node.audioSize;
                ret.audioCount += node.audioCount;
                ret.imageSize += node.imageSize;
                ret.imageCount += node.imageCount;
                ret.archiveSize += node.archiveSize;
                ret.archiveCount += node.archiveCount;
                ret.otherSize += node.otherSize;
                ret.otherCount += node.otherCount;
            }
            return ret;
        }
    }

    public FolderScanTask(FileSystemManager fileSource, List<SourceItem> sources, boolean hasFilter, int filterType) {
        // The flags are set after the delegated constructor runs, which is before runTask reads
        // them.
        this(fileSource, sources);
        this.hasFilter = hasFilter;
        this.filterType = filterType;
    }

    /**
     * Delegates with fromSearch false, so roots and their children are scanned as plain folders.
     */
    public FolderScanTask(List<FileEntry2> searchList, FileSystemManager fileSource) {
        this(searchList, fileSource, false);
    }
}
