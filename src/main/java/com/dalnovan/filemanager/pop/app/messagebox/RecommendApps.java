package com.dalnovan.filemanager.pop.app.messagebox;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The apps offered first when sharing, in the order they are offered. */
public class RecommendApps {
    public static class App {
        public final String packageName;
        public final int nameRes;
        public final int iconRes;

        App(String packageName, int nameRes, int iconRes) {
            this.packageName = packageName;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    public static final App[] apps = {
            new App("com.whatsapp", R.string.share_app_whatsapp, android.R.drawable.sym_def_app_icon),
            new App("com.facebook.katana", R.string.share_app_facebook, android.R.drawable.sym_def_app_icon),
            new App("com.twitter.android", R.string.share_app_twitter, android.R.drawable.sym_def_app_icon),
    };
}
