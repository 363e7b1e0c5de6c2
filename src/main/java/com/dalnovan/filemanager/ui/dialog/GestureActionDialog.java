/*
 * Shows a dialog that lists gesture actions in an expandable list and records the one the user
 * picks. Tapping a child row stores that row's action string. Tapping the first group opens a
 * folder chooser instead, and stores "open_folder" followed by the chosen path. Either choice
 * dismisses the dialog, so callers register setOnDismissListener, call show(), and read
 * getSelectedAction() once it closes.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.adapter.GestureActionAdapter;
import com.dalnovan.filemanager.ui.view.NaviListView;
import com.dalnovan.filemanager.widget.FileChooserDialog;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

/**
 * 手势选择的动作
 */
public class GestureActionDialog {

    private Context context;
    private BaseDialog dialog;
    /**
     * Stays null if the dialog closes without a choice; it is assigned before dismiss() so that a
     * dismiss listener already sees the value.
     */
    private String selectedAction;

    public GestureActionDialog(Context context) {
        this.context = context;
        buildDialog();
    }

    private void buildDialog() {
        View view = ThemedLayoutInflater.wrap(context).inflate(
                R.layout.dialog_gesture_action, null);
        final NaviListView listView = (NaviListView) view.findViewById(R.id.listview);

        // Created without a Looper, so it binds to the thread running the constructor, which must
        // have one (normally the UI thread). Only a message with what 1 and arg2 0 refreshes the
        // list; every other message is ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int cmd = msg.what;
                int action = msg.arg1;
                if (cmd == 1 && msg.arg2 == 0) {
                    listView.refresh();
                }
            }
        };

        final GestureActionAdapter adapter = new GestureActionAdapter(context, handler);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                                        int groupPosition, long id) {
                // Only the first group opens the folder chooser. Clicks on other groups get the
                // default expand or collapse handling, because the method returns false.
                if (groupPosition == 0) {
                    // The hidden-files setting is read once per click, and the filter keeps that
                    // value for as long as the chooser is open.
                    final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
                    final FileFilter filter = new FileFilter() {
                        @Override
                        public boolean accept(FileEntry2 file) {
                            // Keeps directories only, and drops names starting with a dot unless
                            // hidden files are shown; for example ".cache" appears only when
                            // showHidden is true.
                            return (!file.getName().startsWith(".") || showHidden)
                                    && file.getFileType().isDirectory();
                        }
                    };
                    // The mode is -1, or -2 when root is enabled, and the same value goes to both
                    // the constructor and setMode.
                    int openMode = -1;
                    if (AppConfig2.rootEnabled) {
                        openMode = -2;
                    }
                    // The cast requires the context given to this dialog to be an Activity.
                    final FileChooserDialog chooser = new FileChooserDialog((Activity)context,
                            StorageRoots.getPrimaryStoragePath(), filter, openMode);
                    chooser.setMultiSelect(false);
                    chooser.setDirectoryOnly(true);
                    chooser.setNegativeButton(context.getString(R.string.confirm_cancel),
                            (DialogInterface.OnClickListener) null);
                    chooser.setMode(openMode);
                    chooser.setTitle(context.getString(R.string.open_folder_title));
                    chooser.setPositiveButton(context.getString(R.string.confirm_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String folderPath = chooser.getCurrentDirectory().getPath();
                                    // The path is appended with no separator, so choosing
                                    // /sdcard/DCIM yields "open_folder/sdcard/DCIM". The chooser
                                    // and this dialog are then both closed.
                                    selectedAction = "open_folder" + folderPath;
                                    dialog.dismiss();
                                    dismiss();
                                }
                            });
                    chooser.show();
                }
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                GestureActionAdapter.ActionItem item = adapter.getActionItem(groupPosition, childPosition);
                selectedAction = item.action;
                dismiss();
                return false;
            }
        });

        dialog = new BaseDialog.AlertDialogBuilder(context)
                .setView(view)
                .setTitle(R.string.gesture_select_action_title)
                .create();
    }

    public String getSelectedAction() {
        return selectedAction;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
