package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar filled from the left by a ratio of 0 to 1 (the auto-backup progress). */
public class RollProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RollProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff2274e6);
    }

    public void setProgress(float ratio) {
        progress = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
