package com.dalnovan.filemanager.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class ReportAliveReceiverTest {

    @Test
    public void appStartArmsTheAliveAlarmTwelveHoursAheadAndItIsRearmedWhenItFires() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);

        // Armed by the application's start.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay > 12 * 3600 * 1000L - 60000 && delay <= 12 * 3600 * 1000L);
        // Arming again while the alarm is pending adds nothing.
        ReportAliveReceiver.scheduleAlarm(context);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The alarm delivers "alarm_receiver"; the receiver reports and arms the next one.
        am.cancel(alarm.operation);
        alarm.operation.cancel();
        assertEquals(0, alarms.getScheduledAlarms().size());
        new ReportAliveReceiver().onReceive(context, new Intent("alarm_receiver"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Other actions are ignored.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        am.cancel(next.operation);
        next.operation.cancel();
        new ReportAliveReceiver().onReceive(context, new Intent("other"));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
