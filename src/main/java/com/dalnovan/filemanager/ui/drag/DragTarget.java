package com.dalnovan.filemanager.ui.drag;

/**
 * A view that items can be dropped on. x and y are the raw finger position, xOffset and yOffset
 * the grab point inside the dragged item, info what is being dragged.
 */
public interface DragTarget {

    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo, Object info);

    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo, Object info);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo, Object info);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo, Object info);

    boolean canAcceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo, Object info);
}
