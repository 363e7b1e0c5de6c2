package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose fling velocity is multiplied by a scale, e.g. 0.85 for a shorter fling.
 */
public class FlingChangeRecyclerView extends RecyclerView {

    private double flingScale = 1.0D;

    public FlingChangeRecyclerView(Context context) {
        super(context);
    }

    public FlingChangeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingChangeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingScale(double scale) {
        flingScale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * flingScale), (int) (velocityY * flingScale));
    }
}
