package com.dalnovan.filemanager.pop;

public class AppConfig {

    /**
     * Scratch space, e.g. for entries extracted from archives to be opened.
     */
    public static final String TEMP_ROOT = AppPaths.homeDir + "/tmp";

    /**
     * Theme packages built before this version code lack resources the app asks for.
     */
    private static final int MIN_THEME_VERSION_CODE = 1;

    public static int getMinThemeVersionCode() {
        return MIN_THEME_VERSION_CODE;
    }
}
