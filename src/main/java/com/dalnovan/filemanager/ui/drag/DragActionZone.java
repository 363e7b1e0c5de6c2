/*
 * A drag target that is one action button of a drag-and-drop layout. While a drag is inside it and
 * the view is enabled, it shows the pressed state, vibrates briefly and schedules a long-press
 * callback 250 ms later; leaving the view cancels that callback, and a drop forwards the source
 * and info to the DropListener. When the view is disabled, the image is greyed out and every drag
 * callback returns early. isWithinRange checks hits by distance from one corner of a bounds
 * rectangle, chosen by position.
 */
package com.dalnovan.filemanager.ui.drag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * Action zone for drag and drop.
 */
public class DragActionZone extends LinearLayout implements DragTarget {

    public interface DropListener {
        void onDrop(DragSource source, Object info);

        void onLongPress(DragSource source, Object info);
    }

    /**
     * Selects which corner of the bounds isWithinRange measures from (0 top-left, 1 top-right, 2
     * bottom-left, 3 bottom-right); any other value makes isWithinRange return false.
     */
    private int position;
    private DropListener dropListener;
    /**
     * Created in the constructor, so posted runnables run on the looper of the thread that built
     * the view.
     */
    private Handler handler;
    private Vibrator vibrator;
    /**
     * The long-press runnable most recently built by onDragEnter, held so that a later enter or
     * exit can remove it from the handler.
     */
    private Runnable pendingRunnable;

    public DragActionZone(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DragActionZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        handler = new Handler();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setOnDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setImage(Drawable image) {
        // Expects the layout to contain a child with id drag_action_image.
        ImageView image1 = this.findViewById(R.id.drag_action_image);
        image1.setImageDrawable(image);
        if (!isEnabled()) {
            // A multiply colour of 1 scales red and green to zero and blue to nearly zero, then
            // Color.GRAY is added, so every opaque pixel becomes the same grey.
            LightingColorFilter colorFilter = new LightingColorFilter(1, Color.GRAY);
            image1.setColorFilter(colorFilter);
        } else
            image1.setColorFilter(null);
    }

    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                       DragOptions dragInfo,Object info) {
        if (!isEnabled())
            return;
        if (dropListener != null)
            dropListener.onDrop(source, info);
    }

    @Override
    public void onDragEnter(final DragSource source, int x, int y, int xOffset, int yOffset,
                            final DragOptions dragInfo,final Object info) {
        if (!isEnabled())
            return;
        this.setPressed(true);
        // A 40 ms buzz as feedback on entering the zone.
        vibrator.vibrate(40);

        // A runnable is built on each enter with its source and info and kept in the field, so
        // onDragExit removes the same instance that was posted here.
        if (pendingRunnable != null)
            handler.removeCallbacks(pendingRunnable);
        pendingRunnable = new Runnable() {
            public void run() {
                // Calls dropListener with no null check, so a listener must be set before a drag
                // stays in the zone for 250 ms.
                dropListener.onLongPress(source,info);
            }
        };
        // If no exit arrives within 250 ms, onLongPress fires once for this enter.
        handler.postDelayed(pendingRunnable, 250);
    }

    @Override
    public void onDragExit(final DragSource source, int x, int y, int xOffset, final int yOffset,
                           final DragOptions dragInfo,final Object info) {
        if (!isEnabled())
            return;
        this.setPressed(false);

        if (pendingRunnable == null) {
            pendingRunnable = new Runnable() {
                public void run() {
                    dropListener.onLongPress(source,info);
                }
            };
        }
        // Cancels the long-press posted by onDragEnter if it has not run yet.
        handler.removeCallbacks(pendingRunnable);
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragOptions dragInfo,Object info) {
    }

    @Override
    public boolean canAcceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                                 DragOptions dragInfo,Object info) {
        // Acceptance depends only on the enabled state, not on the source or the payload.
        return (isEnabled());
    }

    public boolean isWithinRange(Rect bounds, int x, int y) {
        // The threshold radius is the intrinsic width of the background drawable.
        int length = this.getBackground().getIntrinsicWidth();
        int m = length;

        switch (position) {
            case 0: //top-left
            {
                // Straight-line distance from the touch point to the corner, truncated to int; for
                // example, with left=0, top=0, x=30, y=40 this gives 50, which is inside the zone
                // if the background is 60 wide.
                m = (int) Math.sqrt((x - bounds.left) * (x - bounds.left) + (y - bounds.top) * (y - bounds.top));
            }
            break;
            case 1: //top-right
            {
                m = (int) Math.sqrt((x - bounds.right) * (x - bounds.right) + (y - bounds.top) * (y - bounds.top));
            }
            break;
            case 2: //bottom-left
            {
                m = (int) Math.sqrt((x - bounds.left) * (x - bounds.left) + (y - bounds.bottom) * (y - bounds.bottom));
            }
            break;
            case 3: //bottom-right
            {
                m = (int) Math.sqrt((x - bounds.right) * (x - bounds.right) + (y - bounds.bottom) * (y - bounds.bottom));
            }
            break;
        }

        // For an unknown position m stays equal to length, so the strict comparison is false.
        return (m < length);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also applies the same grey tint that setImage uses, so toggling the state updates an
        // image that is already shown.
        super.setEnabled(enabled);
        ImageView imageView = this.findViewById(R.id.drag_action_image);

        if (enabled)
            imageView.setColorFilter(null);
        else {
            LightingColorFilter colorFilter = new LightingColorFilter(1, Color.GRAY);
            imageView.setColorFilter(colorFilter);
        }
    }
}
