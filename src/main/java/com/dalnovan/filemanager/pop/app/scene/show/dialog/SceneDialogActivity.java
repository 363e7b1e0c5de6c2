package com.dalnovan.filemanager.pop.app.scene.show.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;

/**
 * Hosts a scene's prompt dialog when the scene fires outside the app's screens: shows the
 * "title", "msg" and "btn" extras and closes with the dialog.
 */
public class SceneDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(this)
                .setTitle(getIntent().getStringExtra("title"))
                .setMessage(getIntent().getStringExtra("msg"))
                .setPositiveButton(getIntent().getStringExtra("btn"), null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
