package com.dalnovan.filemanager.ui.addressbar.style;

import android.graphics.drawable.Drawable;

/**
 * How an AdvancedAddressBar draws its segments: normal and pressed backgrounds, text colour, an
 * optional leading icon and the arrow between segments.
 */
public class AddressBarStyle {
    public Drawable background;
    public Drawable pressedBackground;
    public int textColorRes;
    public boolean showIcon;
    public int iconRes;
    public Drawable arrow;
}
