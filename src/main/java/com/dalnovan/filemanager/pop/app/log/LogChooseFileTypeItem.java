package com.dalnovan.filemanager.pop.app.log;

/**
 * One choice of the log filters: a file type (type 1-6) or, for the APK filter, an APK source
 * (textId is then the source name).
 */
public class LogChooseFileTypeItem {
    public String textId;
    public boolean isChecked;
    /** For APK sources: the source folder, as ScanResult.getSource names it. */
    public String packageName;
    private int type;

    public LogChooseFileTypeItem(String textId, int type, boolean isChecked) {
        this.textId = textId;
        this.type = type;
        this.isChecked = isChecked;
    }

    public int getType() {
        return type;
    }
}
