package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.manager.fs.util.FileSizeFormatter;

public class SpaceNotEnoughDialog extends BaseDialog {

    /**
     * Keeps the copy title as default and leaves the layout's own message text in place.
     */
    public SpaceNotEnoughDialog(final Context context,
                                long requiredSpace, long availableSpace) {
        this(context, requiredSpace, availableSpace, null, null);
    }

    public SpaceNotEnoughDialog(final Context context,
                                long requiredSpace, long availableSpace, String dialogTitle,
                                String msg) {
        super(context);
        final LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        View v = inflater.inflate(R.layout.space_not_enough_dialog, null);
        final TextView tvRequiredSpace = (TextView) v.findViewById(R.id.required_space);
        final TextView tvAvailableSpace = (TextView) v.findViewById(R.id.available_space);
        tvRequiredSpace.setText(
                FileSizeFormatter.formatSize(requiredSpace));
        tvAvailableSpace.setText(
                FileSizeFormatter.formatSize(availableSpace));
        // When msg is null, the message text from the layout is left as it is.
        if (msg != null) {
            TextView message = (TextView) v.findViewById(android.support.v7.mediarouter.R.id.message);
            message.setText(msg);
        }
        setContentView(v);

        // The copy action's title is used when no title is given.
        if (dialogTitle == null) {
            setTitle(R.string.action_copy);
        } else {
            setTitle(dialogTitle);
        }
    }

    @Override
    public void show() {
        // The buttons are attached on every show() rather than in the constructor, using the
        // context kept by BaseDialog.
        setConfirmButton(mContext.getString(R.string.home_cleaner_block_clean_btn_text),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (mContext instanceof FileExplorerActivity) {
                            ((FileExplorerActivity) mContext).open(
                                    "clean://");
                        } else {
                            Intent intent = new Intent(mContext,
                                    FileExplorerActivity.class);
                            intent.setData(Uri.parse("clean://"));
                            // CLEAR_TOP brings a FileExplorerActivity that is already running back
                            // to the top of its task rather than starting another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        }
                    }
                });
        // No handler is attached to the cancel button.
        setCancelButton(mContext.getString(R.string.confirm_cancel), null);
        super.show();
    }
}
