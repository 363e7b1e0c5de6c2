// Stand-in for the Facebook Audience Network settings (the SDK is not rebuilt; no ad is served).
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String hashedId) {
    }
}
