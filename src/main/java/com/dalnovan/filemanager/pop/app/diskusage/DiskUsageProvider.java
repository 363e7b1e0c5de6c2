package com.dalnovan.filemanager.pop.app.diskusage;

/**
 * Sizes and counts by kind for the disk usage dialog: pictures, music, videos, documents, apks,
 * other, and the total at index 6. refresh asks for a new count instead of the last one.
 */
public interface DiskUsageProvider {
    long[] getSizes(boolean refresh);

    long[] getCounts(boolean refresh);
}
