package com.dalnovan.filemanager.pop.app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Builds launcher shortcut intents and asks the launcher to pin them.
 */
public class ShortcutHelper {

    public static final String EXTRA_SHORTCUT_TYPE = "shortcut_type";
    public static final String DISK_ANALYSIS = "disk_analysis";

    /**
     * The intent opens target with the shortcut type as an extra. Launchers require an action on
     * shortcut intents, so ACTION_VIEW is set.
     */
    public static Intent buildIntent(Context context, Class<?> target, String type) {
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_SHORTCUT_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Requests a pinned shortcut whose id is the intent's shortcut type, or the label when the
     * intent has none. Returns false when the launcher refuses or cannot pin shortcuts.
     */
    public static boolean createShortcut(Context context, Intent intent, String label, Intent.ShortcutIconResource icon) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        String id = intent.getStringExtra(EXTRA_SHORTCUT_TYPE);
        if (id == null) {
            id = label;
        }
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label)
                .setIntent(intent);
        if (icon != null && context.getPackageName().equals(icon.packageName)) {
            int resId = context.getResources().getIdentifier(icon.resourceName, null, null);
            if (resId != 0) {
                builder.setIcon(IconCompat.createWithResource(context, resId));
            }
        }
        try {
            return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
