package com.dalnovan.filemanager.util;

import android.content.Context;
import android.content.DialogInterface;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;

/**
 * Lists the text encodings of Defaults with the current one checked; a tap reports the choice
 * (name, the encoding it replaces, its position in the list) and closes the list.
 */
public class EncodingChooser {

    public interface EncodingListener {
        void onEncodingSelected(String selectedEncodingName, String originalName, int encodeType);
    }

    private final BaseDialog dialog;

    public EncodingChooser(Context context, final String current, final EncodingListener listener) {
        dialog = new BaseDialog(context);
        final String[] names = Defaults.defaultEncodings;
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(current)) {
                checked = i;
            }
        }
        dialog.setItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dialog.dismiss();
                listener.onEncodingSelected(names[which], current, which);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
