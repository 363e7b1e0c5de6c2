package com.dalnovan.filemanager.pop.multicopy;

import java.io.File;

/**
 * Multi-thread copy of one file in byte ranges (see SegmentCopyTask). The state of an unfinished
 * copy is kept in a cache file next to the target, removed with the partial target.
 */
public class MultiThreadCopy {

    /** How much of one segment has been written. */
    public static class SegmentInfo {
        public long totalWriteLen;
    }

    /** The cache file that records the segments of a copy to targetPath. */
    public static File getCacheFile(String targetPath) {
        File target = new File(targetPath);
        return new File(target.getParentFile(), "." + target.getName() + ".mtc");
    }
}
