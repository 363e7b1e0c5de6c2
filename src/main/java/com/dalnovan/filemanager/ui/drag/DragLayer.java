package com.dalnovan.filemanager.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that hands key, touch and unhandled-move input to the DragController once one is set;
 * without one it behaves as a plain FrameLayout.
 */
public class DragLayer extends FrameLayout
{
	DragController dragController;
	
    public DragLayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Let the DragLayer know who it will route its incoming calls to.
     *
     *@param controller
     */
	public void setDragController(DragController controller)
	{
		dragController = controller;
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
		// An IllegalStateException during dispatch is swallowed and the event is reported as
		// consumed.
		try
		{
			if (dragController!=null)
				return dragController.handleKeyEvent(event) || super.dispatchKeyEvent(event);
			return super.dispatchKeyEvent(event);
		}
		catch (IllegalStateException e)
		{
			return true;
		}
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     *
     *Route touch events to the DragController
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
    	// Once a controller is set, its answer alone decides interception.
    	if (dragController!=null)
    		return dragController.onInterceptTouch(ev);
    	return super.onInterceptTouchEvent(ev);
    }

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     *
     *Route touch event to the DragController
     */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (dragController!=null)
			return dragController.onTouch(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 *Route unhandled arrow moves to the DragController
	 */
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction)
	{
		if (dragController!=null)
			return dragController.onUnhandledMove(focused,direction);
		return super.dispatchUnhandledMove(focused,direction);
	}
}
