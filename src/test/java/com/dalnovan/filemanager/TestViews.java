package com.dalnovan.filemanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.robolectric.shadows.ShadowDialog;

/** Finds views on a screen the way a user reads it. */
public class TestViews {

    /** The first TextView under view (itself included) that shows exactly text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item list of the dialog shown last (BaseDialog.setItems). */
    public static ListView dialogItems() {
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getChildAt(0);
    }
}
