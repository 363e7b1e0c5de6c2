package com.dalnovan.filemanager.pop.app.analysis.view;

import android.app.Activity;
import android.view.View;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;

class AnalysisPopupHelper$2 implements android.view.View.OnClickListener
{
	  final	AnalysisPopupHelper this$0;	
	          
   AnalysisPopupHelper$2(AnalysisPopupHelper analysispopuphelper)
    {
        this$0 = analysispopuphelper;
    }

	@Override
	public void onClick(View v)
    { 
	    // Failures while dismissing are caught, so the view removal, navigation and logging below
	    // still run.
	    try
	    {
	        if (this$0.popupWindow.isShowing() && !((Activity)this$0.context).isFinishing()) 
	        	this$0.popupWindow.dismiss();
	    }
	    catch (java.lang.Exception e)
	    {
	        e.printStackTrace();
	    }
	    
        this$0.loadingView.dismiss();
        if (this$0.context != null && this$0.context instanceof FileExplorerActivity)
        	((FileExplorerActivity)this$0.context).openPath("analysis://",null);
        StatisticsManager.getInstance().logEvent("analyze_float_click", "click");
    }
}
