package com.dalnovan.filemanager.pop.app.log;

import java.util.ArrayList;

/**
 * A group of APK sources in the APK reminder: the chosen ones or the others.
 */
public class LogChooseApkGroupInfo {
    public String name;
    public int count;
    public ArrayList<LogChooseFileTypeItem> children = new ArrayList<>();
}
