package com.dalnovan.filemanager.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager over an InfinitePagerAdapter that can step to the next page. */
public class InfiniteViewPager extends ViewPager {
    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToNext() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
        }
    }
}
