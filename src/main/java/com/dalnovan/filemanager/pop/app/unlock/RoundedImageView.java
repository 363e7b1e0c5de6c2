/*
 * Shows a bitmap with only some corners rounded. setRoundedBitmap wraps the bitmap in a
 * RoundedBitmapDrawable and installs it as the image. The drawable paints through a clamped
 * BitmapShader whose matrix is rebuilt on each bounds change, so the whole bitmap is stretched
 * over the bounds. draw then fills a rounded rectangle and paints square patches over every corner
 * whose bit is missing from the flags, which makes those corners sharp again.
 */
package com.dalnovan.filemanager.pop.app.unlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new drawable is built on every call. The coners argument uses the bit values of
     * cornerFlags; for example, 3 rounds only the two top corners.
     */
    public void setRoundedBitmap(Bitmap bitmap, int cornerRadius, int coners){
        RoundedBitmapDrawable bitmapDrawable = new RoundedBitmapDrawable(bitmap, cornerRadius, coners);
        setImageDrawable(bitmapDrawable);
    }

    public static class RoundedBitmapDrawable extends Drawable{

        protected final RectF bitmapRect;
        /**
         * The rectangle is set in local coordinates starting at 0,0 rather than at the bounds'
         * left and top. It stays empty until onBoundsChange has run.
         */
        protected final RectF destRect = new RectF();

        protected final BitmapShader shader;

        protected final Paint paint;
        protected final float cornerRadius;

        /**
         * 1、2、4、8 显示左上、右上、左下、右下 4个角
         */
        private int cornerFlags;

        public RoundedBitmapDrawable(Bitmap bitmap, int cornerRadius, int coners){
            this.cornerRadius = cornerRadius;
            this.cornerFlags = coners;
            // CLAMP repeats the edge pixels outside the bitmap. After the matrix below the bitmap
            // covers the whole destination rectangle, so those pixels are not reached.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            destRect.set(0, 0, bounds.width(), bounds.height());

            Matrix shaderMatrix = new Matrix();
            // FILL scales x and y separately, so the aspect ratio is not kept. For example, a
            // 100x50 bitmap in 200x200 bounds is scaled by 2 in x and 4 in y.
            shaderMatrix.setRectToRect(bitmapRect, destRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // Draw rounded border area
            canvas.drawRoundRect(destRect, cornerRadius, cornerRadius, paint);

            // allFlags is 15, and the XOR yields the corners to square off. For example,
            // cornerFlags 3 gives 12, so only the two bottom corners get patches. Bits above 8 in
            // cornerFlags become high bits that are never tested.
            int allFlags = 1|2|4|8;
            // Draw straight border area (to remove rounded corners)
            int stragitFlags = allFlags ^ cornerFlags;
            if ((stragitFlags & 1) != 0) {
                // Each patch is cornerRadius on a side and uses the same shader paint, so it fills
                // the arc cut-out with the matching bitmap pixels.
                canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
            }

            if ((stragitFlags & 2) != 0) {
                canvas.drawRect(destRect.right - cornerRadius, 0, destRect.right, cornerRadius, paint);
            }

            if ((stragitFlags & 4) != 0) {
                canvas.drawRect(0, destRect.bottom - cornerRadius, cornerRadius, destRect.bottom, paint);
            }

            if ((stragitFlags & 8) != 0) {
                canvas.drawRect(destRect.right - cornerRadius, destRect.bottom - cornerRadius, destRect.right, destRect.bottom, paint);
            }
        }

        @Override
        public void setAlpha(int i) {
            paint.setAlpha(i);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
