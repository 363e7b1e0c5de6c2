package com.dalnovan.filemanager.view;

/**
 * Marks a page that lists only pictures, so a selection on it is shared as images.
 */
public interface ImageCategoryView {
}
