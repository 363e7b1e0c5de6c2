package com.dalnovan.filemanager.pop.app.scene.show.dialog;

import android.app.Activity;
import android.os.Bundle;

import managerfile.BaseDialogScene;

/**
 * Hosts a scene's prompt dialog when the scene fires outside the app's screens: shows the pending
 * scene's dialog and closes with it.
 */
public class SceneDialogActivity extends Activity {
    public static BaseDialogScene scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseDialogScene shown = scene;
        scene = null;
        if (shown == null) {
            finish();
            return;
        }
        shown.open(this);
    }
}
