package com.dalnovan.filemanager.pop;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceInfo {

    /**
     * The name the user gave the device, or manufacturer and model when none is set.
     */
    public static String getDeviceName() {
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        if (app != null && Build.VERSION.SDK_INT >= 25) {
            String name = Settings.Global.getString(app.getContentResolver(), Settings.Global.DEVICE_NAME);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        String model = getModel();
        if (model.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) {
            return model;
        }
        return Build.MANUFACTURER + " " + model;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
