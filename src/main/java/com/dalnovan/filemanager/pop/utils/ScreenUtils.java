package com.dalnovan.filemanager.pop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

/**
 * Screen size, orientation and unit helpers.
 */
public class ScreenUtils {

    /** Diagonal from which a device counts as a tablet. */
    private static final double TABLET_INCHES = 7.0;
    /** Heights below this many dp count as a small screen. */
    private static final int SMALL_SCREEN_HEIGHT_DP = 640;

    /**
     * Converts with the system display density, so no context is needed.
     */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSmallScreen() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float heightDp = Math.max(dm.widthPixels, dm.heightPixels) / dm.density;
        return heightDp < SMALL_SCREEN_HEIGHT_DP;
    }

    /**
     * Physical diagonal in inches, from the pixel size and the real pixel densities.
     */
    public static double getScreenInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    public static boolean isTablet(double inches) {
        return inches >= TABLET_INCHES;
    }

    public static boolean isTablet(Context context) {
        return isLargeScreen(context) || isTablet(getScreenInches(context));
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /**
     * Phones keep the portrait layout of the address bar in any orientation.
     */
    public static boolean shouldForcePortrait(Activity activity) {
        return isPhone(activity);
    }

    public static boolean isDayMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True when the device has no navigation bar, or the activity has hidden it.
     */
    public static boolean isNavBarHidden(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0 && !res.getBoolean(id)) {
            return true;
        }
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                int flags = window.getDecorView().getSystemUiVisibility();
                return (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
            }
        }
        return false;
    }
}
