/*
 * Draws a circular loading badge made of a translucent outer ring, a filled inner circle and a
 * centered icon, plus a scan image that sweeps across the circle while work is in progress. A
 * repeating ObjectAnimator moves scanProgress from 0 to 1 through setAnimateScan, which asks for a
 * redraw. onDraw then reads scanProgress, completed and flipped to choose the colors, the icon and
 * the sweep position. start marks the view active and runs the animation, complete freezes it in
 * the finished look, and dismiss clears both flags and removes the view from its parent, while
 * attach and detach resume or stop the animation to match the flags.
 */
package com.dalnovan.filemanager.pop.app.analysis.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.R;

public class AnalysisLoadingView extends View
{
    /**
     * Holds a dimension resource id, not pixels; onMeasure converts it to pixels with dimenToPixel
     * each time it measures.
     */
    private int width = com.ex.file.explorer.file.manager.fileexplorer.R.dimen.analysis_loading_size;
    private int height = com.ex.file.explorer.file.manager.fileexplorer.R.dimen.analysis_loading_size;

    private Bitmap loadingBitmap;
    private Bitmap completeBitmap;
    private Bitmap scanBitmap;
    private Point center;

    private Paint scanPaint;
    private Paint innerCirclePaint;
    private Paint outerRingPaint;

    /**
     * Set by start and cleared by dismiss; onAttachedToWindow restarts the animation only while
     * this is true and completed is false.
     */
    private boolean active;
    /**
     * Toggled on every animator repeat, so every other two-second sweep is drawn rotated by 180
     * degrees.
     */
    private boolean flipped;
    private boolean completed;

    /**
     * Current animated fraction in the range 0 to 1, written by setAnimateScan and read by
     * drawScan.
     */
    private float scanProgress;

    /**
     * Like width and height, the radii are resource ids that are converted to pixels on every
     * draw.
     */
    private int outerRadius = com.ex.file.explorer.file.manager.fileexplorer.R.dimen.dp_20;
    private String outerRingColorIdle = "#662274e6";
    private String outerRingColorCompleted = "#cc2274e6";

    private int innerRadius = com.ex.file.explorer.file.manager.fileexplorer.R.dimen.dp_18;
    private String innerCircleColorIdle = "#cc2274e6";
    private String innerCircleColorCompleted = "#2274e6";

    /**
     * Milliseconds for one sweep; the animator restarts after each sweep without limit.
     */
    private long scanDuration = 2000;

    private ObjectAnimator scanAnimator;
    private AnimatorSet animatorSet;

    private int loadingImageRes = com.ex.file.explorer.file.manager.fileexplorer.R.drawable.analysis_loading_floatview_loading;
    private int completeImageRes = com.ex.file.explorer.file.manager.fileexplorer.R.drawable.analysis_loading_floatview_complete;

    public AnalysisLoadingView(Context context)
    {
        super(context);
        scanProgress = 0;
        init();
    }

    /**
     * Returns early when already active, so repeated calls do not restart the sweep from zero.
     */
    public void start()
    {
        if (isActive())
        {
            return;
        }

        active = true;

        startAnimation();
    }

    /**
     * Clearing both flags first means that a later reattach will not start the animation again.
     */
    public void dismiss()
    {
        active = false;
        completed = false;

        if (this.getParent() != null)
        {
            stopAnimation();
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    /**
     * Stops the sweep and redraws once in the finished look, with completed colors, the completed
     * icon and no scan; active is left set.
     */
    public void complete()
    {
        completed = true;
        stopAnimation();
        invalidate();
    }

    public boolean isActive()
    {
        return active;
    }

    /**
     * resolveSize lets an EXACTLY spec override the resource size and caps it under AT_MOST, and
     * the result never falls below the suggested minimum.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = dimenToPixel(width);
        int h = dimenToPixel(height);

        setMeasuredDimension(
                Math.max(getSuggestedMinimumWidth(), resolveSize(w, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(h, heightMeasureSpec)));
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (active && !completed)
        {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawColor(0x00000000);

        // Recomputed on every frame so the drawing stays centered after a size change.
        center = new Point(getWidth() / 2, getHeight() / 2);

        drawOuterRing(canvas);
        drawInnerCircle(canvas);
        drawIcon(canvas);

        // The scan is drawn last so it lies over the ring, the circle and the icon.
        if (!completed)
        {
            drawScan(canvas);
        }
    }

    private void init()
    {
        // A software layer makes the clipPath in drawScan render through the software canvas.
        if (android.os.Build.VERSION.SDK_INT > 11)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        loadingBitmap = BitmapFactory.decodeResource(getResources(), loadingImageRes);
        completeBitmap = BitmapFactory.decodeResource(getResources(), completeImageRes);
        scanBitmap = BitmapFactory.decodeResource(getResources(),
                com.ex.file.explorer.file.manager.fileexplorer.R.drawable.analysis_loading_scan_img);

        scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanPaint.setStyle(Paint.Style.STROKE);
        scanPaint.setStrokeWidth(0);

        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        innerCirclePaint.setStrokeWidth(dimenToPixel(com.ex.file.explorer.file.manager.fileexplorer.R.dimen.dp_1));

        outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(dimenToPixel(com.ex.file.explorer.file.manager.fileexplorer.R.dimen.dp_1));

        // The property name "animateScan" makes ObjectAnimator call setAnimateScan by reflection,
        // so renaming that getter/setter pair would silently stop the sweep.
        scanAnimator = ObjectAnimator.ofFloat(this, "animateScan", new float[] { 0f, 1f });
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setDuration(scanDuration);
        scanAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // onAnimationRepeat fires at each restart but not on the first run, so the first
                // sweep after start is not rotated.
                flipped = !flipped;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scanAnimator);
    }

    /**
     * getDimensionPixelSize rounds the scaled dimension to whole pixels.
     */
    private int dimenToPixel(int dimen)
    {
        return getContext().getResources().getDimensionPixelSize(dimen);
    }

    private void drawOuterRing(Canvas canvas)
    {
        if (completed)
        {
            outerRingPaint.setColor(Color.parseColor(outerRingColorCompleted));
        }
        else
        {
            outerRingPaint.setColor(Color.parseColor(outerRingColorIdle));
        }

        canvas.drawCircle(center.x, center.y, dimenToPixel(outerRadius), outerRingPaint);
    }

    private void drawInnerCircle(Canvas canvas)
    {
        if (completed)
        {
            innerCirclePaint.setColor(Color.parseColor(innerCircleColorCompleted));
        }
        else
        {
            innerCirclePaint.setColor(Color.parseColor(innerCircleColorIdle));
        }

        canvas.drawCircle(center.x, center.y, dimenToPixel(innerRadius), innerCirclePaint);
    }

    private void drawIcon(Canvas canvas)
    {
        if (completed)
        {
            // The icon keeps its decoded pixel size, and the halves use integer division, so a
            // 33-pixel-wide bitmap gets a 32-pixel rect and is scaled slightly.
            Rect rect = new Rect();
            rect.left = center.x - completeBitmap.getWidth() / 2;
            rect.top = center.y - completeBitmap.getHeight() / 2;
            rect.right = center.x + completeBitmap.getWidth() / 2;
            rect.bottom = center.y + completeBitmap.getHeight() / 2;

            canvas.drawBitmap(completeBitmap, null, rect, null);
        }
        else
        {
            Rect rect = new Rect();
            rect.left = center.x - loadingBitmap.getWidth() / 2;
            rect.top = center.y - loadingBitmap.getHeight() / 2;
            rect.right = center.x + loadingBitmap.getWidth() / 2;
            rect.bottom = center.y + loadingBitmap.getHeight() / 2;

            canvas.drawBitmap(loadingBitmap, null, rect, null);
        }
    }

    private void drawScan(Canvas canvas)
    {
        // save and restore bracket the clip and the optional rotation so neither carries over into
        // later drawing.
        canvas.save();

        Path path = new Path();
        // The clip is the outer ring's circle, so the sweep image is visible only inside it.
        path.addCircle(center.x, center.y, dimenToPixel(outerRadius), Path.Direction.CCW);

        // 设置剪切区域
        canvas.clipPath(path);

        Rect rect = new Rect();
        // The image is one view width wide and slides right until it sits flush with the view.
        // With width 100, progress 0 gives left -100, progress 0.25 gives -75 to 25, and progress
        // 1 gives 0 to 100.
        rect.left = -Math.round(getWidth() * (1 - scanProgress));
        rect.top = 0;
        rect.right = rect.left + getWidth();
        rect.bottom = getWidth();

        if (flipped)
        {
            // Rotating about the center mirrors the sweep, so flipped passes move right to left.
            canvas.rotate(180, center.x, center.y);
        }

        canvas.drawBitmap(scanBitmap, null, rect, scanPaint);

        canvas.restore();
    }

    public float getAnimateScan()
    {
        return scanProgress;
    }

    public void setAnimateScan(float value)
    {
        scanProgress = value;
        // postInvalidate is valid from any thread, so the animator can update the view without
        // posting to the UI thread.
        postInvalidate();
    }

    private void startAnimation()
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            // Skipping when already running avoids a visible jump back to the left edge; otherwise
            // scanProgress is reset so a restart begins at zero.
            if (animatorSet.isRunning())
            {
                return;
            }

            // reset
            scanProgress = 0;
            animatorSet.start();
        }
    }

    private void stopAnimation()
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            // Guarded by isRunning, so stopping a view that is not animating does nothing.
            if (null != animatorSet && animatorSet.isRunning())
            {
                animatorSet.end();
                animatorSet.cancel();
            }
        }
    }
}
