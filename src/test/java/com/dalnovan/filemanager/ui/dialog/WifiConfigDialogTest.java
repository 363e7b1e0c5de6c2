package com.dalnovan.filemanager.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;
import java.util.List;

import managerfile.StringHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class WifiConfigDialogTest {

    private WifiConfigDialog open(Activity activity, int security) {
        StringHelper.AccessPoint point = new StringHelper.AccessPoint("\"home\"", security, 3,
                NetworkInfo.DetailedState.DISCONNECTED, null);
        WifiConfigDialog dialog = new WifiConfigDialog(activity, new StringHelper(activity), point);
        dialog.show();
        return dialog;
    }

    private static List<WifiConfiguration> configured(Activity activity) {
        return ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
    }

    @Test
    public void wpaNetworkNeedsEightCharactersAndConnectsWithQuotedKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiConfigDialog dialog = open(activity, 2);
        TextView password = (TextView) dialog.findViewById(R.id.password);
        password.setText("1234567");
        assertFalse(dialog.getConfirmButton().isEnabled());
        password.setText("12345678");
        assertTrue(dialog.getConfirmButton().isEnabled());

        dialog.getConfirmButton().performClick();
        assertFalse(dialog.isShowing());
        WifiConfiguration config = configured(activity).get(0);
        assertEquals("\"home\"", config.SSID);
        assertEquals("\"12345678\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void openNetworkConnectsWithoutPasswordAndWepIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiConfigDialog dialog = open(activity, 0);
        assertTrue(dialog.getConfirmButton().isEnabled());
        dialog.getConfirmButton().performClick();
        assertTrue(configured(activity).get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        open(activity, 1).getConfirmButton().performClick();
        assertEquals(1, configured(activity).size());
    }

    @Test
    public void mainScreenWithoutPrimaryStorageShowsTheStorageError() {
        TestStorage.grantAllFilesAccess();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "gone"));
        Robolectric.buildActivity(FileExplorerActivity.class).setup();
        String error = RuntimeEnvironment.getApplication().getString(R.string.primary_sdcard_error);
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) shown.findViewById(R.id.dialog_message);
            if (message != null && error.contentEquals(message.getText())) {
                dialog = shown;
            }
        }
        assertTrue(dialog.isShowing());
        // Back does not skip it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
