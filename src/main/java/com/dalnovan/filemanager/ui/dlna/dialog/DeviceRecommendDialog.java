/*
 * Information dialog, opened from the device chooser's more icon, that shows the device
 * introduction layout. It closes only through its close image or the back key, since outside
 * touches are ignored.
 */
package com.dalnovan.filemanager.ui.dlna.dialog;

import android.content.Context;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;

public class DeviceRecommendDialog  extends BaseDialog {

    public DeviceRecommendDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setupView(context);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void setupView(Context context) {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_home_device_recommend, null);
        setTitle(null);
        setContentView(view);
        View close = view.findViewById(R.id.dialog_device_intro_img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
