package com.dalnovan.filemanager.ui.drag;

/**
 * Where a drag started; handed to every DragTarget call of that drag.
 */
public interface DragSource {
}
