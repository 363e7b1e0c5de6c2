package com.dalnovan.filemanager.pop.esclasses;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * Space the navigation bar takes from the activity's display, measured once at construction: its
 * width when it sits at the side of the screen, otherwise its height at the bottom. Zero when the
 * bar is hidden or absent.
 */
public class NavBarInsets {

    private final int navBarHeight;

    public NavBarInsets(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        if (real.x > usable.x) {
            navBarHeight = real.x - usable.x;
        } else {
            navBarHeight = Math.max(0, real.y - usable.y);
        }
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }
}
