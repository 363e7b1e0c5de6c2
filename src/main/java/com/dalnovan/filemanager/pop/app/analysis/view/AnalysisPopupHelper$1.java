package com.dalnovan.filemanager.pop.app.analysis.view;

import android.app.Activity;

class AnalysisPopupHelper$1 implements Runnable 
{
    final	AnalysisPopupHelper this$0;	
          
    AnalysisPopupHelper$1(AnalysisPopupHelper analysispopuphelper)
    {
        this$0 = analysispopuphelper;
    }

    @Override
	public void run()
    {
        try
        {
            // Dismisses only when showing and the activity is not finishing. The Activity cast
            // assumes context is one.
            if (this$0.popupWindow.isShowing() && !((Activity)this$0.context).isFinishing()) 
            	this$0.popupWindow.dismiss();
        }
        catch (java.lang.Exception e)
        {
            e.printStackTrace();
           
        } 
    }
}
