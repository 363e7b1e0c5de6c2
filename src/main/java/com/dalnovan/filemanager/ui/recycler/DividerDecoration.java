/*
 * Draws a horizontal divider of fixed height under each visible row of a RecyclerView, and
 * optionally one above the first row. getItemOffsets reserves dividerHeight pixels below each
 * item, and above item 0 when enabled. onDraw then paints the divider drawable into that gap
 * across the list's width minus its horizontal padding. The setters change the colour, the height
 * and the first-divider flag that both methods read.
 */
package com.dalnovan.filemanager.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.DisplayUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    // Drawables
    private Drawable defaultDivider;
    /**
     * Starts as defaultDivider; setDividerColor replaces it with a new ColorDrawable and leaves
     * defaultDivider as it was.
     */
    private Drawable divider;

    private Context context;

    // Indicate if the divider draw before the first list item
    private boolean firstDividerEnabled = false;

    // The default height of divider
    private int defaultHeight = 1;

    // Height of divider
    private int dividerHeight;

    public DividerDecoration(Context context) {
        this.context = context;

        defaultDivider = new ColorDrawable(context.getResources().getColor(R.color.es_base_divider_color));

        // Set the defaults
        divider = defaultDivider;
        // The default of 1 is used as raw pixels, while values passed to setDividerHeight go
        // through DisplayUtils.dpToPx.
        dividerHeight = defaultHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers run from the left padding edge to the right padding edge, so they never cover
        // the list's horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // Child index 0 is the first attached child view; its top divider occupies the
            // dividerHeight pixels just above its top edge.
            if (firstDividerEnabled && i == 0) {
                divider.setBounds(left, child.getTop() - dividerHeight, right, child.getTop());
                divider.draw(c);
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed below the bottom margin, in the gap getItemOffsets reserves; with height 1, a
            // child ending at y=100 with no margin gets a divider from 100 to 101.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // If the first divider is enabled, then shift the top of rect
        if (firstDividerEnabled && position == 0) {
            // Item 0 reserves space both above and below itself, so it is offset by dividerHeight
            // twice.
            outRect.set(0, dividerHeight, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    public void setDividerColor(int color) {
        divider = new ColorDrawable(color);
    }

    public void setDividerHeight(int height) {
        // Convert into pixels
        if (height >= 0) {
            dividerHeight = DisplayUtils.dpToPx(context, height);
        }
    }

    public void setFirstDividerEnabled(boolean firstDividerEnabled) {
        this.firstDividerEnabled = firstDividerEnabled;
    }
}
