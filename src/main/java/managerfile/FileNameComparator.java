/*
 * Orders FileEntry2 items for a listing. Two remote root entries are ranked by remote type, then
 * by server name for type 4, then by the value getPassword returns. All other pairs put
 * directories before files and hidden directories before visible ones; files are ordered by
 * extension and then by full name. Names and extensions go through the inherited compareNames.
 * Only some of these rules multiply by the inherited order, so directories lead files whichever
 * way order is set.
 */
package managerfile;

import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;

public class FileNameComparator extends BaseFileComparator {
    public FileNameComparator(boolean inIsAsce) {
        super(inIsAsce);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException for anything that is not a FileEntry2.
        return compareEntries((FileEntry2) o1, (FileEntry2) o2);
    }

    public int compareEntries(FileEntry2 f1, FileEntry2 f2) {
        String name1 = getName(f1);
        String name2 = getName(f2);
        String path1 = f1.getPath();
        String path2 = f2.getPath();
        // A null name compares as an empty string.
        if (name1 == null) {
            name1 = "";
        }
        if (name2 == null) {
            name2 = "";
        }
        boolean isArch1 = false;
        boolean isArch2 = false;
        if (PathUtils.isRemotePath(path1) && PathUtils.isRemotePath(path2)) {
            int type1 = PathUtils.getRemoteType(path1);
            int type2 = PathUtils.getRemoteType(path2);
            String relaPath1 = PathUtils.getPathAfterHost(path1, type1);
            String relaPath2 = PathUtils.getPathAfterHost(path2, type2);
            if (relaPath1 != null && relaPath2 != null) {
                // An entry counts as a root only when the part after the host is exactly "/".
                boolean isRoot1 = relaPath1.equals("/") ? true : isArch1;
                boolean isRoot2 = relaPath2.equals("/") ? true : isArch2;
                // two remote roots: order by type first, then by their path parts
                if (isRoot1 && isRoot2) {
                    int result = 0;
                    if (type1 == type2) {
                        if (type1 == 4) {
                            result = compareNames(PathUtils.getServerName(path1), PathUtils.getServerName(path2));
                        }
                        if (type1 != 4 || result == 0) {
                            String pass1 = PathUtils.getPassword(path1);
                            String pass2 = PathUtils.getPassword(path2);
                            result = compareNames(pass1, pass2);
                        }
                    } else {
                        // Different types are ordered by their numeric difference times order,
                        // e.g. types 2 and 4 give -2 * order.
                        result = (type1 - type2) * this.order;
                    }
                    // Two roots that tie return -1, never 0.
                    if (result == 0) {
                        return -1;
                    }
                    return result;
                }
            }
        }
        boolean isDir1 = isDirectory(f1);
        boolean isDir2 = isDirectory(f2);
        if (isDir1 && isDir2) {
            boolean isHidden1 = isHidden(f1);
            boolean isHidden2 = isHidden(f2);
            // A visible directory returns 1 against a hidden one, which puts hidden directories
            // first regardless of order.
            if (!isHidden1 && isHidden2) {
                return 1;
            }
            if (isHidden1 && !isHidden2) {
                return -1;
            }
            return compareNames(name1, name2);
        }
        if (!isDir1 && !isDir2) {
            String ext1 = null;
            // The extension runs from the last dot and includes it: "a.tar.gz" gives ".gz", and
            // ".nomedia" gives ".nomedia" itself.
            int index1 = name1.lastIndexOf('.');
            if (index1 != -1) {
                ext1 = name1.substring(index1);
            }
            String ext2 = null;
            int index2 = name2.lastIndexOf('.');
            if (index2 != -1) {
                ext2 = name2.substring(index2);
            }
            // A shared extension falls back to the full name; otherwise the extensions alone
            // decide, so "b.jpg" and "a.png" are ordered by ".jpg" against ".png".
            if (ext1 != null && ext2 != null) {
                if (ext1.equals(ext2)) {
                    return compareNames(name1, name2);
                }
                return compareNames(ext1, ext2);
            }
            // A name with an extension against one without gives 1 times order, which puts it
            // after the other when order is positive.
            if (ext1 != null && ext2 == null) {
                return this.order * 1;
            }
            if (ext1 == null && ext2 != null) {
                return this.order * -1;
            }
            return compareNames(name1, name2);
        }
        // For mixed kinds the file returns 1 and the directory -1, so directories lead either way.
        if (!isDir1 && isDir2) {
            return 1;
        }
        return -1;
    }
}
