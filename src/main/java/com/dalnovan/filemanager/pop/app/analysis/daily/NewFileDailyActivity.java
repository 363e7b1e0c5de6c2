/*
 * Shows the daily new-file report screen. onCreate binds the views, registers a callback with the
 * shared DailyReportManager and logs a page-show event. The analyzer's onStart shows the progress
 * bar, and onResult fills the list, the ring chart and the description from a StorageSummary
 * before hiding the bar. The list and the chart share each item's index, so tapping a list row
 * moves the chart's highlighted slice to match. Leaving the screen by back press or by destruction
 * calls release on the manager to stop the analyzer.
 */
package com.dalnovan.filemanager.pop.app.analysis.daily;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.analysis.daily.view.DailyChartView;
import com.dalnovan.filemanager.pop.app.analysis.daily.view.DailyListView;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.Logger;

import java.util.Date;
import java.util.List;

import managerfile.DailyAppItem;
import managerfile.NewFileDailyAnalyzer;
import managerfile.StorageSummary;

public class NewFileDailyActivity extends BaseActivity implements DailyListView.ItemClickListener {

    private DailyListView listView;
    private DailyChartView chartView;
    private TextView descText;
    private TextView findNowText;
    private View chartContainer;
    private ProgressBar loadingBar;

    private RelativeLayout bgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfile_daily_activity);
        // Views must be bound before loadReport runs, because the callbacks and applyBackground
        // write to them.
        createDiskAnalysisShortcut();
        loadReport();
        StatisticsManager.getInstance().logEvent("storagedailyrepory_page_show");
    }

    /**
     * Looks up every view used later and wires the find-now button, which logs an event and hands
     * off to the analysis scene, finishing this activity. The chart container starts INVISIBLE
     * rather than GONE, so its space stays reserved until showChart reveals it.
     */
    private void createDiskAnalysisShortcut() {
        listView = (DailyListView) findViewById(R.id.daily_app_list_view);
        loadingBar = (ProgressBar) findViewById(R.id.daily_loading_pb);
        descText = (TextView) findViewById(R.id.daily_des_tv);
        descText.setText("");
        findNowText = (TextView) findViewById(R.id.daily_find_now_tv);
        findNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().logEvent("storagedailyrepory_page_anlyze");
                DailyReportManager.getInstance().openAnalysisScene(NewFileDailyActivity.this);
            }
        });

        chartContainer = findViewById(R.id.daily_chart_ll);
        chartContainer.setVisibility(View.INVISIBLE);

        chartView = (DailyChartView) findViewById(R.id.daily_chart_view);
        bgLayout = (RelativeLayout) findViewById(R.id.new_file_daily_bg);
    }

    private void loadReport() {
        // onResult fills the views before hiding the progress bar, so the bar stays visible until
        // the report is in place.
        DailyReportManager.getInstance().addCallback(new NewFileDailyAnalyzer.AnalysisCallback() {
            @Override
            public void onStart() {
                NewFileDailyActivity.this.loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(StorageSummary result) {
                NewFileDailyActivity.this.showReport(result);
                NewFileDailyActivity.this.loadingBar.setVisibility(View.GONE);
            }
        });
        // Runs right after the callback is registered, so the weekday background is set without
        // waiting for a result.
        applyBackground();
    }

    private void showReport(StorageSummary summary) {
        showList(summary.getGroups());
        showChart(summary);
        showDescription(summary);
    }

    /**
     * A null or empty group list hides the list entirely; otherwise the rows are appended and this
     * activity receives the row clicks.
     */
    private void showList(List<DailyAppItem> items) {
        if (items == null || items.isEmpty()) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        listView.addItems(items);
        listView.setOnItemClickListener(this);
    }

    /**
     * With groups the size cap is cleared, since 0 means no cap in DailyChartView; with no groups
     * the chart is capped to the dp_184 size. setData selects slice 0, which matches the list row
     * preselected with index 0.
     */
    private void showChart(StorageSummary summary) {
        chartContainer.setVisibility(View.VISIBLE);
        if (summary.hasGroups) {
            chartView.setMaxSize(0);
        } else {
            chartView.setMaxSizeRes(R.dimen.dp_184);
        }
        chartView.setData(summary.percentages, 0);
    }

    /**
     * The formatted size is wrapped in a font tag so that Html.fromHtml colors only that part of
     * the newfile_daily_des string, whose second argument is the usage percent.
     */
    private void showDescription(StorageSummary summary) {
        if (summary.hasGroups) {
            String usedSize = "<font color='#f5d762'>" + summary.getSizeText() + "</font>";
            Spanned html = Html.fromHtml(getString(R.string.newfile_daily_des, usedSize, summary.getUsagePercent()));
            descText.setText(html);
        } else {
            descText.setText(R.string.newfile_daily_no_file_des);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // release is also called in onDestroy, so leaving by back press can stop the analyzer
        // twice.
        DailyReportManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DailyReportManager.getInstance().release();
    }

    /**
     * item.index is both the list row's id and the chart's slice index, which keeps the two
     * selections in step.
     */
    @Override
    public void onItemClick(DailyAppItem item) {
        Logger.log("onItemClicked", "index = " + item.index);
        if (chartView != null) {
            chartView.setSelectedIndex(item.index);
        }
    }
    /**
     * getWeekdayIndex returns 0 for Sunday, which gets style07, and 1 to 6 for Monday to Saturday,
     * which get style01 to style06.
     */
    private void applyBackground(){
        switch(DailyReportManager.getWeekdayIndex(new Date())){
            case 1:
                bgLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style01);
                break;
            case 2:
                bgLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style02);
                break;
            case 3:
                bgLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style03);
                break;
            case 4:
                bgLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style04);
                break;
            case 5:
                bgLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style05);
                break;
            case 6:
                bgLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style06);
                break;
            case 0:
                bgLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style07);
                break;
            default:
                break;
        }
    }
}
