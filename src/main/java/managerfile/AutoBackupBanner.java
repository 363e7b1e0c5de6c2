/*
 * Shows a one-time auto-backup promotion banner inside a file list's container, checked against
 * and then switched off through AppSettings2. The close and action buttons both remove the banner
 * from that same container. Every display or click is reported through logAction as a statistics
 * event.
 */
package managerfile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.autobackup.activity.AutoBackupActivity;
import com.dalnovan.filemanager.view.FileListView;

import org.json.JSONObject;

public class AutoBackupBanner {
    public static void showBanner(FileListView fileListView) {
        if (!AppSettings2.getInstance().shouldShowAutoBackupBanner()) {
            return;
        }
        final ViewGroup container = fileListView.getContainerView();
        // Inflating with the container as parent attaches the layout to it, so the banner root is
        // found by id in what inflate returns; removing that root later is what hides the banner.
        final View root = LayoutInflater.from(fileListView.getHostContext()).inflate(R.layout.guide_auto_backup_local_page, container).findViewById(R.id.fl_root);
        // consume clicks so they do not reach the views below the banner
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(root);
                logAction("clobclk");
            }
        });
        root.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoBackupActivity.start(fileListView.getHostContext(), 0, "localBanner");
                container.removeView(root);
                logAction("usbclk");
            }
        });
        // Clearing the flag right after showing makes the banner appear once, even if the user
        // never taps close or the action.
        AppSettings2.getInstance().setShowAutoBackupBanner(false);
        logAction("show");
    }

    private static void logAction(String action) {
        JSONObject jsonObject = new JSONObject();
        // Any exception from building or logging the event is swallowed, so a logging error does
        // not reach the click handlers or showBanner.
        try {
            jsonObject.put("action", action);
            StatisticsManager.getInstance().logEvent("abakLB", jsonObject);
        } catch (Exception e) {
        }

    }
}
