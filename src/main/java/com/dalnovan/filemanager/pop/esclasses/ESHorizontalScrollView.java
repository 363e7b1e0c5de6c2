package com.dalnovan.filemanager.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView type named by the app's layouts (the address bar).
 */
public class ESHorizontalScrollView extends HorizontalScrollView {

    public ESHorizontalScrollView(Context context) {
        super(context);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
