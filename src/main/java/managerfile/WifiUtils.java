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
        return StringHelper.removeDoubleQuotes(info == null ? null : info.getSSID());
    }

    public static String getWifiName() {
        return getSsid();
    }
}
