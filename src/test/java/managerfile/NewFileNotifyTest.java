package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.android.vending.billing.BillingService;
import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.PopPreferenceActivity;
import com.dalnovan.filemanager.pop.app.openscreenad.NewSplashActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class NewFileNotifyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        FileScanManager.getInstance().stop();
    }

    @Test
    public void guardConfigComesFromTheServerAndNothingWhenItIsDown() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + ApiConfig.NEW_FILE_NOTIFY, exchange -> {
            byte[] body = ("{\"enable\":true,\"datas\":{\"unknowtype_enable\":false,\"modify_group_enable\":true,"
                    + "\"modify_ungroup_enable\":false,\"user_guard_time\":2,\"space_percent_first\":80,"
                    + "\"space_percent_second\":90,\"style\":\"03\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        AppSettings2.getInstance().putString(ApiConfig.KEY_SERVER, address);
        NewFileNotifyLoader loader = NewFileNotifyLoader.getInstance();
        FileNotifyConfig config = (FileNotifyConfig) loader.load();
        assertEquals(80, config.config.spacePercentFirst);
        assertEquals("03", config.config.style);

        server.stop(0);
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "remote_" + ApiConfig.NEW_FILE_NOTIFY + ".json").delete();
        assertEquals(null, loader.load());
    }

    @Test
    public void newFileInWatchedFolderPostsNotificationThatOpensTheLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification posted = notificationOfANewDownload(app);

        // A tap broadcasts the click; the notifier opens the log through the splash screen.
        Intent click = shadowOf(posted.contentIntent).getSavedIntent();
        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NewSplashActivity.class.getName(), started.getComponent().getClassName());
        Bundle extras = started.getBundleExtra("key_extra_bundle");
        assertEquals("show_file_log", extras.getString("action"));
        assertEquals(NewFileNotifier.notificationbar, extras.getString("input"));
    }

    /** Writes a new pdf into the watched Download folder and returns the one notification it posts. */
    private Notification notificationOfANewDownload(Application app) throws Exception {
        File download = new File(tmp.getRoot(), "Download");
        download.mkdirs();
        NewFileNotifyManager.getInstance().enableNotifyBar(true);
        FileScanManager.getInstance().start(tmp.getRoot().getPath());
        try (FileOutputStream out = new FileOutputStream(new File(download, "report.pdf"))) {
            out.write(new byte[4096]);
        }
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 100 && notifications.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, notifications.getAllNotifications().size());
        return notifications.getAllNotifications().get(0);
    }

    @Test
    public void style04ShowsTheTimeWithTwoDigitMinutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // A zone in which it is now five past the hour.
        long minute = System.currentTimeMillis() / 60000 % 60;
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) ((65 - minute) % 60) * 60000, "X"));
        try {
            NewFileNotifier.getInstance().setStyle("04");
            android.view.View shown = notificationOfANewDownload(app).contentView.apply(app, new android.widget.FrameLayout(app));
            String time = ((android.widget.TextView) shown.findViewById(R.id.tv_time)).getText().toString();
            assertTrue(time, time.matches("\\d{1,2}:0\\d"));
        } finally {
            NewFileNotifier.getInstance().setStyle("01");
            // The notifier keeps its receiver on this test's application.
            ReflectionHelpers.setStaticField(NewFileNotifier.class, "instance", null);
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void storageNotificationSwitchedOnInTheNotificationSettingsShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestStorage.grantAllFilesAccess();
        // The manager of an earlier test's application would post to that application.
        ReflectionHelpers.setStaticField(SdCardNotificationManager.class, "instance", null);
        clickPreference(app, "notification_preference", "show_sdcard_notification");

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 100 && notifications.getNotification(R.layout.sdcard_notification_ics) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(notifications.getNotification(R.layout.sdcard_notification_ics));
        assertEquals(true, ResidentToolbarPrefs.isEnabled());
    }

    private static void clickPreference(Application app, String category, String key) {
        PopPreferenceActivity settings = Robolectric.buildActivity(PopPreferenceActivity.class,
                new Intent(app, PopPreferenceActivity.class).putExtra("category", category)).setup().get();
        ListView list = settings.getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void uncheckingEveryApkSourceKeepsTheSavedChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File download = new File(tmp.getRoot(), "Download");
        download.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(download, "game.apk"))) {
            out.write(new byte[4096]);
        }
        FileScanManager.getInstance().start(tmp.getRoot().getPath());
        AppSettings2.getInstance().putStringSet("new_file_apk_from_setting", java.util.Collections.singleton("Download"));
        AppSettings2.getInstance().setNewFileFloatEnabled(true);

        // The settings entry is open to paid users only on this unsigned build.
        BillingService.setInstance(new BillingService() {
            @Override
            public java.util.List<String> queryPurchases(String type) {
                return "subs".equals(type) ? java.util.Collections.singletonList("plus_month") : super.queryPurchases(type);
            }
        });
        PurchaseManager.getInstance().resetState(() -> { });
        try {
            clickPreference(app, "preference_new_file_settings_category", "new_apk_format");
            ListView sources = com.dalnovan.filemanager.TestViews.dialogItems();
            assertEquals(1, sources.getAdapter().getCount());
            sources.performItemClick(null, 0, 0);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(java.util.Collections.singleton("Download"), AppSettings2.getInstance().getStringSet("new_file_apk_from_setting"));
            assertEquals(app.getString(R.string.log_choose_apks_type_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            BillingService.setInstance(new BillingService());
            PurchaseManager.getInstance().resetState(() -> { });
        }
    }

    @Test
    public void searchFindsAPictureLyingDirectlyInTheStorageRoot() throws Exception {
        File root = new File(com.dalnovan.filemanager.pop.StorageRoots.getPrimaryStoragePath());
        root.mkdirs();
        File picture = new File(root, "root.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[4096]);
        }
        FileDatabase.getInstance().index(root.getPath());
        FileQuery query = new FileQuery();
        query.addType(1);
        java.util.List<ScanResult> found = FileSearcher.getInstance().query(query);
        assertEquals(1, found.size());
        assertEquals(picture.getAbsolutePath(), found.get(0).getPath());
        assertEquals("", found.get(0).getSource());
    }

    @Test
    public void switchedOffOrEmptyFilesPostNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewFileNotifyManager.getInstance().enableNotifyBar(false);
        assertEquals(false, AppSettings2.getInstance().isNewFileNotificationEnabled());
        FileScanManager.getInstance().start(tmp.getRoot().getPath());
        try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "a.jpg"))) {
            out.write(new byte[4096]);
        }
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
