/*
 * Draws a ring chart: a thin circular track, one pie slice per percentage, a bitmap in the middle,
 * and the selected slice's percentage as centered text. Data arrives through setData, or through
 * setPercentageArray and setSelectedIndex. Each draw paints in a fixed order, so the bitmap and
 * the text sit on top of the slices. Geometry is computed from the width on the first draw and
 * then cached. The selected slice is drawn in full color on the larger outer rectangle, so it
 * stands out beyond the translucent, inset unselected slices. onMeasure and setMaxSize keep the
 * view square and within size limits.
 */
package com.dalnovan.filemanager.pop.app.analysis.daily.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.text.DecimalFormat;

public class DailyChartView extends View {

    /**
     * Keeps one optional fraction digit and drops it when it is zero: 3.46 formats as 3.5 and 5.0
     * as 5.
     */
    private DecimalFormat formatter = new DecimalFormat("#.#");

    private int diameter;
    private int innerRadius;
    private int radius;
    private RectF outerRect;
    private RectF innerRect;
    private RectF bitmapRect;
    private PointF center;
    /**
     * 0 means no extra cap; any other value is the pixel limit for width and height applied in
     * onMeasure.
     */
    private int maxSize;

    private Paint trackPaint;
    private Paint strokePaint;
    private TextPaint percentPaint;
    private TextPaint unitPaint;
    private PaintFlagsDrawFilter drawFilter;

    private int defaultSizeRes = R.dimen.dp_184;
    private String trackColor = "#1affffff";
    private int trackWidthRes = R.dimen.dp_1;
    private int ringPaddingRes = R.dimen.dp_6;
    private int strokeWidthRes = R.dimen.dp_1;
    private String strokeColor = "#ffffff";
    private int centerImageRes = R.drawable.img_top_round120;
    private String textColor = "#ffffff";
    private int percentTextSizeRes = R.dimen.daily_chart_percent_text;
    private int unitTextSizeRes = R.dimen.daily_chart_unit_text;

    // alpha prefix of the colors of unselected slices
    private int alpha = 0x21;
    private Paint slicePaint;
    private Paint sliceStrokePaint;
    private int sliceStrokeWidthRes = R.dimen.dp_1;
    private String sliceStrokeColor = "#33ffffff";
    private String selectedStrokeColor = "#332274e6";
    private Paint selectedStrokePaint;

    /**
     * Start and end RGB pairs for each slice's sweep gradient. They are written without '#' or
     * alpha so that drawSlices can add an alpha prefix for unselected slices; slices past the
     * sixth reuse the last pair.
     */
    private String[][] gradientColors = new String[][]{
            {"ffe14c", "ffaa33"},
            {"4cffc3", "33bbff"},
            {"ff724c", "ff3333"},
            {"91f261", "00cc22"},
            {"f261ea", "ad00cc"},
            {"ffffff", "e5e5e5"}
    };
    private Bitmap centerBitmap;
    private float[] percentages;
    /**
     * Starts at 0, so the first slice is selected until setSelectedIndex changes it.
     */
    private int selectedIndex;

    public DailyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(toPixels(trackWidthRes));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(parseColor(trackColor));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(toPixels(strokeWidthRes));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(parseColor(strokeColor));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        percentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setColor(parseColor(textColor));
        percentPaint.setTextSize(toPixels(percentTextSizeRes));

        unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(parseColor(textColor));
        unitPaint.setTextSize(toPixels(unitTextSizeRes));

        // Adds anti-aliasing and bitmap filtering to every draw on the canvas it is set on, which
        // smooths the center image.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        slicePaint.setStyle(Paint.Style.FILL);

        slicePaint.setAntiAlias(true);

        sliceStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliceStrokePaint.setStyle(Paint.Style.STROKE);
        sliceStrokePaint.setStrokeWidth(toPixels(sliceStrokeWidthRes));
        sliceStrokePaint.setColor(parseColor(sliceStrokeColor));
        sliceStrokePaint.setAntiAlias(true);
        sliceStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        selectedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedStrokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setStrokeWidth(toPixels(sliceStrokeWidthRes));
        selectedStrokePaint.setColor(parseColor(selectedStrokeColor));
        selectedStrokePaint.setAntiAlias(true);
        selectedStrokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // computeInnerRect depends on the outerRect that drawTrack builds, and drawSlices needs
        // both rectangles, so this order must hold.
        drawTrack(canvas);
        computeInnerRect(canvas);
        drawSlices(canvas);
        drawCenterImage(canvas);
        drawPercentText(canvas);
    }

    /**
     * On the first draw the geometry comes from the current width. For a width of 200 the diameter
     * is 198, the radius is 99 and the outer rectangle spans 1 to 198, leaving a 1-pixel margin.
     * These cached values are not updated if the width changes later.
     */
    private void drawTrack(Canvas canvas) {
        if (outerRect == null) {
            diameter = getWidth() - 2;
            radius = diameter / 2;

            outerRect = new RectF();
            outerRect.left = 1;
            outerRect.top = 1;
            outerRect.right = diameter;
            outerRect.bottom = diameter;

            center = new PointF(outerRect.centerX(), outerRect.centerY());
        }

        canvas.drawCircle(center.x, center.y, radius, trackPaint);
    }

    /**
     * Insets the outer rectangle by the ring padding on every side. With a 6-pixel padding and the
     * 200-pixel example, the inner rectangle spans 7 to 192 and innerRadius is 185 / 2 = 92 after
     * integer division. Unselected slices are drawn in this rectangle, which leaves a band of that
     * width for the selected slice.
     */
    private void computeInnerRect(Canvas canvas) {
        if (innerRect == null) {
            int padding = toPixels(ringPaddingRes);

            innerRect = new RectF();
            innerRect.left = outerRect.left + padding;
            innerRect.top = outerRect.top + padding;
            innerRect.right = outerRect.right - padding;
            innerRect.bottom = outerRect.bottom - padding;
            innerRadius = (int) (innerRect.right - innerRect.left) / 2;
        }
    }

    private void drawSlices(Canvas canvas) {
        if (percentages == null) {
            return;
        }

        canvas.save();
        // Rotating by -90 degrees puts angle 0 at the top, so slices start at twelve o'clock and
        // run clockwise.
        canvas.rotate(-90, center.x, center.y);
        float startAngle = 0;
        for (int i = 0; i < percentages.length; i++) {
            final float value = percentages[i];
            // Converts percent to degrees, so 25 becomes 90. The negated comparison also skips NaN
            // values, and a skipped slice does not move startAngle.
            final float sweepAngle = value * 360 / 100;
            if (!(sweepAngle > 0)) {
                continue;
            }

            int j = i;
            if (i >= gradientColors.length) {
                j = gradientColors.length - 1;
            }
            String[] gradientItem = gradientColors[j];
            String color1;
            String color2;

            RectF rect;
            if (i == selectedIndex) {
                color1 = "#" + gradientItem[0];
                color2 = "#" + gradientItem[1];
                rect = outerRect;
            } else {
                // toHexString(0x21) is "21", so an unselected pair such as ffe14c becomes
                // #21ffe14c, a mostly transparent version of the same color.
                color1 = "#" + Integer.toHexString(alpha) + gradientItem[0];
                color2 = "#" + Integer.toHexString(alpha) + gradientItem[1];
                rect = innerRect;
            }

            SweepGradient gradient = new SweepGradient(center.x, center.y,
                    parseColor(color1), parseColor(color2));
            slicePaint.setShader(gradient);

            // The selected outline is drawn before the fill, so the fill covers its inner half;
            // unselected slices get their outline after the fill instead.
            if (i == selectedIndex) {
                canvas.drawArc(rect, startAngle, sweepAngle, true, selectedStrokePaint);
            }
            canvas.drawArc(rect, startAngle, sweepAngle, true, slicePaint);
            if (i != selectedIndex) {
                canvas.drawArc(rect, startAngle, sweepAngle, true, sliceStrokePaint);
            }

            startAngle += sweepAngle;
        }
        canvas.restore();
    }

    /**
     * The bitmap is decoded on first use or after it has been recycled. Its rectangle is centered
     * on the ring, using half the bitmap width for both axes.
     */
    private void drawCenterImage(Canvas canvas) {
        if (centerBitmap == null || centerBitmap.isRecycled()) {
            centerBitmap = BitmapFactory.decodeResource(getResources(), centerImageRes);

            int imageHalfDiameter = centerBitmap.getWidth() / 2;
            bitmapRect = new RectF();
            bitmapRect.left = center.x - imageHalfDiameter;
            bitmapRect.top = center.y - imageHalfDiameter;
            bitmapRect.right = center.x + imageHalfDiameter;
            bitmapRect.bottom = center.y + imageHalfDiameter;
        }
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(centerBitmap, bitmapRect.left, bitmapRect.top, null);
    }

    /**
     * The shown value is clamped and rounded by range. Below 0.1 it reads 0.1, which includes the
     * case of no data, where 0 is returned. Above 10 it is rounded to a whole number, so 12.6
     * shows 13. Otherwise one decimal is kept.
     */
    private void drawPercentText(Canvas canvas) {
        float percent = getSelectedPercentage();
        String percentText;
        if (percent < 0.1f) {
            percentText = String.valueOf(0.1f);

        } else if (percent > 10) {
            percentText = String.valueOf(Math.round(percent));
        } else {
            percentText = formatter.format(percent);
        }

        float textHeight = percentPaint.descent() - percentPaint.ascent();
        float percentTextWidth = percentPaint.measureText(percentText);
        float unitTextWidth = unitPaint.measureText("%");

        // Moves the baseline so the text box is centered vertically: with an ascent of -30 and a
        // descent of 8, the height is 38 and the baseline lands 11 pixels below center. The number
        // and the % sign are then centered together horizontally, with the sign drawn right after
        // the number in its own paint.
        float percentTextOffset = textHeight / 2f - percentPaint.descent();
        float totalTextWidth = unitTextWidth + percentTextWidth;
        float centerOffset = totalTextWidth / 2;

        canvas.drawText(percentText, center.x - centerOffset, center.y + percentTextOffset, percentPaint);

        canvas.drawText("%", center.x - centerOffset + percentTextWidth, center.y + percentTextOffset, unitPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square view sized from the width spec, capped at twice the default size and at maxSize
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Example: with a default size of 552 pixels, an exact width of 1200 is cut to 1104, and a
        // maxSize of 552 lowers it to 552. The height spec is ignored.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int defaultSize = toPixels(defaultSizeRes);
        int width = widthSize;
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = defaultSize;
        }
        if (width > defaultSize * 2) {
            width = defaultSize * 2;
        }

        if (maxSize != 0 && width > maxSize) {
            width = maxSize;
        }
        setMeasuredDimension(width, width);
    }

    private int parseColor(String hex) {
        return Color.parseColor(hex);
    }

    private int toPixels(int res) {
        return getResources().getDimensionPixelSize(res);
    }

    /**
     * The percentages must be stored before the index, because setSelectedIndex checks the index
     * against the array and is the call that triggers the redraw.
     */
    public void setData(float[] percentages, int index) {
        setPercentageArray(percentages);
        setSelectedIndex(index);
    }

    public void setPercentageArray(float[] percentages) {
        this.percentages = percentages;
    }

    /**
     * An index at or beyond the array length, or any index given before data is set, is ignored
     * and causes no redraw.
     */
    public void setSelectedIndex(int index) {
        if (percentages == null || index >= percentages.length) {
            return;
        }
        selectedIndex = index;
        invalidate();
    }

    private float getSelectedPercentage() {
        if (percentages == null || selectedIndex >= percentages.length) {
            return 0;
        }
        return percentages[selectedIndex];
    }

    public void setMaxSizeRes(int maxSizeRes) {
        setMaxSize(toPixels(maxSizeRes));
    }

    /**
     * A nonzero size also forces the layout params to a square of that size, creating params if
     * the view has none. A size of 0 only lifts the onMeasure cap and leaves the layout params
     * unchanged.
     */
    public void setMaxSize(int max) {
        maxSize = max;
        if (maxSize != 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(maxSize, maxSize);
            } else {
                params.width = maxSize;
                params.height = maxSize;
            }
            setLayoutParams(params);
        }
    }

}
