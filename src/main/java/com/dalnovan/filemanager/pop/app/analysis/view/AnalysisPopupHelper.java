package com.dalnovan.filemanager.pop.app.analysis.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

public class AnalysisPopupHelper
{
    private Handler handler = new Handler();

    /**
     * Package-visible so AnalysisPopupHelper$1 and AnalysisPopupHelper$2 can reach popupWindow,
     * context and loadingView.
     */
    Context context;
    PopupWindow popupWindow;
    AnalysisLoadingView loadingView;

    private View anchorView;

    public AnalysisPopupHelper(Context context, View anchorView, boolean initialize)
    {
        this.context = context;
        this.anchorView = anchorView;

        initialize();
    }

    private void initialize()
    {

    }

    /**
     * Always answers false.
     */
    public boolean canShow()
    {
        return false;
    }

    public void dismiss()
    {

    }

    public void show()
    {

    }

    public void release(){

    }

    /**
     * Resolves a dimension resource id to pixels using the helper's context.
     */
    private int dimenToPixel(int dimen)
    {
        return context.getResources().getDimensionPixelSize(dimen);
    }
}
