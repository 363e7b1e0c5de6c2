package com.dalnovan.filemanager.pop.esclasses;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.ui.theme.ThemeManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import managerfile.HostContext;

/**
 * Gives inflated views the current theme's version of the resources their layout names. The
 * layout is read again and every element with an android:id is matched to the view with that id
 * under the root; its background, src and textColor references are then looked up through
 * ThemeManager. Nothing happens under the default theme.
 */
public class ViewThemer {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final HostContext host;

    public ViewThemer(HostContext host) {
        this.host = host;
    }

    public void apply(int layoutResId, View root) {
        ThemeManager theme = ThemeManager.getInstance();
        if (root == null || layoutResId == 0 || theme.isDefaultTheme()) {
            return;
        }
        XmlResourceParser parser = host.getHostContext().getResources().getLayout(layoutResId);
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                View view = id == 0 ? null : root.findViewById(id);
                if (view != null) {
                    applyAttributes(theme, parser, view);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    /**
     * A reference the theme cannot resolve leaves the view as inflated.
     */
    private void applyAttributes(ThemeManager theme, AttributeSet attrs, View view) {
        try {
            int background = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
            if (background != 0) {
                Drawable d = theme.getDrawable2(background);
                if (d != null) {
                    view.setBackgroundDrawable(d);
                }
            }
            int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (src != 0 && view instanceof ImageView) {
                Drawable d = theme.getDrawable2(src);
                if (d != null) {
                    ((ImageView) view).setImageDrawable(d);
                }
            }
            int textColor = attrs.getAttributeResourceValue(ANDROID_NS, "textColor", 0);
            if (textColor != 0 && view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor(textColor));
            }
        } catch (Resources.NotFoundException e) {
            // an attribute reference or a resource this app does not define
        }
    }
}
