package com.dalnovan.filemanager.pop.app.filetransfer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Sweeping radar drawn while the peer scan runs. */
public class RadarScanView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scanning = true;
    private float angle;

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x552274e6);
    }

    public void startScan() {
        scanning = true;
        invalidate();
    }

    public void stopScan() {
        scanning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle, 60, true, paint);
        if (scanning) {
            angle = (angle + 6) % 360;
            postInvalidateDelayed(30);
        }
    }
}
