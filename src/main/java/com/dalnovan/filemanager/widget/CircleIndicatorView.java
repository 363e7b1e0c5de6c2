package com.dalnovan.filemanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, the current page's dot in the selected colour. */
public class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    private int selectedColor = 0xffffffff;
    private int unselectedColor = 0x80ffffff;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        invalidate();
    }

    /** Follows the pager; page positions are taken modulo count. */
    public void setupWithPager(ViewPager pager, int count) {
        this.count = count;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = CircleIndicatorView.this.count == 0 ? 0 : position % CircleIndicatorView.this.count;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : unselectedColor);
            canvas.drawCircle(start + i * step, radius, radius, paint);
        }
    }
}
