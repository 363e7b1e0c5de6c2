package com.dalnovan.filemanager.pop.esclasses;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.dalnovan.filemanager.ui.theme.ThemeManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Resources over the same assets as a base Resources, with the app language applied. While a
 * theme other than the default one is active, drawables and raw resources come from ThemeManager;
 * getThemedDrawable and openThemedRawResource always read this app's own resources, which is what
 * ThemeManager uses underneath.
 */
public class ThemedResources extends Resources {

    private static final Map<Resources, WeakReference<ThemedResources>> wrappers =
            new WeakHashMap<Resources, WeakReference<ThemedResources>>();

    private final Resources base;

    private ThemedResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
    }

    /**
     * Returns the one wrapper kept for res, creating it the first time; a ThemedResources is
     * returned as it is.
     */
    public static ThemedResources wrap(Resources res) {
        if (res instanceof ThemedResources) {
            return (ThemedResources) res;
        }
        synchronized (wrappers) {
            WeakReference<ThemedResources> ref = wrappers.get(res);
            ThemedResources themed = ref == null ? null : ref.get();
            if (themed == null) {
                themed = new ThemedResources(res);
                wrappers.put(res, new WeakReference<ThemedResources>(themed));
            }
            return themed;
        }
    }

    public Resources getBaseResources() {
        return base;
    }

    /**
     * Takes over the base configuration and metrics again, with the language chosen in the app
     * settings.
     */
    public void refresh() {
        Configuration cfg = new Configuration(base.getConfiguration());
        LocaleHelper.applyLocaleTo(cfg);
        updateConfiguration(cfg, base.getDisplayMetrics());
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (!themeManager.isDefaultTheme()) {
            Drawable d = themeManager.getDrawable2(id);
            if (d != null) {
                return d;
            }
        }
        return super.getDrawable(id, theme);
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (!themeManager.isDefaultTheme()) {
            return themeManager.openThemeResource(id, value);
        }
        return super.openRawResource(id, value);
    }

    public Drawable getThemedDrawable(int id, Theme theme) throws NotFoundException {
        return super.getDrawable(id, theme);
    }

    public InputStream openThemedRawResource(int id, TypedValue value) throws NotFoundException {
        return super.openRawResource(id, value);
    }
}
