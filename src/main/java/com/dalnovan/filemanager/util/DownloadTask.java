package com.dalnovan.filemanager.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the update information (type 1) from the address in the "update_url" setting, with
 * the installed version as parameter "version", on a thread of its own. Listeners get the target.
 */
public class DownloadTask {
    public static final String KEY_UPDATE_URL = "update_url";

    public interface DownloadTaskListener {
        void onStart(Object target);

        void onSuccess(Object target);

        void onFailure(Object target, Throwable err);

        void onProgress(Object target, long completedBytes, long totalBytes);
    }

    public int type;
    public Object extra;
    private final String versionName;
    private Object target;
    private volatile String response;
    private volatile boolean success;
    private final List<DownloadTaskListener> listeners = new CopyOnWriteArrayList<DownloadTaskListener>();

    public DownloadTask(String versionName) {
        this.versionName = versionName;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void addListener(DownloadTaskListener listener) {
        listeners.add(listener);
    }

    public String getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public void start() {
        new Thread("update-check") {
            @Override
            public void run() {
                for (DownloadTaskListener l : listeners) {
                    l.onStart(target);
                }
                try {
                    response = fetch();
                    success = true;
                    for (DownloadTaskListener l : listeners) {
                        l.onSuccess(target);
                    }
                } catch (IOException e) {
                    for (DownloadTaskListener l : listeners) {
                        l.onFailure(target, e);
                    }
                }
            }
        }.start();
    }

    private String fetch() throws IOException {
        String address = AppSettings.getInstance().getSetting(KEY_UPDATE_URL);
        if (TextUtils.isEmpty(address)) {
            throw new IOException("no update address set");
        }
        if (versionName != null) {
            address = Uri.parse(address).buildUpon().appendQueryParameter("version", versionName).build().toString();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                for (DownloadTaskListener l : listeners) {
                    l.onProgress(target, out.size(), total);
                }
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
