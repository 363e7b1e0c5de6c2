/*
 * Decides whether a path or file name should be hidden, using sets filled once in the constructor.
 * These hold fixed file names, and directory paths built from every non-empty scan path plus the
 * app home directory. Null or empty input counts as hidden in all three checks.
 */
package managerfile;

import android.text.TextUtils;

import com.dalnovan.filemanager.pop.AppPaths;

import java.util.HashSet;
import java.util.Set;

public final class HiddenPathFilter {
    private final Set<String> hiddenNames = new HashSet<>();
    private final Set<String> hiddenDirs;
    private final Set<String> hiddenDirPrefixes; // 前缀匹配（以 / 结尾），用于快速 startsWith

    public HiddenPathFilter() {
        hiddenNames.add(".nomedia");
        hiddenNames.add(".estrongs");
        hiddenNames.add(".thumbdata3-1763508120");
        hiddenNames.add(".thumbdata3--1967290299");
        this.hiddenDirs = new HashSet<>();
        this.hiddenDirPrefixes = new HashSet<>();
        for (String scanPath : ScanPathUtils.getAllScanPaths()) {
            if (TextUtils.isEmpty(scanPath)) continue;
            // Each entry ends in a slash, so prefix matching covers only paths inside that
            // directory, not siblings whose names begin the same way.
            hiddenDirs.add(scanPath + "/.estrongs/");
            hiddenDirPrefixes.add(scanPath + "/.estrongs/");
        }
        hiddenDirs.add(AppPaths.homeDir + "/");
        hiddenDirPrefixes.add(AppPaths.homeDir + "/");
    }

    /**
     * Checks each prefix in turn. For example, scan path /a gives prefix /a/.estrongs/, which
     * matches /a/.estrongs/x but not /a/.estrongsX.
     */
    public boolean isUnderHiddenDir(String path) {
        if (TextUtils.isEmpty(path)) return true;
        for (String prefix : hiddenDirPrefixes) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHiddenDirectory(String path) {
        if (TextUtils.isEmpty(path)) return true;
        // Exact match only, so the path must carry the trailing slash the set was filled with.
        return hiddenDirs.contains(path);
    }

    public boolean isHiddenName(String fileName) {
        if (TextUtils.isEmpty(fileName)) return true;
        // Stored names are all lowercase, so lowercasing first lets .NoMedia match .nomedia.
        final String name = fileName.toLowerCase();
        return hiddenNames.contains(name);
    }
}
