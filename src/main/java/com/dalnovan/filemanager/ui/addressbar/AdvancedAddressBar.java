package com.dalnovan.filemanager.ui.addressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovan.filemanager.ui.addressbar.style.AddressBarStyle;

/**
 * A path shown as a row of tappable segments with an arrow between each two. A tap or long press
 * reports the segment index and the segment count.
 */
public class AdvancedAddressBar extends LinearLayout {

    public interface OnAddressBarClickListener {
        void onAddressBarClick(View view, int index, int length);
    }

    public interface OnAddressBarLongClickListener {
        void onAddressBarLongClick(View view, int index, int length);
    }

    /** Widest a segment other than the last may be outside broad mode, in dp. */
    private static final int NARROW_SEGMENT_DP = 96;

    private AddressBarStyle style;
    private boolean broadMode;
    private boolean screenSwitching;
    private String[] displayPaths = new String[0];
    /** Paths given while the screen was switching, shown once it ends. */
    private String[] pendingPaths;
    private String currentPath;
    private OnAddressBarClickListener clickListener;
    private OnAddressBarLongClickListener longClickListener;

    public AdvancedAddressBar(Context context) {
        this(context, null);
    }

    public AdvancedAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * While the screen switches, new paths wait; ending the switch shows the last ones given.
     */
    public void setIsScreenSwitching(boolean switching) {
        screenSwitching = switching;
        if (!switching && pendingPaths != null) {
            String[] paths = pendingPaths;
            pendingPaths = null;
            setDisplayPaths(paths);
        }
    }

    public void setDisplayPaths(String[] paths) {
        if (screenSwitching) {
            pendingPaths = paths;
            return;
        }
        displayPaths = paths != null ? paths : new String[0];
        rebuild();
    }

    public void setDrawableRes(AddressBarStyle style) {
        this.style = style;
        rebuild();
    }

    /**
     * Broad mode shows every segment in full; otherwise all but the last are cut to a fixed width.
     */
    public void setIsBroadMode(boolean broad) {
        broadMode = broad;
        rebuild();
    }

    public void setOnAddressBarClickListener(OnAddressBarClickListener listener) {
        clickListener = listener;
    }

    public void setOnAddressBarLongClickListener(OnAddressBarLongClickListener listener) {
        longClickListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        if (style != null && style.showIcon && style.iconRes != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(style.iconRes);
            addView(icon);
        }
        final int length = displayPaths.length;
        for (int i = 0; i < length; i++) {
            if (i > 0 && style != null && style.arrow != null) {
                ImageView arrow = new ImageView(getContext());
                arrow.setImageDrawable(copy(style.arrow));
                addView(arrow);
            }
            addView(createSegment(displayPaths[i], i, length));
        }
    }

    private TextView createSegment(String text, final int index, final int length) {
        TextView segment = new TextView(getContext());
        segment.setText(text);
        segment.setSingleLine(true);
        segment.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(6);
        segment.setPadding(padding, 0, padding, 0);
        if (!broadMode && index < length - 1) {
            segment.setEllipsize(TextUtils.TruncateAt.END);
            segment.setMaxWidth(dp(NARROW_SEGMENT_DP));
        }
        if (style != null) {
            if (style.textColorRes != 0) {
                segment.setTextColor(getResources().getColor(style.textColorRes));
            }
            StateListDrawable background = new StateListDrawable();
            if (style.pressedBackground != null) {
                background.addState(new int[]{android.R.attr.state_pressed}, copy(style.pressedBackground));
            }
            if (style.background != null) {
                background.addState(new int[0], copy(style.background));
            }
            segment.setBackgroundDrawable(background);
        }
        segment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAddressBarClick(v, index, length);
                }
            }
        });
        segment.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) {
                    return false;
                }
                longClickListener.onAddressBarLongClick(v, index, length);
                return true;
            }
        });
        return segment;
    }

    /**
     * Each segment gets its own drawable, since one drawable's state cannot follow two views.
     */
    private static Drawable copy(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
