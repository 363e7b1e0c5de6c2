package com.dalnovan.filemanager.ui.topclassify;

/**
 * One classify entry: a category or folder shown with an icon, a label and a file count, opening
 * its path when clicked. A count below 0 means not counted yet.
 */
public class ClassifyItem {
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_DOCUMENT = 4;
    public static final int TYPE_APK = 6;
    public static final int TYPE_FOLDER = 10;

    public final int type;
    public final String label;
    public final int iconRes;
    public final String path;
    public int count = -1;

    public ClassifyItem(int type, String label, int iconRes, String path) {
        this.type = type;
        this.label = label;
        this.iconRes = iconRes;
        this.path = path;
    }
}
