package managerfile;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import java.util.Comparator;

/**
 * Base of the listing orders. order is 1 for ascending and -1 for descending; compareNames applies
 * it, other decisions of a subclass apply it only where they multiply by it.
 */
public abstract class BaseFileComparator implements Comparator<Object> {

    protected int order;

    public BaseFileComparator(boolean inIsAsce) {
        this.order = inIsAsce ? 1 : -1;
    }

    protected String getName(FileEntry2 file) {
        return file.getName();
    }

    protected boolean isDirectory(FileEntry2 file) {
        FileSystemPath type = file.getFileType();
        return type != null && type.isDirectory();
    }

    /** A name starting with '.' is hidden. */
    protected boolean isHidden(FileEntry2 file) {
        String name = file.getName();
        return name != null && name.startsWith(".");
    }

    /** Case-insensitive, then case-sensitive for a tie; null sorts first. Scaled by order. */
    protected int compareNames(String name1, String name2) {
        int result;
        if (name1 == null || name2 == null) {
            result = name1 == null ? (name2 == null ? 0 : -1) : 1;
        } else {
            result = name1.compareToIgnoreCase(name2);
            if (result == 0) {
                result = name1.compareTo(name2);
            }
        }
        return Integer.signum(result) * order;
    }
}
