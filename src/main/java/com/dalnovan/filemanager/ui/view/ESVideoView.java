package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView whose player can be released before a grown cache file is set again. */
public class ESVideoView extends VideoView {
    public ESVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetPlayer() {
        stopPlayback();
    }
}
