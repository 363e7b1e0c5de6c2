/*
 * Sends an alive report to the statistics manager on a self-rearming wake-up alarm. scheduleAlarm
 * arms a one-shot alarm 12 hours ahead only when no matching pending broadcast exists. When the
 * alarm fires, onReceive reports, cancels that pending broadcast, and calls scheduleAlarm to arm
 * the next one.
 */
package com.dalnovan.filemanager.pop.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalnovan.filemanager.statistics.StatisticsManager;

public class ReportAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(ALARM_RECEIVER.equals(action)) {
            StatisticsManager.getInstance().reportAlive();
            // FLAG_NO_CREATE only looks up the existing broadcast. Cancelling it is needed because
            // scheduleAlarm arms nothing while it exists, so the chain would stop after one
            // report.
            PendingIntent fired = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, ReportAliveReceiver.class).setAction(ALARM_RECEIVER),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (fired != null) {
                fired.cancel();
            }
            scheduleAlarm(context);
        }
    }

    public static void scheduleAlarm(Context context) {


        Intent intent = new Intent(context, ReportAliveReceiver.class);
        intent.setAction(ALARM_RECEIVER);
        // The same request code, component and action as the alarm intent, so a call made while an
        // alarm is pending does nothing.
        PendingIntent piCheck = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if(piCheck == null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                // From KitKat, set() may be delayed or batched, so setExact keeps the interval at
                // 43,200,000 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REPORT_INTERVAL,
                            pendingIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REPORT_INTERVAL,
                            pendingIntent);
                }
            } catch (SecurityException e) {

            }
        }
    }

    // 12 hour
    private static final long REPORT_INTERVAL = 1000 * 3600 * 12L;

    /**
     * The same action string is used to build the alarm intent and to recognise it in onReceive.
     */
    private static final String ALARM_RECEIVER = "alarm_receiver";
}
