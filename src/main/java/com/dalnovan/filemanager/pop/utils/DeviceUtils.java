package com.dalnovan.filemanager.pop.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.util.Locale;

/**
 * Where the device is (region, language) and which regional services apply.
 */
public class DeviceUtils {

    /**
     * Lower-case language of the default locale, such as "en" or "zh".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
    }

    /**
     * Upper-case ISO country of the SIM, then of the network, then of the default locale.
     */
    public static String getCountryCode() {
        Context context = FileExplorerApplication.getAppContext();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
                if (!TextUtils.isEmpty(country)) {
                    return country.toUpperCase(Locale.US);
                }
            }
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    public static boolean isChineseLocale() {
        return "zh".equals(getLanguage());
    }

    /**
     * The locale is mainland Chinese: language zh and country CN.
     */
    public static boolean isChinaLocale() {
        Locale locale = Locale.getDefault();
        return "zh".equalsIgnoreCase(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
    }

    /**
     * The device is in mainland China by SIM or network country.
     */
    public static boolean isChina() {
        return "CN".equals(getCountryCode());
    }

    /**
     * The PCS drive is offered for downloads and shares; its callers sign the user in when needed.
     */
    public static boolean isPcsSupported() {
        return AppConfig2.PCS_ENABLED;
    }

    /**
     * The cloud drives (Google Drive, Dropbox, OneDrive...) are offered outside mainland China.
     */
    public static boolean isCloudSupported() {
        return !isChina();
    }
}
