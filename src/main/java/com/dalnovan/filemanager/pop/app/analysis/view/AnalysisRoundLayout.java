/*
 * Clips its children to a rounded rectangle with a 3 dp corner radius. Each dispatchDraw renders
 * the children into a new ARGB_4444 bitmap the size of the view. It then sets that bitmap on the
 * paint as a clamped BitmapShader and fills a rounded rectangle with it, so only pixels inside the
 * rounded shape appear.
 */
package com.dalnovan.filemanager.pop.app.analysis.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import managerfile.DisplayUtils;

public class AnalysisRoundLayout extends LinearLayout {
  private RectF bounds;
  private Paint paint;
  private Bitmap offscreenBitmap;
  private int cornerRadius;

  public AnalysisRoundLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setAntiAlias(true);
    cornerRadius = DisplayUtils.dpToPx(getContext(), 3.0F);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (w != oldw || h != oldh) {
      // bounds is set only here, so dispatchDraw relies on a size change with nonzero width and
      // height having happened before the first draw.
      bounds = new RectF(0, 0, w, h);
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    Bitmap oldBitmap = offscreenBitmap;
    offscreenBitmap = Bitmap.createBitmap((int) bounds.width(),
        (int) bounds.height(), Bitmap.Config.ARGB_4444);
    super.dispatchDraw(new Canvas(offscreenBitmap));
    paint.setShader(new BitmapShader(offscreenBitmap, Shader.TileMode.CLAMP,
        Shader.TileMode.CLAMP));
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    // The previous bitmap is recycled only after the new shader has replaced it, so the paint
    // never draws from a recycled bitmap.
    if (oldBitmap != null && !oldBitmap.isRecycled())
      oldBitmap.recycle();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The next draw allocates a new bitmap, and the isRecycled check in dispatchDraw stops this
    // one from being recycled twice.
    if (offscreenBitmap != null && !offscreenBitmap.isRecycled())
      offscreenBitmap.recycle();
  }

}
