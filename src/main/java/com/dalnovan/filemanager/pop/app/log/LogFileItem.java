package com.dalnovan.filemanager.pop.app.log;

import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;

import managerfile.ScanResult;

/**
 * One file of the new-file log, with its log type (ScanResult.getLogType) and its check state in the
 * log list. A directory reports size -1.
 */
public class LogFileItem extends LocalFileEntry {
    public boolean checked;
    public final int logType;

    public LogFileItem(File file) {
        super(file);
        logType = file.isDirectory() ? 50 : ScanResult.getLogType(file.getName());
    }

    @Override
    public long getSize() {
        return getFileType().isDirectory() ? -1L : super.getSize();
    }
}
