package com.dalnovan.filemanager.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.util.DownloadTask;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The update check asks the address of the "update_url" setting and compares versionCode. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private HttpServer server;
    private volatile String reply;

    @After
    public void stop() {
        server.stop(0);
    }

    private String check(Activity activity) throws Exception {
        UpgradeDialog dialog = new UpgradeDialog(activity, 1, "1.0");
        TextView info = dialog.view.findViewById(R.id.upgrade_show_info);
        String checking = activity.getString(R.string.upgrade_checking);
        for (int i = 0; i < 100 && checking.contentEquals(info.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return info.getText().toString();
    }

    @Test
    public void newerVersionCodeIsANewVersionAndSameIsUpToDate() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo.readAppInfo(activity);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(DownloadTask.KEY_UPDATE_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/update").commit();
        String json = "{\"version\":\"%d\",\"market\":\"market://details?id=x\",\"urls\":[{\"url\":\"http://127.0.0.1/a.apk\"}]}";

        reply = String.format(json, AppInfo.getVersionCode() + 1);
        assertEquals(activity.getString(R.string.upgrade_found_update), check(activity));
        reply = String.format(json, AppInfo.getVersionCode());
        assertEquals(activity.getString(R.string.upgrade_is_latest), check(activity));
    }
}
