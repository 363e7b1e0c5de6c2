/*
 * Holds the context, anchor view, popup window and loading view that the nested
 * DismissPopupRunnable and OpenAnalysisClickListener act on through a shared helper reference. The
 * runnable closes the popup when run. The click listener closes the popup and the loading view,
 * opens the analysis path in the file explorer and records a click event.
 */
package com.dalnovan.filemanager.pop.app.analysis.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;

public class AnalysisPopupHelper
{
    private Handler handler = new Handler();

    /**
     * Read through a helper reference by the nested DismissPopupRunnable and
     * OpenAnalysisClickListener.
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
     * Converts a dimension resource id to whole pixels using the helper's context.
     */
    private int dimenToPixel(int dimen)
    {
        return context.getResources().getDimensionPixelSize(dimen);
    }

    /**
     * Dismisses the helper's popup.
     */
    static class DismissPopupRunnable implements Runnable
    {
        final AnalysisPopupHelper helper;

        DismissPopupRunnable(AnalysisPopupHelper helper)
        {
            this.helper = helper;
        }

        @Override
        public void run()
        {
            // The cast needs context to be an Activity; a failed cast or a null popup is caught
            // and only logged, leaving the popup as it was.
            try
            {
                // Dismisses only a popup that is showing, and only while its activity is not
                // finishing.
                if (helper.popupWindow.isShowing() && !((Activity)helper.context).isFinishing())
                    helper.popupWindow.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the popup and the loading view, then opens analysis:// in the file explorer.
     */
    static class OpenAnalysisClickListener implements View.OnClickListener
    {
        final AnalysisPopupHelper helper;

        OpenAnalysisClickListener(AnalysisPopupHelper helper)
        {
            this.helper = helper;
        }

        @Override
        public void onClick(View v)
        {
            try
            {
                if (helper.popupWindow.isShowing() && !((Activity)helper.context).isFinishing())
                    helper.popupWindow.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Sits outside the try, so it runs whether or not the popup dismissal threw.
            helper.loadingView.dismiss();
            if (helper.context != null && helper.context instanceof FileExplorerActivity)
                ((FileExplorerActivity)helper.context).openPath("analysis://",null);
            // The event is logged on every click, even when context is not a FileExplorerActivity
            // and no path is opened.
            StatisticsManager.getInstance().logEvent("analyze_float_click", "click");
        }
    }
}
