/*
 * Holds shared state for the daily new-file report. A single lazily created instance wraps the
 * analyzer that produces report data and a counter that limits how often setCmsEnabled logs.
 * Screens open the report through openReport or openReportNewTask, register for results with
 * addCallback, and call release to stop loading. The enabled flag lives in AppSettings2 under one
 * key that both setNewFileReportEnabled and setCmsEnabled write, so the later write wins. Status
 * changes are reported as statistics events through logStatus.
 */
package com.dalnovan.filemanager.pop.app.analysis.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.PrefCounter;

import java.util.Calendar;
import java.util.Date;

import managerfile.NewFileDailyAnalyzer;

import org.json.JSONObject;

public class DailyReportManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance cannot hand another
     * thread a partly built instance.
     */
    private static volatile DailyReportManager instance;

    private NewFileDailyAnalyzer loader;
    private PrefCounter cmsStatus;

    private String sessionTag;

    public static DailyReportManager getInstance() {
        if (instance == null) {
            synchronized (DailyReportManager.class) {
                if (instance == null) {
                    instance = new DailyReportManager();
                }
            }
        }
        return instance;
    }

    private DailyReportManager() {
        loader = new NewFileDailyAnalyzer();
        cmsStatus = new PrefCounter("daily_cms_status");
    }

    /**
     * When the context is the application object rather than an activity, the request goes through
     * FileExplorerActivity with a named action. NEW_TASK is needed to start an activity from a
     * non-activity context, and CLEAR_TOP brings an existing FileExplorerActivity in the stack
     * forward. Any other context opens the report screen directly.
     */
    public void openReport(Context context) {
        Intent intent;
        if (context instanceof FileExplorerApplication) {
            intent = new Intent(context, FileExplorerActivity.class);
            intent.setAction("show_disk_daily_report");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(context, NewFileDailyActivity.class);
        }
        context.startActivity(intent);
    }

    public void openReportNewTask(Context context) {
        Intent intent = new Intent(context, NewFileDailyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Each call hands the callback to the analyzer's load, so the caller receives onStart and
     * onResult from it; pair it with release, which stops the analyzer.
     */
    public void addCallback(NewFileDailyAnalyzer.AnalysisCallback callback) {
        loader.load(callback);
    }

    public void release() {
        loader.stop();
    }

    /**
     * Finishes the calling activity right after starting FileExplorerActivity with the
     * analysis-scene action, so the report screen leaves the back stack.
     */
    public void openAnalysisScene(Activity activity) {
        Intent intent = new Intent(activity, FileExplorerActivity.class);
        intent.setAction("com.dalnovan.filemanager.pop.app.analysis.AnalysisSceneDialog");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Besides storing the flag, this marks the setting as touched, so isSettingClicked returns
     * true from then on, and it logs setting_open or setting_close.
     */
    public void setNewFileReportEnabled(boolean enabled) {
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_enabled", enabled);
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_setting_clicked", true);

        if (enabled) {
            DailyReportManager.logStatus("setting_open");
        } else {
            DailyReportManager.logStatus("setting_close");
        }
    }

    /**
     * The flag is written on every call, but the status event is logged only while the counter
     * reads below 1. The counter is incremented before logging, so once the count reaches 1 later
     * calls only write the setting.
     */
    public void setCmsEnabled(boolean enabled) {
        AppSettings2.getInstance().putBoolean("key_newfile_daily_report_enabled", enabled);
        if (cmsStatus.getCount() < 1) {
            cmsStatus.increment();
            if (enabled) {
                DailyReportManager.logStatus("cms_open");
            } else {
                DailyReportManager.logStatus("cms_close");
            }
        }
    }

    /**
     * Returns false when neither setter has run.
     */
    public boolean isNewFileReportEnabled() {
        return AppSettings2.getInstance().getBoolean("key_newfile_daily_report_enabled", false);
    }

    public boolean isSettingClicked() {
        return AppSettings2.getInstance().getBoolean("key_newfile_daily_report_setting_clicked", false);
    }

    /**
     * For the inputs "a" and "b" the tag is "(a-b)"; getSessionTag returns null until this is
     * called.
     */
    public void buildSessionTag(String originDateString, String targetDateString) {
        sessionTag = "(" + originDateString + "-" + targetDateString + ")";
    }

    public String getSessionTag() {
        return sessionTag;
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 for Sunday through
     * 6 for Saturday; the lookup table maps each index to itself.
     */
    public static int getWeekdayIndex(Date date){
        int[] weekdays = {0,1,2,3,4,5,6};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int index = cal.get(Calendar.DAY_OF_WEEK)-1;
        if(index<0){
            index=0;
        }
        return weekdays[index];
    }

    /**
     * A null status is ignored. JSON or logging failures are printed and swallowed, so callers
     * never see an exception.
     */
    public static void logStatus(String status) {
        if (status == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("eventValue", status);
            StatisticsManager.getInstance().logEvent("storagedailyrepory_status", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
