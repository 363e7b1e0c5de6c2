/*
 * Draws a vertical stacked bar of category sizes inside a rounded-rectangle clip and then paints a
 * frame drawable over it. setData takes sizes whose last entry is the total, plus one color per
 * category, turns each category into a fraction of the total and requests a redraw. onDraw
 * converts those fractions into pixel heights and stacks the segments from the top. When the total
 * is zero, the whole area is painted a single fixed color. The clip path is cached and rebuilt
 * only when the view size changes.
 */
package com.dalnovan.filemanager.pop.app.diskusage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;

public class DiskUsageGraphView extends View {
    private static int cornerRadiusDp = 6;
    private static DisplayMetrics displayMetrics = new DisplayMetrics();
    private Rect clipBounds;
    private Path clipPath;
    int[] colors;
    /**
     * Set by setData so that the next draw recomputes the segment heights.
     */
    private boolean dataChanged;
    /**
     * One entry per category, without the total: sizes[i] divided by the total.
     */
    float[] fractions;
    private Drawable frameDrawable;
    private int lastHeight;
    private int lastWidth;
    private Paint paint;
    /**
     * Pixel height per category; a zero height means the segment is skipped.
     */
    int[] segmentHeights;
    long[] sizes;

    public DiskUsageGraphView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.segmentHeights = null;
        this.clipPath = null;
        this.lastWidth = 0;
        this.lastHeight = 0;
        this.frameDrawable = null;
        this.paint = new Paint();
        this.clipBounds = new Rect();
        this.fractions = null;
        this.colors = null;
        this.sizes = null;
        this.dataChanged = false;
    }

    // Rounded rectangle covering the whole view
    private Path buildClipPath(int width, int height) {
        // Traces the outline clockwise from the end of the top-left corner, with each arcTo
        // sweeping one 90-degree corner inside a square whose side is twice the radius.
        Path path = new Path();
        double radiusDp = (double)cornerRadiusDp;
        // A zero density falls back to 1.5; for example, 6dp then gives a 9px radius.
        double density = displayMetrics.density == 0.0f ? 1.5d : (double)displayMetrics.density;
        Double.isNaN(radiusDp);
        int radius = (int)(radiusDp * density);
        float cornerStart = (float)radius;
        path.moveTo(cornerStart, 0.0f);
        float radiusF = (float)radius;
        float diameter = radiusF * 2.0f;
        // Left side of the right-hand corner squares, which is also where the straight top edge
        // ends.
        float arcLeft = ((float)width) - diameter;
        path.lineTo(arcLeft, 0.0f);
        path.arcTo(new RectF(arcLeft, 0.0f, (float)width, diameter), 270.0f, 90.0f);
        path.lineTo((float)width, ((float)height) - radiusF);
        float arcTop = ((float)height) - diameter;
        path.arcTo(new RectF(arcLeft, arcTop, (float)width, (float)height), 0.0f, 90.0f);
        path.lineTo(cornerStart, (float)height);
        path.arcTo(new RectF(0.0f, arcTop, diameter, (float)height), 90.0f, 90.0f);
        path.lineTo(0.0f, cornerStart);
        path.arcTo(new RectF(0.0f, 0.0f, diameter, diameter), 180.0f, 90.0f);
        return path;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int index = 0;
        // Rebuilds the clip path only if none exists yet or the width or height has changed.
        if (!(this.lastWidth == width && this.lastHeight == height && this.clipPath != null)) {
            this.clipPath = buildClipPath(width, height);
            this.lastWidth = width;
            this.lastHeight = height;
        }
        // Heights are recomputed after setData, on the first draw, and on every draw while the
        // total is nonzero. setData must run before the first draw, because fractions and sizes
        // are read here without checks.
        if (this.dataChanged || this.segmentHeights == null || this.sizes[this.sizes.length - 1] != 0) {
            this.dataChanged = false;
            this.segmentHeights = new int[this.fractions.length];
            int segment = 0;
            int deficit = 0;
            // Non-empty segments get at least 2px; the extra height is taken back from later segments
            while (true) {
                float[] fractions = this.fractions;
                if (segment >= fractions.length) {
                    break;
                }
                // Example: with a height of 200 and fractions 0.005 then 0.5, the first segment is
                // 1px, is raised to 2 and leaves a deficit of 1. The second is 100, which is more
                // than 1+2, so it becomes 99 and the deficit clears. Segments of 3 or 4px leave
                // the deficit alone. Larger segments that cannot cover all of it give back 2px
                // each.
                if (this.sizes[segment] == 0) {
                    this.segmentHeights[segment] = 0;
                } else {
                    int[] heights = this.segmentHeights;
                    heights[segment] = (int)(fractions[segment] * ((float)height));
                    if (heights[segment] < 2) {
                        deficit += 2 - heights[segment];
                        heights[segment] = 2;
                    } else if (deficit != 0) {
                        if (heights[segment] > deficit + 2) {
                            heights[segment] = heights[segment] - deficit;
                            deficit = 0;
                        } else if (heights[segment] > 4) {
                            heights[segment] = heights[segment] - 2;
                            deficit -= 2;
                        }
                    }
                }
                segment++;
            }
        }
        canvas.save();
        try {
            // Some canvases, such as hardware-accelerated ones on older Android releases, throw
            // here; drawing then goes on without the rounded clip.
            canvas.clipPath(this.clipPath);
        } catch (UnsupportedOperationException ignored) {
        }
        try {
            this.paint.setDither(true);
            this.paint.setAntiAlias(true);
        } catch (Exception ignored) {
        }
        long[] sizes = this.sizes;
        if (sizes[sizes.length - 1] != 0) {
            int top = 0;
            while (true) {
                int[] heights = this.segmentHeights;
                // Stops before the last segment, which is drawn separately so that it reaches the
                // bottom edge.
                if (index >= heights.length - 1) {
                    break;
                }
                if (heights[index] != 0) {
                    this.paint.setColor(this.colors[index]);
                    canvas.drawRect(0.0f, (float)top, (float)width, (float)(this.segmentHeights[index] + top), this.paint);
                    top += this.segmentHeights[index];
                }
                index++;
            }
            // The last segment fills the remaining height
            int[] heights = this.segmentHeights;
            // Because the heights are rounded down, the last segment also takes up the pixels lost
            // to rounding. If that segment is empty, the strip below top is left unpainted.
            if (heights[heights.length - 1] != 0) {
                this.paint.setColor(this.colors[heights.length - 1]);
                canvas.drawRect(0.0f, (float)top, (float)width, (float)height, this.paint);
            }
        } else {
            // With a zero total, one fixed color fills the view instead of the segments.
            this.paint.setColor(-4012083);
            canvas.drawRect(0.0f, 0.0f, (float)width, (float)height, this.paint);
        }
        if (this.frameDrawable == null) {
            // Loaded on the first draw and then kept.
            this.frameDrawable = getContext().getResources().getDrawable(R.drawable.left_disk_graphic_bg_2);
        }
        // The frame covers the clip's bounding rectangle, which is the full view area.
        canvas.getClipBounds(this.clipBounds);
        this.frameDrawable.setBounds(this.clipBounds);
        this.frameDrawable.draw(canvas);
        // Removes the clip so it does not affect anything drawn after this view.
        canvas.restore();
    }

    // The last entry of sizes is the total
    public void setData(long[] sizes, int[] colors) {
        // sizes needs at least one entry, the total; fractions has one entry fewer.
        this.fractions = new float[(sizes.length - 1)];
        float total = (float)sizes[sizes.length - 1];
        for (int i = 0; i < sizes.length - 1; i++) {
            float[] fractions = this.fractions;
            // A zero total gives every fraction 0 instead of dividing by zero.
            fractions[i] = sizes[sizes.length - 1] == 0 ? 0.0f : ((float)sizes[i]) / total;
        }
        // Keeps the caller's array itself, so onDraw's total checks see the caller's later writes,
        // while the fractions change only on the next setData.
        this.sizes = sizes;
        this.colors = colors;
        this.dataChanged = true;
        // postInvalidate can be called from any thread; the redraw itself runs on the UI thread.
        postInvalidate();
    }
}
