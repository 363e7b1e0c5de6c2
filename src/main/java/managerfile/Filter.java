package managerfile;

import com.dalnovan.filemanager.cleaner.scandisk.ScanDirectory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A rule of the cleaner scan that keeps a family of folders (by name, any case) out of the clean
 * categories: a folder it matches gets type 2, and the scan does not go into it.
 */
public abstract class Filter {
    private final Set<String> names;

    protected Filter(String... names) {
        this.names = new HashSet<>(Arrays.asList(names));
    }

    protected boolean matches(ScanDirectory dir, String name) {
        return names.contains(name.toLowerCase());
    }

    /** True when it marked the folder. */
    public boolean mark(ScanDirectory dir) {
        String name = dir.path.substring(dir.path.lastIndexOf('/') + 1);
        if (!matches(dir, name)) {
            return false;
        }
        dir.type = 2;
        return true;
    }
}
