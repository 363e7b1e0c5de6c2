/*
 * Handles the broadcast sent when an analysis notification is dismissed. It logs the cancellation
 * and passes the notification key from the intent extra to the RemnantAnalyzer singleton; if that
 * extra is missing, getStringExtra returns null and that null is passed on unchanged.
 */
package com.dalnovan.filemanager.pop.app.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.util.Logger;

/**
 * <pre>
 *     desc   : 分析通知被取消/删除广播
 * </pre>
 */

public class AnalysisNotificationDeletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra(RemnantAnalyzer.EXTRA_KEY);
        Logger.info("Notification canceled!");
        RemnantAnalyzer.getInstance().onNotificationCanceled(key);
    }
}
