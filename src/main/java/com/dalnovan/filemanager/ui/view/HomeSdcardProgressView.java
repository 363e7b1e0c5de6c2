package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal storage bar with rounded ends: a faint track, filled up to used / total in the
 * progress color.
 */
public class HomeSdcardProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float fraction;

    public HomeSdcardProgressView(Context context) {
        this(context, null);
    }

    public HomeSdcardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(0x33, 0xff, 0xff, 0xff));
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * A total of zero or less draws an empty bar; used is clamped to [0, total].
     */
    public void setProgress(long used, long total) {
        if (total <= 0) {
            fraction = 0f;
        } else {
            fraction = (float) Math.max(0L, Math.min(used, total)) / total;
        }
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (fraction > 0f) {
            rect.right = left + Math.max(width * fraction, height);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
