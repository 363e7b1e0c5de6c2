/*
 * Confirmation dialog that shows the TV installation recommendation layout under the
 * phone-installation title string, with one OK button that only dismisses it.
 */
package com.dalnovan.filemanager.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;

public class TvInstallRecommendDialog extends BaseDialog{

    private Context context;

    public TvInstallRecommendDialog(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_cast_screen_recom_tv_install, null);
        setTitle(getString(R.string.cast_screen_recom_phone_install_dialog_title));
        setContentView(view);
        // The single button closes the dialog and does nothing else; no result is reported to the
        // opener.
        setSingleButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

}
