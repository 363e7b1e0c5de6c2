/*
 * Collects batch-rename options in a dialog and applies them to a fixed list of file entries. When
 * the user confirms, renameFiles works out a new name for each entry from the chosen mode and
 * stores it on the entry as the "item_rename_new_name" attribute. It then hands that same list to
 * a FileOperationTask, which runs behind a progress dialog. RenameOptionsView owns the input
 * widgets, keeps its two mode radios in opposite states, and enables only the fields of the
 * selected mode. Listeners on the task refresh the local file lookup and the explorer, and report
 * the outcome, once the task finishes.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.utils.FileOperationUtils;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.BaseView;
import com.manager.fs.FileEntry2;
import com.manager.fs.impl.local.LocalFileLookup;

import java.text.DecimalFormat;
import java.util.List;

import managerfile.FileOperationTask;
import managerfile.SceneHost;
import managerfile.Task;
import managerfile.TaskListener;
import managerfile.TaskStatusListener;

/**
 * Dialog class for batch renaming of files.
 */
public class BatchRenameDialog {

    /**
     * Taken from the SceneHost. Used to inflate views, read strings, post work to the UI thread
     * and serve as the task's context.
     */
    private Activity activity;
    /**
     * Directory passed to the rename task. It is also the statistics page source when the activity
     * is not a FileExplorerActivity.
     */
    private String currentPath;

    /**
     * Entries to rename. renameFiles writes the new name onto each of these objects, so the
     * caller's entries are changed.
     */
    private List<FileEntry2> files;

    /**
     * Created in show2 and read by renameFiles, so show2 must run before the confirm button can be
     * pressed.
     */
    private RenameOptionsView renameView = null;

    public BatchRenameDialog(SceneHost sceneHost,
            List<FileEntry2> files, String path) {
        this.activity = sceneHost.getActivity();
        this.files = files;
        this.currentPath = path;
    }

    /**
     * Builds a fresh options view on every call, so values typed into an earlier showing are not
     * carried over. Confirm passes the dialog to renameFiles so that it can dismiss it; cancel
     * only dismisses.
     */
    public void show2() {
        renameView = new RenameOptionsView(activity);

        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.batch_rename);
        builder.setView(renameView.getRootView());
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                renameFiles(dialog);
            }
        });
        builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
        builder.afterShow();
    }

    /**
     * Reads the options, gives each entry a new name, then starts the rename task. In number mode
     * a name is prefix-or-base + zero-padded counter + extension; in new-name mode it is prefix +
     * base + extension. A typed extension, when given, replaces every file's own extension.
     */
    private void renameFiles(DialogInterface dialog) {
        //直接在对话框中输入的.
        String ext = renameView.extEditText.getText().toString();
        boolean hasSpecifiedExt = ext != null && !"".equals(ext);
        // Normalizes the typed extension, so "txt" and ".txt" both give ".txt".
        if (hasSpecifiedExt && !ext.startsWith(".")) {
            ext = "." + ext;
        }

        if (renameView.numberRadio.isChecked()) {
            // 批量重命名 01, 02, 03, 04 ...
            String startValue = renameView.startValueEdit.getText().toString();
            // Defaults: counting starts at 1 with one digit. A start value that is not a number
            // falls back to 1, but its length still sets the pad.
            int start = 1;
            int pad = 1;
            if (startValue != null && !"".equals(startValue)) {
                try {
                    start = Integer.parseInt(startValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    start = 1;
                }
                // The pad follows the typed width, so leading zeros survive. For example, "007"
                // parses to 7 with pad 3 and gives 007, 008, 009.
                pad = startValue.length();
            } else {
                int count = files.size();
                // 省略起始值时,以文件个数最多有几位，以此确定Pad的位数。比如有100个文件,那最多有3位
                pad = String.valueOf(count).length();
            }

            // 完整的源文件名
            String fullSrcName = "";
            // 文件名
            String srcName = "";
            // 扩展名
            String extension = "";

            String prepend = renameView.newName1Edit.getText().toString();
            boolean hasPrepend = prepend != null && !"".equals(prepend);
            // Builds a pattern of pad zeros, for example "000". DecimalFormat then prints at least
            // that many digits, so 5 becomes "005", while 1000 still prints in full as "1000".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < pad; i++) {
                builder.append("0");
            }

            DecimalFormat df = new DecimalFormat(builder.toString());
            // The counter is start + i, so numbers follow the order of the list, not the order of
            // names on disk.
            for (int i = 0; i < files.size(); i++) {
                FileEntry2 entry = files.get(i);

                fullSrcName = entry.getName();
                // The base name without its extension. It is kept in the result only when no
                // prefix is typed.
                srcName = PathUtils.removeExtension(fullSrcName);
                if (hasSpecifiedExt) {
                    extension = ext;
                } else {
                    extension = PathUtils.getExtension(fullSrcName);
                }
                // Keeps a null extension from being appended as the text "null".
                if (extension == null) {
                    extension = "";
                }

                // Example: prefix "img", start value "01" and file "a.jpg" with no typed
                // extension. The pad is 2, so the first name is "img01" followed by whatever
                // getExtension returned for "a.jpg". With no prefix the base is kept, giving "a01"
                // plus the extension.
                entry.putAttribute(
                        "item_rename_new_name",
                        (hasPrepend ? prepend : srcName) + df.format(start + i)
                                + extension);
            }
        } else if (renameView.newNameRadio.isChecked()) {
            // 批量重命名: 新名称 + 原文件名 + 扩展名
            // 完整的源文件名
            String fullSrcName = "";
            // 文件名
            String srcName = "";
            // 扩展名
            String extension = "";
            // Despite its name, this text is placed before the base name, not after it.
            String append = renameView.newName2Edit.getText().toString();
            boolean hasAppend = append != null && !"".equals(append);
            for (int i = 0; i < files.size(); i++) {
                FileEntry2 entry = files.get(i);
                fullSrcName = entry.getName();
                srcName = PathUtils.removeExtension(fullSrcName);
                if (hasSpecifiedExt) {
                    extension = ext;
                } else {
                    extension = PathUtils.getExtension(fullSrcName);
                }
                if (extension == null) {
                    extension = "";
                }

                // Example: prefix "new_", file "a.jpg" and typed extension "png" give "new_a.png".
                // With an empty prefix and no typed extension, the name comes out as the base plus
                // its own extension.
                entry.putAttribute(
                        "item_rename_new_name",
                        (hasAppend ? append : "") + srcName + extension);
            }
        }

        // If neither radio is checked, no names are set, but the task is still built and run with
        // the list.
        FileOperationTask batchRenameTask =
                new FileOperationTask(activity, files, currentPath);
        // Compares the new status and the result code with 5 and 17 as given. Only on that
        // combination is the local file lookup refreshed, on the UI thread.
        TaskStatusListener statusListener = new TaskStatusListener() {

            @Override
            public void onTaskStatusChange(Task task, int oldStatus,
                    int newStatus) {
                if (newStatus == 5
                        && task.getResult().code == 17) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LocalFileLookup.refresh(activity);
                        }
                    });
                }
            }
        };
        // After the task ends, reports the operation with the page name, file types, total size
        // and result code. It counts the run as a success only when the task status equals 4, then
        // refreshes the explorer if the host is a FileExplorerActivity.
        batchRenameTask.addTaskListener(new TaskListener() {

            @Override
            public void onPostTask(final Task task, boolean success) {
                // Prefers the explorer's current path at report time and falls back to the path
                // given at construction.
                String pageName = StatisticsReporter.getPageName(activity instanceof FileExplorerActivity ? ((FileExplorerActivity) activity).getCurrentPath() : currentPath);
                String ext = FileOperationUtils.getFileTypes(files);
                long fileSize = 0L;
                // Sums the sizes of every selected entry, whether or not each one was renamed.
                for (FileEntry2 file : files) {
                    fileSize += file.getSize();
                }
                FileOperationUtils.reportOperation("rename", pageName, ext, task.getStatus() == 4, fileSize, task.getResult().code);
                if (activity instanceof FileExplorerActivity) {
                    // Posted through runOnUiThread, so the refresh runs on the UI thread whatever
                    // thread delivers onPostTask.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((FileExplorerActivity) activity).refresh();
                        }
                    });
                }
            }
        });
        batchRenameTask.setDescription(activity.getString(R.string.batch_rename));
        batchRenameTask.addTaskListener(statusListener);
        // Both listeners and the progress dialog are attached before execute, so no status change
        // is missed. The dialog is shown with progress display turned off.
        new TaskProgressDialog(activity, activity.getString(R.string.progress_renaming), batchRenameTask)
                .setShowProgress(false).show();
        batchRenameTask.execute();
        dialog.dismiss();
    }

    /**
     * 批量重命名选项菜单
     */
    class RenameOptionsView extends BaseView {
        /**
         * Java runs these field initializers after super(activity) returns, so the lookups depend
         * on the layout being available by then.
         */
        RadioButton numberRadio = (RadioButton) findView(R.id.radio_number);
        RadioButton newNameRadio = (RadioButton) findView(R.id.radio_new);
        EditText newName1Edit = (EditText) findView(R.id.new_name_1);
        EditText startValueEdit = (EditText) findView(R.id.num_start_value);
        EditText newName2Edit = (EditText) findView(R.id.new_name_2);
        EditText extEditText = (EditText) findView(R.id.new_ext_name);

        public RenameOptionsView(Activity activity) {
            super(activity);
            // A tap anywhere on an option row selects that row's mode.
            findView(R.id.opt_1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    numberRadio.setChecked(true);
                }
            });

            findView(R.id.opt_2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    newNameRadio.setChecked(true);
                }
            });

            // Switching modes enables one mode's fields and greys out the other's, using theme
            // drawables and colours. The disabled field is cleared, so stale text there cannot
            // feed renameFiles.
            numberRadio
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            if (isChecked) {
                                // Unchecking the other radio keeps the pair exclusive. That
                                // radio's listener then asks to check numberRadio, which is
                                // already checked, so no further change event fires and the calls
                                // do not loop.
                                newNameRadio.setChecked(false);
                                // 选中数字批量重命名，输入起始值的编辑框可以输入了
                                startValueEdit.setEnabled(true);
                                startValueEdit.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.popupbox_input_bg));
                                // Padding is set again after the background, because a new
                                // background drawable can replace the view's padding.
                                startValueEdit.setPadding(6, 0, 0, 0);
                                startValueEdit.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_text));
                                TextView sNum_tv = (TextView)findView(R.id.text_num_start_value);
                                sNum_tv.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));

                                newName2Edit.setText(null);
                                newName2Edit.setEnabled(false);
                                newName2Edit.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.popupbox_input_bg_50));
                                newName2Edit.setPadding(6, 0, 0, 0);
                                newName2Edit.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_disable_text));

                                newName1Edit.setEnabled(true);
                                newName1Edit.requestFocus();
                                newName1Edit.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.popupbox_input_bg));
                                newName1Edit.setPadding(6, 0, 0, 0);
                                newName1Edit.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_text));

                                TextView toNewName1 = (TextView)findView(R.id.append1);
                                toNewName1.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
                                TextView toNumber = (TextView)findView(R.id.number);
                                toNumber.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));


                                TextView toNewName2 = (TextView)findView(R.id.append2);
                                toNewName2.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));
                                TextView toNumber2 = (TextView)findView(R.id.number2);
                                toNumber2.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));

                            } else {
                                // Leaving number mode forces new-name mode, so the pair is never
                                // left with both radios unchecked.
                                newNameRadio.setChecked(true);

                                startValueEdit.setText(null);
                                startValueEdit.setEnabled(false);
                                startValueEdit.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.popupbox_input_bg_50));
                                startValueEdit.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_disable_text));
                                startValueEdit.setPadding(6, 0, 0, 0);
                                TextView sNum_tv = (TextView)findView(R.id.text_num_start_value);
                                sNum_tv.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));

                                newName1Edit.setText(null);
                                newName1Edit.setEnabled(false);
                                newName1Edit.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.popupbox_input_bg_50));
                                newName1Edit.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_disable_text));
                                newName1Edit.setPadding(6, 0, 0, 0);

                                newName2Edit.setEnabled(true);
                                newName2Edit.requestFocus();
                                newName2Edit.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.popupbox_input_bg));
                                newName2Edit.setPadding(6, 0, 0, 0);
                                newName2Edit.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_text));

                                TextView toNewName1 = (TextView)findView(R.id.append1);
                                toNewName1.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));
                                TextView toNumber = (TextView)findView(R.id.number);
                                toNumber.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));

                                TextView toNewName2 = (TextView)findView(R.id.append2);
                                toNewName2.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
                                TextView toNumber2 = (TextView)findView(R.id.number2);
                                toNumber2.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
                            }

                        }
                    });

            newNameRadio
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            // Mirrors the number radio's state so that either radio can be the one
                            // tapped. All field enabling and greying happens only in the number
                            // radio's listener.
                            if (isChecked){
                                numberRadio.setChecked(false);
                            }else{
                                numberRadio.setChecked(true);
                            }
                        }
                    });

            // Starts in number mode. If this changes the radio's state, the listener above enables
            // the number fields and disables the new-name field.
            numberRadio.setChecked(true);
        }

        @Override
        protected int layoutId() {
            return R.layout.batch_rename;
        }
    }
}
