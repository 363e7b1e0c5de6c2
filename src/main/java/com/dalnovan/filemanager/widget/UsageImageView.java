package com.dalnovan.filemanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A bar filled to the given share (0 to 1) of its width. */
public class UsageImageView extends View {
    private final Paint track = new Paint();
    private final Paint fill = new Paint();
    private float rate;

    public UsageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0x22000000);
        fill.setColor(0xFF2196F3);
    }

    public void setRate(Float rate) {
        this.rate = Math.max(0f, Math.min(1f, rate));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        canvas.drawRect(0, 0, getWidth() * rate, getHeight(), fill);
    }
}
