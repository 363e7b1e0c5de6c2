/*
 * Supplies a Context and string resources to code that has none of its own. When asked, it prefers
 * the top activity, and otherwise uses the application instance.
 */
package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;

public class AppContexts {

    /**
     * If top is false, or no activity is on top, the application instance is returned.
     */
    public static Context getContext(boolean top) {
        Context context = null;
        if (top) {
            context = BaseActivity.getTopActivity();
        }
        if (context == null) {
            context = FileExplorerApplication.getInstance();
        }
        return context;
    }

    public static String getString(int resId) {
        return FileExplorerApplication.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... objs) {
        return FileExplorerApplication.getInstance().getString(resId, objs);
    }

    public static void log(String log) {
    }
}
