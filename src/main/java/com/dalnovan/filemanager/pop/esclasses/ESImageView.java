package com.dalnovan.filemanager.pop.esclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw its image translucent and show a small badge in its top right corner.
 */
public class ESImageView extends ImageView {

    private Drawable topCornerImage;

    public ESImageView(Context context) {
        super(context);
    }

    public ESImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Translucent draws the image at half opacity, the look of a disabled item.
     */
    public void setTranslucent(boolean translucent) {
        setImageAlpha(translucent ? 0x80 : 0xFF);
    }

    /**
     * Shows d with the given opacity, from 0 (invisible) to 1 (opaque).
     */
    public void setDrawable(Drawable d, float alpha) {
        setImageDrawable(d);
        setImageAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 0xFF));
    }

    /**
     * The badge is drawn at its intrinsic size inside the padding; null removes it.
     */
    public void setTopCornerImage(Drawable d) {
        topCornerImage = d;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topCornerImage != null) {
            int right = getWidth() - getPaddingRight();
            int top = getPaddingTop();
            int w = topCornerImage.getIntrinsicWidth() > 0 ? topCornerImage.getIntrinsicWidth() : getWidth() / 4;
            int h = topCornerImage.getIntrinsicHeight() > 0 ? topCornerImage.getIntrinsicHeight() : getHeight() / 4;
            topCornerImage.setBounds(right - w, top, right, top + h);
            topCornerImage.draw(canvas);
        }
    }
}
