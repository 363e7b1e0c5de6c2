package com.dalnovan.filemanager.ui.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.io.File;

/**
 * One theme: the app's own package (the default theme) or an installed theme package. The
 * user's changes to a theme (text colours, folder icon, cropped background) are kept per package,
 * in the preferences file "theme_" + packageName and in getDirectory().
 */
public class ThemeInfo {

    private static final String KEY_MAIN_TEXT_COLOR = "main_text_color";
    private static final String KEY_ACCESS_TEXT_COLOR = "access_text_color";
    private static final String KEY_FOLDER_ICON = "folder_icon";
    private static final String BACKGROUND_PORTRAIT = "background_v.dat";
    private static final String BACKGROUND_LANDSCAPE = "background_h.dat";

    public String packageName;
    public int versionCode;
    public String themeKey;
    public String themeName;

    private Context appContext;
    private SharedPreferences prefs;

    /**
     * A context on the theme package's resources; the base context itself for the app's own
     * package or a package that cannot be opened.
     */
    public Context createThemeContext(Context base) {
        if (packageName == null || packageName.equals(base.getPackageName())) {
            return base;
        }
        try {
            return base.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            return base;
        }
    }

    /**
     * Opens the stored changes and, when no name is set, takes the package's label as the name.
     */
    public void load(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = appContext.getSharedPreferences("theme_" + packageName, Context.MODE_PRIVATE);
        if (themeName == null && packageName != null) {
            PackageManager pm = appContext.getPackageManager();
            try {
                themeName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                themeName = packageName;
            }
        }
    }

    public void release() {
        prefs = null;
    }

    /**
     * Integer.MIN_VALUE when the theme sets no colour or is not loaded.
     */
    public int getMainTextColor() {
        return prefs == null ? Integer.MIN_VALUE : prefs.getInt(KEY_MAIN_TEXT_COLOR, Integer.MIN_VALUE);
    }

    public int getAccessTextColor() {
        return prefs == null ? Integer.MIN_VALUE : prefs.getInt(KEY_ACCESS_TEXT_COLOR, Integer.MIN_VALUE);
    }

    /**
     * A colour stored by setColor, e.g. "navi_tab_color"; Integer.MIN_VALUE when unset or not loaded.
     */
    public int getColor(String key) {
        return prefs == null ? Integer.MIN_VALUE : prefs.getInt(key, Integer.MIN_VALUE);
    }

    /**
     * Drawable name of the chosen folder icon, null for the standard one.
     */
    public String getFolderIconName() {
        return prefs == null ? null : prefs.getString(KEY_FOLDER_ICON, null);
    }

    /**
     * Stores a colour of the theme, e.g. under "main_text_color".
     */
    public void setColor(String key, int color) {
        editPrefs().putInt(key, color).apply();
    }

    /**
     * null brings back the standard folder icon.
     */
    public void setFolderIconName(String name) {
        editPrefs().putString(KEY_FOLDER_ICON, name).apply();
    }

    private SharedPreferences.Editor editPrefs() {
        SharedPreferences sp = prefs != null ? prefs : FileExplorerApplication.getInstance()
                .getSharedPreferences("theme_" + packageName, Context.MODE_PRIVATE);
        return sp.edit();
    }

    /**
     * Only the app's own theme can be edited in full; theme packages bring their own navigation
     * colours.
     */
    public boolean isCustom() {
        return packageName != null && packageName.equals(FileExplorerApplication.getInstance().getPackageName());
    }

    /**
     * Whether the theme package defines a drawable of this name, or with anyType also a colour. The
     * app's own package overrides nothing.
     */
    public boolean hasResource(Context context, String name, boolean anyType) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return false;
        }
        Context themeContext = createThemeContext(context);
        if (themeContext == context) {
            return false;
        }
        Resources res = themeContext.getResources();
        if (res.getIdentifier(name, "drawable", packageName) != 0) {
            return true;
        }
        return anyType && res.getIdentifier(name, "color", packageName) != 0;
    }

    /**
     * The theme's drawable for one of the app's drawable ids: the cropped background for
     * "background" when the user made one, else the theme package's drawable of the same name.
     * Null when the theme has none.
     */
    public Drawable getDrawable(Context themeContext, int resId) {
        Context context = appContext != null ? appContext : FileExplorerApplication.getInstance();
        String name = context.getResources().getResourceEntryName(resId);
        if ("background".equals(name)) {
            boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            File file = new File(getDirectory() + (landscape ? BACKGROUND_LANDSCAPE : BACKGROUND_PORTRAIT));
            if (file.isFile()) {
                return new BitmapDrawable(context.getResources(), file.getAbsolutePath());
            }
        }
        if (themeContext == null || themeContext.getPackageName().equals(context.getPackageName())) {
            return null;
        }
        int id = themeContext.getResources().getIdentifier(name, "drawable", themeContext.getPackageName());
        return id == 0 ? null : themeContext.getResources().getDrawable(id);
    }

    /**
     * Restores the theme as shipped: drops the stored colours and icon and deletes the files in
     * getDirectory(). True when there was anything to undo.
     */
    public boolean isApplied(Context context) {
        boolean changed = false;
        SharedPreferences sp = prefs != null ? prefs
                : context.getSharedPreferences("theme_" + packageName, Context.MODE_PRIVATE);
        if (!sp.getAll().isEmpty()) {
            sp.edit().clear().apply();
            changed = true;
        }
        File[] files = new File(getDirectory()).listFiles();
        if (files != null) {
            for (File f : files) {
                changed |= f.delete();
            }
        }
        return changed;
    }

    /**
     * Folder for this theme's files, created on demand; the path ends with a separator.
     */
    public String getDirectory() {
        File dir = new File(FileExplorerApplication.getInstance().getFilesDir(), "themes" + File.separator + packageName);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
