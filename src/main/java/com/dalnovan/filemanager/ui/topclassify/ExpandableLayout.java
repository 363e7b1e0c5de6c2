package com.dalnovan.filemanager.ui.topclassify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Vertical list of row views that shows only the first two rows while collapsed. The switcher
 * icon is turned upside down while expanded.
 */
public class ExpandableLayout extends LinearLayout {

    private static final int COLLAPSED_ROWS = 2;

    private ImageView switcher;
    private boolean expanded;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSwitcher(ImageView switcher) {
        this.switcher = switcher;
        applyState();
    }

    /**
     * Replaces the rows; views still attached elsewhere are moved here. The expanded state is kept.
     */
    public void setShowViews(List<View> views) {
        removeAllViews();
        for (View view : views) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        applyState();
    }

    public void toggle() {
        expanded = !expanded;
        applyState();
    }

    private void applyState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded || i < COLLAPSED_ROWS ? View.VISIBLE : View.GONE);
        }
        if (switcher != null) {
            switcher.setRotation(expanded ? 180 : 0);
        }
    }
}
