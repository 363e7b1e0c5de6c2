/*
 * Hides or shows the attached view in response to vertical nested scrolling of a RecyclerView
 * inside a CoordinatorLayout. onStartNestedScroll accepts a scroll only when its axes include the
 * vertical bit, after which the layout routes pre-scroll and stop callbacks here. A positive dy
 * shows the view, and a non-positive dy at the list's top hides it. When scrolling stops, the view
 * is hidden again if the list has settled at or near its top. The helpers switch only between
 * VISIBLE and GONE, so a view set to INVISIBLE elsewhere is left alone.
 */
package com.dalnovan.filemanager.ui.recycler;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AddressBarBottomBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * The two-argument constructor lets the behavior be declared from a layout attribute; the
     * behavior keeps no state of its own.
     */
    public AddressBarBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View dependency, int dxConsumed, int dyConsumed, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, dependency, dxConsumed, dyConsumed, consumed);
        // dyConsumed 为正值时显示 child，为非正值且已滚到顶部时隐藏 child

        if (dependency instanceof RecyclerView) {
            RecyclerView view = (RecyclerView) dependency;

            // The parameter named dyConsumed carries the dy offered before the list scrolls;
            // canScrollVertically(-1) is false once the list cannot move further up, and a
            // non-positive dy away from the top changes nothing.
            if (dyConsumed <= 0 && !view.canScrollVertically(-1)) {
                hideView(child);
            } else if (dyConsumed > 0) {
                showView(child);
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only forwards to the superclass; visibility is decided in the pre-scroll and stop
        // callbacks.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, View child, View dependency) {
        // 列表位于顶部或接近顶部时隐藏 child
        super.onStopNestedScroll(parent, child, dependency);
        if (dependency instanceof RecyclerView) {
            RecyclerView view = (RecyclerView) dependency;
            RecyclerView.LayoutManager manager = view.getLayoutManager();

            if (!view.canScrollVertically(-1)) {
                hideView(child);
            } else if (manager != null) {
                // getChildAt(0) is the first laid-out child view, and getPosition maps it back to
                // its adapter position.
                View firstView = manager.getChildAt(0);

                // When the first child is item 0 and its top is at most 10 px above the list edge,
                // the list still counts as being at the top.
                if (manager.getPosition(firstView) == 0 && firstView.getTop() >= -10) {
                    hideView(child);
                }
            }
        }
    }

    private void hideView(View view) {
        // Checking the current state first skips redundant setVisibility calls; a view that is
        // INVISIBLE is not touched by either helper.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    private void showView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // 判断嵌套滚动的方向
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }
}
