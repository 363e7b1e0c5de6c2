// Stand-in for the 7-Zip plugin manager (a downloadable native 7-Zip engine and codecs); the
// served commons-compress reads 7z itself and zip4j encrypted zip (in ArchiveSession, so the
// engine fallback is never needed); no engine for rar exists here.
package com.manager.io.archive.sevenzip;

public class SevenZipSupport {

    public static final int PLUGIN_ARCHIVE = 1;
    public static final int PLUGIN_CODEC = 2;
    public static final int ENCRYPTION_FLAG = 4;

    /** 7z archives are read by commons-compress; extra codecs are not to be had. */
    public static boolean isPluginInstalled(Object context, int plugin) {
        return plugin == PLUGIN_ARCHIVE;
    }

    /** The native engine's fallback for encrypted entries is not to be had. */
    public static boolean isAvailable(Object context, int flags) {
        return (flags & ENCRYPTION_FLAG) == 0;
    }

    /** No plugin can be fetched or updated: false, leaving updated[0] unchanged. */
    public static boolean checkPluginUpdated(Object context, int plugin, boolean[] updated) {
        return false;
    }
}
