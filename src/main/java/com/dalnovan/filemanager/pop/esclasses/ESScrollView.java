package com.dalnovan.filemanager.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports whether the scroll position is at the top, at the bottom or in
 * between each time it changes.
 */
public class ESScrollView extends ScrollView {

    public interface OnScrollListener {
        void onReachTop();

        void onScrollMiddle();

        void onReachBottom();
    }

    private OnScrollListener onScrollListener;

    public ESScrollView(Context context) {
        super(context);
    }

    public ESScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return this;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null || getChildCount() == 0) {
            return;
        }
        if (t <= 0) {
            onScrollListener.onReachTop();
        } else if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onScrollListener.onReachBottom();
        } else {
            onScrollListener.onScrollMiddle();
        }
    }

    /**
     * Scrolls back so the top of content shows; a null content scrolls to the very top.
     */
    public static void resetScroll(ESScrollView scrollView, View content) {
        scrollView.scrollTo(0, content == null ? 0 : content.getTop());
    }
}
