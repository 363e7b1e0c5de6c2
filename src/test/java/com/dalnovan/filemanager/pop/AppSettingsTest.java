package com.dalnovan.filemanager.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.manager.fs.FileEntry2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class AppSettingsTest {

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void appSettingsPersistInDefaultPreferences() {
        AppSettings settings = AppSettings.getInstance();
        settings.setSortMode(3);
        settings.setTransferViaLan(true);
        settings.setWindowPaths(Arrays.asList("/sdcard/DCIM/", "/sdcard/Music/"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        assertEquals(3, prefs.getInt("sort_mode", -1));
        assertTrue(prefs.getBoolean("transfer_via_lan", false));
        assertEquals(Arrays.asList("/sdcard/DCIM/", "/sdcard/Music/"), settings.getWindowPaths());
    }

    @Test
    public void documentExtensionsAreStoredOnce() {
        AppSettings settings = AppSettings.getInstance();
        settings.addDocumentExtension("md");
        settings.addDocumentExtension("md");
        settings.addDocumentExtension("log");
        List<String> extensions = new ArrayList<>();
        settings.getDocumentExtensions(extensions);
        assertEquals(Arrays.asList("md", "log"), extensions);

        settings.removeDocumentExtension("md");
        extensions.clear();
        settings.getDocumentExtensions(extensions);
        assertEquals(Collections.singletonList("log"), extensions);
    }

    @Test
    public void editedServerKeepsItsTypeAfterTheNameIsRemoved() {
        AppSettings settings = AppSettings.getInstance();
        settings.saveServer("smb://bob:pw@nas/", "NAS", 1);
        settings.removeDisplayName("smb://bob:pw@nas/");

        assertNull(settings.getDisplayName("smb://bob:pw@nas/"));
        assertEquals(1, settings.getServerType("smb://bob:pw@nas/"));
        List<FileEntry2> servers = new ArrayList<>();
        settings.loadHosts(servers);
        assertTrue(servers.isEmpty());
    }

    @Test
    public void appSettings2PersistsInItsOwnFile() {
        AppSettings2 settings = AppSettings2.getInstance();
        settings.setImageAutoBackup(true);
        settings.putFileNotifyTypes("new_file_notify_setting", new HashSet<>(Arrays.asList("apk", "img")));

        SharedPreferences prefs = context().getSharedPreferences("app_settings2", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("key_auto_backup_image", false));
        assertEquals(new HashSet<>(Arrays.asList("apk", "img")), prefs.getStringSet("new_file_notify_setting", null));
        assertTrue(settings.isNewFileNotifyUserSet());
    }

    @Test
    public void stringSetTellsNeverSavedFromEmpty() {
        AppSettings2 settings = AppSettings2.getInstance();
        assertNull(settings.getStringSet("new_file_notificationbar_setting"));
        settings.putStringSet("new_file_notificationbar_setting", new HashSet<String>());
        assertTrue(settings.getStringSet("new_file_notificationbar_setting").isEmpty());
    }

    @Test
    public void notificationBarIsDisabledOnlyWhenSwitchedOff() {
        AppSettings2 settings = AppSettings2.getInstance();
        assertFalse(settings.isFileNotifyDisabled());
        settings.setNewFileNotificationEnabled(false);
        assertTrue(settings.isFileNotifyDisabled());
    }

    @Test
    public void primaryStorageIsTheExternalStorageRoot() {
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
                StorageRoots.getPrimaryStoragePath());
    }
}
