package com.dalnovan.filemanager.ui.fastscroller.vertical;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Vertical strip beside a RecyclerView with a handle that follows the list's scroll position.
 * It shows while the list scrolls and hides again after a pause; dragging the handle jumps the
 * list to the matching position.
 */
public class VerticalRecyclerViewFastScroller extends FrameLayout {

    private static final long HIDE_DELAY = 1500;

    private final View handle;
    private RecyclerView recyclerView;
    private boolean userDragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!userDragging) {
                setVisibility(View.INVISIBLE);
            }
        }
    };

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (userDragging || dy == 0) {
                return;
            }
            // Lists shorter than two screens do not need a fast scroller.
            if (rv.computeVerticalScrollRange() < rv.computeVerticalScrollExtent() * 2) {
                return;
            }
            updateHandlePosition();
            setVisibility(View.VISIBLE);
            scheduleHide();
        }
    };

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99808080);
        bg.setCornerRadius(3 * density);
        handle = new View(context);
        handle.setBackgroundDrawable(bg);
        LayoutParams lp = new LayoutParams((int) (6 * density + 0.5f), (int) (48 * density + 0.5f));
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.rightMargin = (int) (2 * density + 0.5f);
        addView(handle, lp);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                userDragging = true;
                removeCallbacks(hideRunnable);
                scrollToY(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollToY(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                userDragging = false;
                scheduleHide();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    private void scheduleHide() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    private int handleTravel() {
        return Math.max(0, getHeight() - handle.getHeight());
    }

    private void updateHandlePosition() {
        int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (scrollable <= 0) {
            return;
        }
        float proportion = Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) scrollable);
        handle.setTranslationY(proportion * handleTravel());
    }

    /**
     * Maps y on the strip to a list position, centring the handle on the finger. For example, the
     * middle of the strip in a list of 101 items scrolls to item 50.
     */
    private void scrollToY(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int travel = handleTravel();
        if (adapter == null || adapter.getItemCount() == 0 || travel == 0) {
            return;
        }
        float proportion = (y - handle.getHeight() / 2f) / travel;
        proportion = Math.max(0f, Math.min(1f, proportion));
        handle.setTranslationY(proportion * travel);
        int position = Math.round(proportion * (adapter.getItemCount() - 1));
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
