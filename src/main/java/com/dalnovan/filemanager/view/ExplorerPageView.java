package com.dalnovan.filemanager.view;

/** Selection state shared by the file-send grids: on while the user is picking files. */
public class ExplorerPageView {
    public static boolean selectMode;

    public static void resetSelection() {
        selectMode = false;
    }
}
