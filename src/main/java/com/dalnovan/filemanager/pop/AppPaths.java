package com.dalnovan.filemanager.pop;

/**
 * The app's own folders on shared storage. They are hidden from file listings.
 */
public class AppPaths {

    public static final String homeDir = StorageRoots.getPrimaryStoragePath() + "/.fileexplorer";
    public static final String bookmarkDir = homeDir + "/bookmark";
}
