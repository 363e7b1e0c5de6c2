package managerfile;

import com.dalnovan.filemanager.cleaner.scandisk.ScanDirectory;

/** The app's own folders (HiddenPathFilter): kept out of the cleaner. */
public class FilterTypeH extends Filter {
    private final HiddenPathFilter hidden = new HiddenPathFilter();

    @Override
    protected boolean matches(ScanDirectory dir, String name) {
        return hidden.isUnderHiddenDir(dir.path + "/");
    }
}
