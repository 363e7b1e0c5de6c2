package managerfile;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Wi-Fi helper; Quoter brings an SSID to the quoted form Android reports. */
public class StringHelper {
    private final WifiManager wifiManager;

    public StringHelper(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static class Quoter {
        public static String quote(String ssid) {
            return ssid == null ? null : "\"" + ssid + "\"";
        }
    }

    public static String removeDoubleQuotes(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Adds the network and connects to it; false when Android refuses it. */
    public boolean connect(WifiConfiguration config) {
        int id = wifiManager.addNetwork(config);
        return id != -1 && wifiManager.enableNetwork(id, true);
    }

    /** A network seen by a scan: security 0 open, 1 WEP, 2 WPA-PSK, 3 EAP; level 0-3 or -1 out of range. */
    public static class AccessPoint {
        private final String ssid;
        private final int security;
        private final int level;
        private final NetworkInfo.DetailedState state;
        private final WifiInfo info;

        public AccessPoint(String ssid, int security, int level, NetworkInfo.DetailedState state, WifiInfo info) {
            this.ssid = ssid;
            this.security = security;
            this.level = level;
            this.state = state;
            this.info = info;
        }

        public static String convertToQuotedString(String ssid) {
            return Quoter.quote(removeDoubleQuotes(ssid));
        }

        public String getSsid() {
            return ssid;
        }

        public int getSecurity() {
            return security;
        }

        public int getLevel() {
            return level;
        }

        public NetworkInfo.DetailedState getState() {
            return state;
        }

        public WifiInfo getInfo() {
            return info;
        }
    }

    /** Words for a connection state. */
    public static class StateSummary {
        public static String get(Context context, NetworkInfo.DetailedState state) {
            String[] names = context.getResources().getStringArray(com.ex.file.explorer.file.manager.fileexplorer.R.array.wifi_states);
            int index = state.ordinal();
            return index < names.length ? names[index] : state.name();
        }
    }
}
