package managerfile;

/** Wi-Fi helper; Quoter brings an SSID to the quoted form Android reports. */
public class StringHelper {
    public static class Quoter {
        public static String quote(String ssid) {
            return ssid == null ? null : "\"" + ssid + "\"";
        }
    }
}
