/*
 * Draws a tab indicator: a 1 dp line along the bottom and a selected bar half the view's width
 * that slides with the scroll position. setScrollPosition stores the position and offset and
 * invalidates the view. onDraw recomputes the sizes when the view's size changes, then places the
 * bar at halfWidth times (position + offset). A second rect draws any part of the bar that passes
 * the right edge back at the left edge.
 */
package com.dalnovan.filemanager.ui.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

import managerfile.DisplayUtils;

public class TabIndicatorView extends View {


    Paint normalPaint;
    Paint selectedPaint;
    Rect bottomLineRect;// 底线
    Rect selectedRect;// 当前实时
    Rect offsetRect;// 当前偏移
    /**
     * -1 cannot equal a real width, and with selectedRect null it forces the sizes to be computed
     * on the first draw.
     */
    int viewWidth = -1;
    int halfWidth;
    int viewHeight = -1;
    int position = 0;
    float positionOffset = 0f;


    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setColor(ThemeManager.getInstance().getThemeColor(R.color.multi_window_tab_indicator_normal));

        selectedPaint = new Paint();
        selectedPaint.setColor(ThemeManager.getInstance().getThemeColor(R.color.multi_window_tab_indicator_selected));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are taken on the first draw and again whenever the view's width or height changes.
        if (selectedRect == null || viewWidth != this.getWidth() || viewHeight != this.getHeight()) {
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            halfWidth = viewWidth / 2;
            selectedRect = new Rect();
            selectedRect.left = 0;
            selectedRect.top = 0;
            selectedRect.bottom = viewHeight;
            selectedRect.right = halfWidth;
            offsetRect = new Rect();
            offsetRect.left = 0;
            offsetRect.top = 0;
            offsetRect.bottom = viewHeight;
            offsetRect.right = 0;
            bottomLineRect = new Rect(0, viewHeight - DisplayUtils.dpToPx(getContext(), 1f), viewWidth, viewHeight);

        }

        // Width 400 gives halfWidth 200, so position 0 with offset 0.5 puts the bar from 100 to
        // 300.
        int left = (int) (halfWidth * (position + positionOffset));
        selectedRect.left = left;
        selectedRect.right = left + halfWidth;

        // Position 1 with offset 0.5 puts the bar at 300 to 500, and this right edge becomes 100,
        // so the 0 to 100 strip fills in the part past the view's edge. At 0.5 and below the
        // result is negative, and the rect draws nothing.
        offsetRect.right = selectedRect.left - halfWidth;

        //底线
        canvas.drawRect(bottomLineRect, normalPaint);
        //显示矩形
        canvas.drawRect(selectedRect, selectedPaint);
        //偏移矩形
        canvas.drawRect(offsetRect, selectedPaint);
    }


    /**
     * Stores the page index and a fraction that is usually 0 to 1, then invalidates; onDraw turns
     * them into the bar position on the next frame.
     */
    public void setScrollPosition(int pos, float positionOffset) {

        try {
            this.position = pos;
            this.positionOffset = positionOffset;
            this.invalidate();
        } catch (Exception e) {
        }

    }

}
