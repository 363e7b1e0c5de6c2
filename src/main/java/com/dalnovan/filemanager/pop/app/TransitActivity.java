package com.dalnovan.filemanager.pop.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalnovan.filemanager.pop.app.shortcut.ShortcutHelper;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;

/**
 * Target of launcher shortcuts: opens the main screen at the shortcut's page, then closes itself.
 */
public class TransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(ShortcutHelper.EXTRA_SHORTCUT_TYPE);
        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (ShortcutHelper.DISK_ANALYSIS.equals(type)) {
            intent.setData(Uri.parse("analysis://"));
        }
        startActivity(intent);
        finish();
    }
}
