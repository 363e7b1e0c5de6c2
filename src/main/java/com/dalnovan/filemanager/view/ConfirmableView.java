package com.dalnovan.filemanager.view;

import android.widget.TextView;

/** A page with a confirm button whose text and state follow the selection. */
public interface ConfirmableView {
    TextView getConfirmButton();
}
