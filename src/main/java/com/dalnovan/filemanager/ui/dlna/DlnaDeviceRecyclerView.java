/*
 * A RecyclerView that, once given a parent through setInterceptParentView, asks that parent on
 * every dispatched touch event not to intercept, so gestures that begin on the list stay with the
 * list.
 */
package com.dalnovan.filemanager.ui.dlna;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class DlnaDeviceRecyclerView extends RecyclerView {

    private ViewGroup interceptParentView;

    public DlnaDeviceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptParentView(ViewGroup g){
        interceptParentView = g;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (interceptParentView != null)
            interceptParentView.requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(e);
    }
}
