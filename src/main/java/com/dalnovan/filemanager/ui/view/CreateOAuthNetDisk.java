package com.dalnovan.filemanager.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * Signs in to the OAuth drive named by the "nettype" extra. The providers' sign-in services are
 * not part of this build, so the sign-in fails and the screen closes.
 */
public class CreateOAuthNetDisk extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.showToast(this, R.string.netdisk_auth_failed, Toast.LENGTH_SHORT);
        setResult(RESULT_CANCELED);
        finish();
    }
}
