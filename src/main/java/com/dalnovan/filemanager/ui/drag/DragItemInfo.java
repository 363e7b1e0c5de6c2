package com.dalnovan.filemanager.ui.drag;

import android.graphics.Bitmap;

/**
 * One selected grid taking part in a drag: its adapter position, its view and a snapshot of it.
 */
public class DragItemInfo {

    private int position;
    private DragGrid dragGrid;
    private Bitmap snapshot;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setDragGrid(DragGrid dragGrid) {
        this.dragGrid = dragGrid;
    }

    public DragGrid getDragGrid() {
        return dragGrid;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    /**
     * Frees the snapshot bitmap; the info must not be drawn afterwards.
     */
    public void recycle() {
        if (snapshot != null && !snapshot.isRecycled()) {
            snapshot.recycle();
        }
        snapshot = null;
    }
}
