package com.dalnovan.filemanager.ui.drag;

/**
 * Extra description of a running drag, handed to every DragTarget call of that drag.
 */
public class DragOptions {
}
