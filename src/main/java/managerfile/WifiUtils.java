package managerfile;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/** Name of the Wi-Fi network this device is on, without quotes. */
public class WifiUtils {
    public static String getSsid() {
        WifiManager wm = (WifiManager) FileExplorerApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getWifiName() {
        return getSsid();
    }
}
