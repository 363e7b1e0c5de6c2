package com.dalnovan.filemanager.pop;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** Attribute sets read by the app's custom views. */
public class AttrStyles {
    public static class Styleables {
        public static final int[] PremiumBannerView = R.styleable.PremiumBannerView;
        public static final int[] PremiumButton = R.styleable.PremiumButton;
        public static final int[] Gallery = {android.R.attr.galleryItemBackground};
    }
}
