/*
 * Listens for network-state broadcasts. When Wi-Fi reports connected, it waits 200 ms and then
 * re-checks the four auto-backup cards (file, image, music and video) whose settings are switched
 * on. For each enabled card it asks AutoBackupManager for the card's status and restarts the task
 * when the status is 14 and the last result code is 9. The receiver keeps no state of its own; the
 * settings come from AppSettings2 and the task state from AutoBackupManager, both reached through
 * getInstance.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.util.BackgroundExecutor;

import managerfile.AutoBackupManager;
import managerfile.TaskResult;

/**
 * <pre>
 *     desc   : Wifi 状态广播
 * </pre>
 */

public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action returns at once, so only network-state changes can trigger
        // the refresh.
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }

        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Calling equals on the CONNECTED constant means a null state counts as not connected
        // instead of throwing.
        if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        postRefresh();
    }

    private void postRefresh() {
        // refreshCards is handed to BackgroundExecutor with a 200 ms delay, so onReceive returns
        // without running the checks itself.
        BackgroundExecutor.postDelayed(this::refreshCards, 200L);
    }

    /**
     * Each card is checked on its own, in the order 4, 1, 3, 2, and a card whose setting is off is
     * skipped entirely.
     */
    private void refreshCards() {
        AppSettings2 settings2 = AppSettings2.getInstance();
        boolean cardFourEnabled = settings2.isFileBackupOn();
        if (cardFourEnabled) {
            updateCardState(4);
        }
        boolean cardOneEnabled = settings2.isImageAutoBackup();
        if (cardOneEnabled) {
            updateCardState(1);
        }
        boolean cardThreeEnabled = settings2.isMusicAutoBackup();
        if (cardThreeEnabled) {
            updateCardState(3);
        }
        boolean cardTwoEnabled = settings2.isVideoAutoBackup();
        if (cardTwoEnabled) {
            updateCardState(2);
        }
    }

    // Restarts the card's task when it is in status 14 and its last result is of type 9.
    private void updateCardState(int cardIndex) {
        int cardStatus = AutoBackupManager.getInstance().getStatus(cardIndex);
        if (cardStatus == 14) {
            TaskResult result = AutoBackupManager.getInstance().getTaskResult(cardIndex);
            // A missing result skips the restart, just as any code other than 9 does.
            if (result != null && result.code == 9) {
                AutoBackupManager.getInstance().updateTask(cardIndex, true);
            }
        }
    }
}
