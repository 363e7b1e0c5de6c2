package com.dalnovan.filemanager.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Grid item that starts a drag of itself on a long press once a DragController is set.
 */
public class DragGrid extends LinearLayout {

    private DragController dragController;

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }

    @Override
    public boolean performLongClick() {
        boolean handled = super.performLongClick();
        if (dragController != null) {
            dragController.startDrag(this);
        }
        return handled;
    }
}
