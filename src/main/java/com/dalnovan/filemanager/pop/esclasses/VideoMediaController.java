package com.dalnovan.filemanager.pop.esclasses;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * MediaController for the full screen player: back closes the player activity instead of only
 * hiding the controls.
 */
public class VideoMediaController extends MediaController {

    private final Context context;

    public VideoMediaController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && context instanceof Activity) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ((Activity) context).finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
