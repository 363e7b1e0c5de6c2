/*
 * Static helpers around the premium page: open it, show a restart dialog after unlocking, and send
 * "pptrace" statistics events. Each report builds a JSON object, adds the trace route's fields and
 * hands it to StatisticsManager; any exception there is swallowed, so a report can silently fail.
 */
package managerfile;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.premium.newui.NewPremiumActivity;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;

import org.json.JSONObject;

/**
 * 高级版跳转入口。
 */
public class PremiumLauncher {
    /**
     * 用途：用于外部模块跳转到付费功能页
     * @param context          上下文
     * @param requestCode      请求码
     * @param traceRoute       跟踪路径
     */
    public static void startPremium(Activity context, int requestCode, TraceRoute traceRoute){
        // Passes null for both the input and the privilege.
        startPremium(context, requestCode, null,null, traceRoute);
    }

    /**
     * 用途：用于外部模块跳转到付费功能页
     * @param activity         上下文
     * @param requestCode      请求码
     * @param input            跟踪入口
     * @param traceRoute       跟踪路径
     */
    public static void startPremium(Activity activity, int requestCode, String input, String privilege, TraceRoute traceRoute) {
        NewPremiumActivity.startWithItem(activity, requestCode, input, privilege, traceRoute);
    }


    public static void showUnlockDialog() {
        // Built on the current top activity; the dialog cannot be dismissed by back or an outside
        // tap, so the user must choose a button.
        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(BaseActivity.getTopActivity()).setTitle(R.string.message_hint).setMessage(R.string.iap_unlock_tips).setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                try {
                    // A failed restart is only printed, and the dialog is already closed.
                    FileExplorerActivity.getInstance().restartApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * 用途：上报付费功能跳转事件
     * @param sku          功能 sku
     * @param traceRoute   跟踪路径
     */
    public static void reportPremiumTrace(String sku, TraceRoute traceRoute) {
        try {
            JSONObject data = new JSONObject();
            data.put("action", "ppsp");
            // A null traceRoute throws here and the event is dropped.
            traceRoute.toJson(data);
            data.put("sku", sku);
            StatisticsManager.getInstance().reportEvent("pptrace", data);
        } catch (Exception e) {
        }

    }

    /**
     * 用途：上报付费功能页浏览事件
     * @param traceRoute   跟踪路径
     * @param pageType     页面类型
     * @param skus         功能 sku 列表
     */
    public static void reportPremiumPageTrace(TraceRoute traceRoute, String pageType, String... skus) {
        try {
            StringBuffer skusString = new StringBuffer();
            boolean isFirst = true;

            // Joins the skus with "|": ("a", "b") gives "a|b". An empty list leaves the buffer
            // empty, which is then reported as "unknown".
            for (String sku : skus) {
                if (isFirst) {
                    skusString.append(sku);
                    isFirst = false;
                } else {
                    skusString.append("|").append(sku);
                }
            }

            JSONObject data = new JSONObject();
            data.put("action", "pps");
            data.put("page_type", TextUtils.isEmpty(pageType) ? ("unknown") : pageType);
            traceRoute.toJson(data);
            data.put("sku", TextUtils.isEmpty(skusString) ? "unknown" : skusString);
            StatisticsManager.getInstance().reportEvent("pptrace", data);
        } catch (Exception e) {
        }
    }


}
