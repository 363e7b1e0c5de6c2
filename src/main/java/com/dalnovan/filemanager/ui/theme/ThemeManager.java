/*
 * Keeps one process-wide theme selection and resolves drawables, colours and raw resource streams
 * against it, where a theme is an installed package: the app itself or another one. On
 * construction the saved package name is read from AppSettings; if that package is installed, is
 * not the app, and its versionCode meets AppConfig's minimum, it becomes current, otherwise the
 * app's own package is applied and saved. setCurrentTheme replaces themeContext and the
 * externalTheme flag, which every lookup checks. When the flag is false, resources come from
 * baseContext by id; when true, the id's entry name in the app is looked up by name in the theme
 * package, with baseContext as the fallback on failure. Colour getters first ask the current
 * ThemeInfo and treat Integer.MIN_VALUE as "not set".
 */
package com.dalnovan.filemanager.ui.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppConfig;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.ThemedResources;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.util.Logger;
import com.manager.fs.FileSystemPath;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import managerfile.DrawableTintUtils;
import managerfile.FileIcons;

public class ThemeManager {

    /**
     * Theme key to package name; getThemePackage reads it forward and getKeyForPackage scans it
     * backward, so a key or package absent from the map yields null.
     */
    private static Map<String,String> themePackages = new HashMap<String, String>();
    static {
        themePackages.put("lock_dawn_theme", "com.dalnovan.filemanager.pop.dawn");
        themePackages.put("lock_summer_theme", "com.dalnovan.filemanager.pop.blue");
        themePackages.put("lock_theme", "com.dalnovan.filemanager.pop.dark");
    }

    private Context baseContext;
    private Context themeContext;
    private ThemeInfo currentTheme;
    private List<ThemeInfo> themes;
    /**
     * -1 until isNightMode first runs, then 0 for day and 1 for night; static, so the first answer
     * is cached for the whole process.
     */
    private static volatile int nightModeState = -1;

    /**
     * true if the current theme is an external package (not the app itself)
     */
    private boolean externalTheme;

    private static volatile ThemeManager instance = null;

    /**
     * Double-checked locking on a volatile field; the first successful call also initialises
     * FileIcons with the application, and the constructor already loads and applies the saved
     * theme.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(FileExplorerApplication.getInstance());
                    FileIcons.getInstance(FileExplorerApplication.getInstance());
                }
            }
        }
        return instance;
    }


    public String getThemePackage(String theme) {
        return themePackages.get(theme);
    }

    public String getKeyForPackage(String packageKey) {
        // Matching ignores case; the app's own package is not in the map, so the default theme
        // ends up with a null themeKey.
        for (Map.Entry<String,String> entry : themePackages.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(packageKey)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public ThemeInfo getCurrentTheme() {
        return this.currentTheme;
    }

    // prevent instantiation
    private ThemeManager(Context context) {
        super();
        this.baseContext = context;
        this.themeContext = context;
        this.loadSavedTheme();
    }

    public void setCurrentTheme(ThemeInfo theme) {
        // createThemeContext can return baseContext itself, and externalTheme is derived from that
        // identity check, so it decides how all later lookups resolve.
        themeContext = theme.createThemeContext(baseContext);
        externalTheme = themeContext != baseContext;
        ThemeInfo previous = this.currentTheme;
        // The previous theme is released before the new one is loaded, so that the two are never
        // held loaded together.
        if (previous != null) {
            previous.release();
        }
        this.currentTheme = theme;
        this.currentTheme.load(baseContext);
    }

    /**
     * @return true if applied
     */
    public boolean applyThemePackage(String packageName) {

        // Returns false without touching any state when the name is null or the package is not
        // installed.
        if (packageName == null) {
            return false;
        } else {
            PackageInfo packageInfo = getPackageInfoOrNull(packageName);
            if (packageInfo != null) {
                ThemeInfo ti = null;
                if (themes != null) {
                    // Reuses the ThemeInfo already in the list for this package, so settings held
                    // on it survive; only unknown packages get a fresh one built from PackageInfo.
                    for (ThemeInfo t : themes) {
                        if (packageName.equals(t.packageName)) {
                            ti = t;
                            break;
                        }
                    }
                }

                if (ti == null) {
                    ti = new ThemeInfo();
                    ti.packageName = packageInfo.packageName;
                    ti.versionCode = packageInfo.versionCode;
                }
                // Recomputed on every apply, so a reused ThemeInfo always carries the key for its
                // current package.
                ti.themeKey = getKeyForPackage(packageName);
                setCurrentTheme(ti);
                saveThemePackage(packageInfo.packageName);
            } else {
                return false;
            }
        }
        // Releases all themes, including the one setCurrentTheme just loaded, then reloads the
        // current one and deletes the stored custom background file.
        cleanupCustomBackground();
        return true;
    }

    /**
     * Restores the saved theme, falling back to the app's own package when the saved one
     * is missing or too old.
     */
    private void loadSavedTheme() {
        String packageName = AppSettings.getInstance().getThemePackage();
        // Any failure, including a missing package, comes back as null here rather than as an
        // exception.
        PackageInfo packageInfo = getPackageInfoOrNull(packageName);

        // any package other than the app itself is an external theme
        externalTheme = packageName != null && !packageName.equals(FileExplorerApplication.getInstance().getPackageName());
        // Even when the app's own package resolves, it is not treated as a saved external theme;
        // it goes through applyThemePackage instead.
        if (!externalTheme) {
            packageInfo = null;
        }

        if (packageInfo != null) {
            ThemeInfo ti = new ThemeInfo();
            ti.packageName = packageName;
            ti.versionCode = packageInfo.versionCode;
            ti.themeKey = getKeyForPackage(packageName);

            // Example: a saved theme with versionCode 3 against a minimum of 5 is rejected, and
            // the app's package is applied and saved over it.
            if (isCompatible(ti)) {
                setCurrentTheme(ti);
            } else {
                applyThemePackage(baseContext.getPackageName());
            }
        } else {
            applyThemePackage(baseContext.getPackageName());
        }
    }

    private boolean isCompatible(ThemeInfo ti) {
        return ti.versionCode >= AppConfig.getMinThemeVersionCode();
    }

    public void saveThemePackage(String packageName) {
        AppSettings.getInstance().setThemePackage(packageName);
    }

    public boolean isDefaultTheme() {
        // Compares against the theme context's package, so it reflects the last setCurrentTheme
        // call, not the saved setting.
        return themeContext.getPackageName().equals(FileExplorerApplication.getInstance().getPackageName());
    }

    public String getThemePackageName() {
        return themeContext.getPackageName();
    }

    /**
     * Returns 0 both for the first entry and when the list is null or has no match.
     */
    public int getCurrentThemeIndex() {

        if (themes == null) {
            return 0;
        }

        for (int i = 0; i < themes.size(); i++) {
            ThemeInfo theme = themes.get(i);
            if (themeContext.getPackageName().equals(theme.packageName)) {
                return i;
            }
        }
        return 0;
    }

    public Context getThemeContext() {
        return themeContext;
    }

    /**
     * cleans up the custom background.
     */
    private void cleanupCustomBackground() {
        try {

            // Reload follows the release so the current theme stays usable after every theme has
            // been released.
            releaseThemes();
            if (currentTheme != null) {
                currentTheme.load(baseContext);
            }
            File folder = baseContext.getFilesDir();
            // Any exception here is printed and swallowed, and the result of delete is not
            // checked.
            folder.mkdirs();
            if (folder.exists()) {
                File customBackgroundFile = new File(folder.getAbsolutePath() + "/" + "custom_background");
                if (customBackgroundFile.exists()) {
                    customBackgroundFile.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * External themes are looked up by the app resource's entry name; if that throws, for example
     * when the name has no drawable in the theme package, the app's own drawable is loaded
     * instead.
     */
    public Drawable getDrawable2(int resId) {
        Drawable d = null;
        try {
            if (!externalTheme) {
                d = loadDrawable(baseContext, resId);
            } else {
                String bn = getResourceName(resId);
                d = getDrawableByName(bn);
            }
        } catch (Exception e) {
            if (baseContext == null) {
                baseContext = FileExplorerApplication.getInstance();
            }
            d = loadDrawable(baseContext, resId);
        }
        // Adds bit 8 to the drawable's changing-configuration mask while keeping the bits it
        // already had.
        if (d != null) {
            d.setChangingConfigurations(d.getChangingConfigurations() | 8);
        }
        return d;
    }

    /**
     * Returns null rather than throwing, so callers of getDrawable2 can receive null when the app
     * lacks the resource.
     */
    private Drawable loadDrawable(Context context, int resId) {
        Drawable d = null;
        try {
            if (context.getResources() instanceof ThemedResources) {
                d = ((ThemedResources)context.getResources()).getThemedDrawable(resId, null);
            } else {
                d = context.getResources().getDrawable(resId);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        return d;
    }

    public Drawable getDrawableByName(String name) {
        // getIdentifier gives 0 for a missing name, and getDrawable(0) then throws
        // Resources.NotFoundException; there is no fallback at this level.
        int drawableResourceId = themeContext.getResources().getIdentifier(name, "drawable", themeContext.getPackageName());
        if (themeContext.getResources() instanceof ThemedResources) {
            return ((ThemedResources)themeContext.getResources()).getThemedDrawable(drawableResourceId, null);
        } else {
            return themeContext.getResources().getDrawable(drawableResourceId);
        }
    }

    public Drawable getDrawableWithBounds(int resId) {
        // Bounds are set to the intrinsic size so the drawable can be drawn without further
        // layout.
        Drawable d = getDrawable2(resId);
        if (d != null) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            d.setBounds(0, 0, w, h);
        }
        return d;
    }

    /**
     * Pairs a state set with the drawable to show for it; StateListDrawable picks the first entry
     * whose states match, so the order of entries matters.
     */
    public static class StateEntry {
        int states[];
        Drawable drawable;

        public StateEntry(int states[], Drawable drawable) {
            this.states = states;
            this.drawable = drawable;
        }
    }

    public StateListDrawable buildStateDrawable(StateEntry[] entries) {
        StateListDrawable b = new StateListDrawable();
        for (int i = 0; i < entries.length; i++) {
            StateEntry curr = entries[i];
            b.addState(curr.states, curr.drawable);
        }
        return b;
    }

    public Drawable getCombinedDrawable(int i1, int i2) {
        return combineDrawables(getDrawable2(i1), getDrawable2(i2));
    }

    public Drawable combineDrawables(Drawable first, Drawable second) {
        StateListDrawable d = buildStateDrawable(new StateEntry[] {
        });
        return d;
    }

    public int getThemeColor(int resId) {
        // A zero id returns colour 0 with no lookup.
        if (resId == 0) {
            return 0;
        }

        int color;
        try {
            if (!externalTheme) {
                color = baseContext.getResources().getColor(resId);
            } else {
                String resName = getResourceName(resId);
                // A name missing from the theme package gives id 0, whose getColor throws
                // NotFoundException and so falls back to the app's colour; other exceptions
                // propagate.
                int id = themeContext.getResources().getIdentifier(resName, "color", themeContext.getPackageName());
                color = themeContext.getResources().getColor(id);
            }
        } catch (Resources.NotFoundException e) {
            color = baseContext.getResources().getColor(resId);
        }
        return color;
    }

    public String getResourceName(int resId) {
        // Names always come from the app's resources, so ids passed to the by-name lookups must be
        // the app's own ids.
        return baseContext.getResources().getResourceEntryName(resId);
    }

    public List<ThemeInfo> getThemes() {
        return themes;
    }

    public void setThemes(List<ThemeInfo> themes) {
        // A null argument keeps the existing list, but the current theme is still re-pointed at
        // the matching entry, without load or release being called.
        if (themes != null) {
            this.themes = themes;
        }
        if (this.themes != null) {
            for (ThemeInfo ti : this.themes) {
                if (themeContext.getPackageName().equals(ti.packageName)) {
                    this.currentTheme = ti;
                    break;
                }
            }
        }
    }

    public Drawable getBackgroundDrawable() {
        return getDrawable2(R.drawable.background);
    }

    public int getMainTextColor() {
        // Integer.MIN_VALUE marks "theme sets no value", so only then is the colour resolved from
        // resources.
        int color = Integer.MIN_VALUE;
        if (currentTheme != null) {
            color = currentTheme.getMainTextColor();
        }
        if (color == Integer.MIN_VALUE) {
            color = getThemeColor(R.color.main_content_text);
        }
        return color;
    }

    public int getAccessTextColor() {
        int color = Integer.MIN_VALUE;
        if (currentTheme != null) {
            color = currentTheme.getAccessTextColor();
        }
        if (color == Integer.MIN_VALUE) {
            color = getThemeColor(R.color.access_text);
        }
        return color;
    }

    public int getNaviTabColor() {
        // A "navi_tab_color" set by the theme wins; otherwise the action bar background colour is
        // resolved through getThemeColor.
        int color = currentTheme != null ? currentTheme.getColor("navi_tab_color") : Integer.MIN_VALUE;
        return color != Integer.MIN_VALUE ? color : getThemeColor(R.color.c_es_actionbar_bg);
    }

    /** Integer.MIN_VALUE when the theme sets no colour behind the pages. */
    public int getNaviContentColor() {
        return currentTheme != null ? currentTheme.getColor("navi_content_color") : Integer.MIN_VALUE;
    }

    public boolean isResourceOverridden(int id) {
        String resourceName = getResourceName(id);
        if (currentTheme != null) {
            // With no current theme nothing counts as overridden.
            return currentTheme.hasResource(baseContext, resourceName, true);
        }
        return false;
    }

    public int getFolderIconId() {
        if (currentTheme != null) {
            try {
                String iconName = currentTheme.getFolderIconName();
                if (iconName != null) {
                    // The icon name is resolved in the app's own package, not in the theme
                    // package.
                    int res = baseContext.getResources().getIdentifier(iconName, "drawable", baseContext.getPackageName());
                    // getIdentifier returns 0 when the resource does not exist
                    if (res != 0) {
                        return res;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing theme, missing name, unknown name or any exception all end at the default folder
        // icon id.
        return R.drawable.format_folder;
    }

    public Drawable getCurrentBackground() {
        String id = null;
        try {
            // A null currentTheme throws here and is swallowed, leaving id null so the default
            // folder drawable is returned.
            id = currentTheme.getFolderIconName();
        } catch (Exception e) {
        }

        if (id != null) {
            Drawable d = null;
            try {
                d = getDefaultIcon(id);
                return d;
            }
            catch (Exception e) {
            }
        }

        return getDrawable2(R.drawable.format_folder);
    }

    private PackageInfo getPackageInfoOrNull(String packageName) {
        PackageInfo pi;
        PackageManager packageManager = baseContext.getPackageManager();
        try {
            pi = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            pi = null;
        }
        return pi;
    }

    public boolean isNightMode() {
        // Computed once from ScreenUtils.isDayMode; later changes to the day or night mode are not
        // seen by this method.
        if (nightModeState == -1) {
            if (ScreenUtils.isDayMode(baseContext)) {
                nightModeState = 0;
            } else {
                nightModeState = 1;
            }
        }
        return (nightModeState == 1);
    }

    public boolean isCustomTheme() {
        if (currentTheme != null) {
            return currentTheme.isCustom();
        } else {
            return false;
        }
    }

    public void releaseThemes() {
        if (themes != null) {
            // The current theme may also be in the list, in which case release runs on it twice.
            for (int i = 0; i < themes.size(); i++) {
                ThemeInfo theme = themes.get(i);
                theme.release();
            }
        }
        if (currentTheme != null) {
            currentTheme.release();
        }
    }


    /**
     * Drops the singleton after releasing themes; the next getInstance rebuilds it from the saved
     * settings.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.releaseThemes();
        }
        instance = null;
    }

    /**
     * Returns an open stream the caller must close; external themes are looked up by entry name as
     * a "drawable" type.
     */
    public InputStream openThemeResource(int resId, TypedValue value) {
        InputStream is = null;

        try {
            if (!externalTheme) {
                if (baseContext.getResources() instanceof ThemedResources) {
                    is = ((ThemedResources)baseContext.getResources()).openThemedRawResource(resId, value);
                } else {
                    is = baseContext.getResources().openRawResource(resId, value);
                }
            } else {
                String rn = baseContext.getResources().getResourceEntryName(resId);
                int id = themeContext.getResources().getIdentifier(rn, "drawable", themeContext.getPackageName());
                if (themeContext.getResources() instanceof ThemedResources) {
                    is = ((ThemedResources)themeContext.getResources()).openThemedRawResource(id, value);
                } else {
                    is = themeContext.getResources().openRawResource(id, value);
                }
            }
        } catch (Resources.NotFoundException e) {
            if (baseContext.getResources() instanceof ThemedResources) {
                is = ((ThemedResources)baseContext.getResources()).openThemedRawResource(resId, value);
            } else {
                is = baseContext.getResources().openRawResource(resId, value);
            }
        }
        return is;
    }

    public Drawable getTintedDrawable(int resId, int tintResId) {
        // getDrawable2 may return null; tintDrawable then fails inside its try block and returns
        // that null unchanged.
        Drawable d = getDrawable2(resId);
        d = tintDrawable(d, tintResId);
        return d;
    }

    public Drawable getToolbarIconDrawable(int resId) {
        // The tint colour resource is resolved through getThemeColor, so themes can override it.
        return getTintedDrawable(resId, R.color.color_img_toolbar_selector);
    }

    public Drawable getFolderDrawable(int colorId) {
        return getDrawable2(R.drawable.format_folder);
    }

    public Drawable getDefaultIcon(String uniqueResName) {
        Drawable d = getDrawable2(R.drawable.format_folder);
        return d;
    }

    public Drawable getThemedDrawable(int resId) {
        Drawable d = null;
        try {
            // Any exception here, including a null currentTheme, returns the folder drawable at
            // once, while a null result first tries the app lookup.
            d = currentTheme.getDrawable(themeContext, resId);
        } catch (Exception e) {
            return getDrawable2(R.drawable.format_folder);
        }
        if (d == null) {
            try {
                d = getDrawable2(resId);
            } catch (Exception e) {
            }
        }
        if (d == null) {
            d = getDrawable2(R.drawable.format_folder);
        }
        return d;
    }

    /**
     * Tints a copy of the drawable with the given color resource.
     * @param d       the drawable to be tinted
     * @param tintResId id of the tint color
     */
    private Drawable tintDrawable(Drawable d, int tintResId) {
        try {
            // Builds a new mutable instance from the shared constant state, so tinting does not
            // change other drawables loaded from the same resource.
            Drawable dDup = d.getConstantState().newDrawable().mutate();
            dDup = DrawableTintUtils.wrap(dDup);
            DrawableTintUtils.setTint(dDup, getThemeColor(tintResId));
            return dDup;
        } catch (Exception e) {
            // On any failure, such as a drawable without constant state, the untinted original is
            // returned.
            return d;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // The app's own package counts as installed without asking PackageManager.
        if (context.getPackageName().equals(packageName)) {
            return true;
        }

        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which the catch
            // turns into false.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            app_installed = info != null;
        }
        catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }
}
