/*
 * Caches the PCS storage quota for the process in a static QuotaInfo. loadSession queries the
 * quota only when the cached entry is missing or has a total of zero or less, and only when logged
 * in with network access. Otherwise, or on error, both sizes are set to zero, so the next call
 * tries again. All loads are serialized on lock.
 */
package com.dalnovan.filemanager.ui.pcs;

import com.dalnovan.filemanager.util.ConnectionUtils;

import managerfile.FileSizeUtil;

public class PcsQuotaCache {
    static QuotaInfo session;
    static Object lock = new Object();

    public static boolean hasValidSession() {
        return session != null && session.totalBytes > 0;
    }

    public static QuotaInfo loadSession(final String path) {
        synchronized (lock) {
            try {
                if (!hasValidSession()) {
                    session = new QuotaInfo();
                    // The path of the first load that yields a positive total is kept; later calls
                    // with another path reuse it.
                    session.path = path;
                    if (PcsDialogManager.getInstance().isLoggedIn() && ConnectionUtils.isNetworkAvailable()) {
                        try {
                            // getQuota returns the total at index 0 and the used bytes at index 1.
                            long[] sizes = FileSizeUtil.getQuota(session.path);
                            session.usedBytes = sizes[1];
                            session.totalBytes = sizes[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                            session.usedBytes = 0;
                            session.totalBytes = 0;
                        }
                    } else {
                        session.usedBytes = 0;
                        session.totalBytes = 0;
                    }
                }
            } catch (Exception e) {
            }
            return session;
        }
    }

    public static class QuotaInfo {
        String path;
        public long totalBytes;
        public long usedBytes;
    }
}
