package com.dalnovan.filemanager.ui.pcs;

import android.content.Context;
import android.os.Handler;

import com.dalnovan.filemanager.pop.AppSettings;

/**
 * Direct login: signs in again on a worker thread with the credential saved by the last login.
 * Sends 1 with {token} when it holds an account, else 2 (the caller then opens the web login).
 */
public class PcsLoginTask {
    private final Context context;
    private Handler handler;

    public PcsLoginTask(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = AppSettings.getInstance().getPcsAccessToken();
                if (PcsTokenHelper.getUser(token) != null) {
                    handler.obtainMessage(1, new String[]{token}).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        }).start();
    }
}
