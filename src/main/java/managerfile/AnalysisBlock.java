/*
 * Home card for storage analysis: onBindView finds the title, message and button views and wires
 * the button, and refresh chooses the title from RedDotHelper's flag. Clicking the button stores
 * the click time, starts analysis on the primary storage path, reports statistics, loads ads for
 * "start_app" and clears the red-dot flag. Because the flag is cleared there, the next refresh
 * shows the default title instead of the insufficient-space one.
 */
package managerfile;

import android.view.View;
import android.widget.TextView;

import com.zalvarex.filemanager.Action;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsReporter;

import java.text.DecimalFormat;

public class AnalysisBlock extends HomeBlock {
    private TextView titleView;
    private TextView messageView;
    private TextView actionView;
    /**
     * The " 0%" pattern scales fractions to whole percentages with a leading space, so 0.42
     * formats as " 42%".
     */
    private final DecimalFormat percentFormat = new DecimalFormat(" 0%");

    public AnalysisBlock(FileExplorerActivity activity) {
        super(activity);
    }

    @Override
    protected void onBindView(View view) {
        titleView = (TextView) view.findViewById(R.id.home_block_item_analysis_title_tv);
        messageView = (TextView) view.findViewById(R.id.home_block_item_analysis_message_tv);
        actionView = (TextView) view.findViewById(R.id.home_block_item_analysis_btn);
        actionView.setFocusable(true);
        actionView.setText(getString(R.string.home_analysis_block_btn_text));
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the analysis time, starts it, sends tracking, shows the start_app ads, then clears
                // the red dot.
                AppSettings2.getInstance().setAnalysisTime(System.currentTimeMillis());
                trackEvent("hp_click_analyze");
                AnalysisCtrl.getInstance().startAnalysis(StorageRoots.getPrimaryStoragePath(), null, "hp_click_analyze");
                StatisticsReporter.reportAnalysisClick(activity);
                Action.loadAndShowAds("start_app");
                RedDotHelper.clearRedDot();
                AnalyticsTracker.getInstance().trackEvent("analysis_pos", "home", true);
            }
        });
    }

    public void setTitle(int resId) {
        // setTitle and setMessage do nothing until onBindView has found the views, so a call
        // before bind has no effect and is not replayed later.
        if (titleView != null) {
            titleView.setText(getString(resId));
        }
    }

    public void setMessage(int resId) {
        if (messageView != null) {
            messageView.setText(getString(resId));
        }
    }

    private String getString(int resId) {
        return activity.getResources().getString(resId);
    }

    public void refresh() {
        // While the red-dot flag is set the title reads as the insufficient-space text. The
        // message is always reset to the default usage text and made visible.
        boolean redDot = RedDotHelper.isRedDot();
        if (redDot) {
            setTitle(R.string.home_analysis_block_title_insufficient_space);
        } else {
            setTitle(R.string.home_analysis_block_title_default);
        }
        setMessage(R.string.home_analysis_block_title_usage_default);
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public static void trackEvent(String eventCode) {
        AnalysisCtrl.getInstance().track(false, eventCode);
    }
}
