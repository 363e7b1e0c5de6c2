package com.dalnovan.filemanager.ui.navigation;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The navigation panel's layout choice: phones get the single-pane screens, large screens the
 * tablet ones.
 */
public class NaviPanel {
    public static boolean usesPhoneLayout(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
