package com.dalnovan.filemanager.pop.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.widget.FileChooserDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * A window-less activity showing a folder chooser over the caller; closing the chooser finishes
 * it. Subclasses set the buttons and use the chosen folder. Without mounted storage there is
 * no chooser (chooser stays null) and the activity finishes.
 */
public class FileChooserActivity extends Activity {

    protected Chooser chooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils.showToast(this, R.string.operation_failed, Toast.LENGTH_LONG);
            finish();
            return;
        }
        chooser = new Chooser(this, StorageRoots.getPrimaryStoragePath());
        chooser.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        chooser.show();
    }

    /** Folder chooser with an optional bottom bar for a file name and its encoding (hidden). */
    public static class Chooser extends FileChooserDialog {
        public final LinearLayout bottomBar;
        public final EditText fileNameInput;
        public final TextView encodingInput;

        public Chooser(Context context, String root) {
            super(context, root, null);
            setDirectoryOnly(true);
            bottomBar = new LinearLayout(context);
            fileNameInput = new EditText(context);
            fileNameInput.setSingleLine(true);
            encodingInput = new TextView(context);
            encodingInput.setPadding(16, 0, 16, 0);
            bottomBar.addView(fileNameInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            bottomBar.addView(encodingInput);
            bottomBar.setVisibility(View.GONE);
            setContentView(bottomBar);
        }

        public String getCurrentPath() {
            return getCurrentDirectory().getPath();
        }
    }
}
