package managerfile;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the pages showing recent files that a transfer or extraction has put new files on the
 * storage; release drops a notice the page left unread when it goes.
 */
public class TransferUtils {

    public static final String ACTION_MISSION_DONE = "com.dalnovan.filemanager.intent.action.MISSION_DONE";

    private static boolean pending;

    public static synchronized void onMissionDone(Context context) {
        pending = true;
        context.sendBroadcast(new Intent(ACTION_MISSION_DONE).setPackage(context.getPackageName()));
    }

    /** True once after a mission finished since the last call or release. */
    public static synchronized boolean takePending() {
        boolean was = pending;
        pending = false;
        return was;
    }

    public static synchronized void release(Context context) {
        pending = false;
    }
}
