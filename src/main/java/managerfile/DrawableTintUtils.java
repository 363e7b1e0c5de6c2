package managerfile;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.drawable.DrawableWrapper;

/**
 * Tinting for icons. Wrapped drawables are DrawableWrapper instances, which menus recognise and
 * re-tint in place.
 */
public class DrawableTintUtils {

    public static Drawable wrap(Drawable drawable) {
        if (drawable instanceof DrawableWrapper) {
            return drawable;
        }
        return new DrawableWrapper(drawable);
    }

    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
