/*
 * Reuses the file chooser screen as a save-as picker: the caller passes the current path and
 * encoding as extras, the user picks a directory and edits the file name and encoding in the
 * bottom bar, and the activity returns the new full path and chosen encoding. Saving refuses an
 * empty name or a target that already exists. The result is set, and the activity finished, only
 * inside the callback run by LocalFileTask.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.Defaults;
import com.dalnovan.filemanager.util.EncodingChooser;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.impl.local.LocalFileTask;

import java.io.File;

public class FileSaveToActivity extends FileChooserActivity {

    private StatisticsManager statistics = null;
    private String filePath, fileEncoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent, leaving its field null.
        filePath = getIntent().getStringExtra("filePath");
        fileEncoding = getIntent().getStringExtra("fileEncoding");
        // chooser comes from the parent activity; without it none of the save controls below are
        // wired.
        if (chooser == null)
            return;

        statistics = StatisticsManager.getInstance();
        statistics.logEvent("act3", "file_save_to");

        chooser.setMode(-1);
        // Save targets the directory currently shown in the chooser, not the folder of the
        // original file.
        chooser.setPositiveButton(getString(R.string.action_save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 保存文件
                        saveFile(chooser.getCurrentPath());
                    }
                });
        chooser.setNegativeButton(getString(R.string.confirm_cancel), null);

        chooser.bottomBar.setVisibility(View.VISIBLE);
        // The name field starts with the last segment of the original path and the encoding field
        // with the passed encoding.
        chooser.fileNameInput.setText(PathUtils.getFileName(filePath));
        chooser.encodingInput.setText(fileEncoding);
        chooser.encodingInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEncodingDialog();
            }
        });
    }

    // 选择编码
    private void showEncodingDialog() {
        // The listener ignores a pick of the first default encoding or of the current one;
        // otherwise it stores the choice and shows it in the encoding field. A null current
        // encoding is first replaced by the default, and that replacement stays even when the pick
        // is ignored.
        EncodingChooser encodingChooser = new EncodingChooser(this, fileEncoding, new EncodingChooser.EncodingListener() {
            @Override
            public void onEncodingSelected(String selectedEncodingName, String originalName,
                                           int encodeType) {
                if (fileEncoding == null)
                    fileEncoding = Defaults.getDefaultEncoding();
                if (Defaults.defaultEncodings[0].equalsIgnoreCase(selectedEncodingName))
                    return;
                if (fileEncoding.equals(selectedEncodingName))
                    selectedEncodingName = null;
                if (selectedEncodingName == null ||
                        fileEncoding.equals(selectedEncodingName))
                    return;
                fileEncoding = selectedEncodingName;
                FileSaveToActivity.this.chooser.encodingInput.setText(fileEncoding);
            }
        });
        encodingChooser.show();
    }

    private void saveFile(final String path) {
        // 文件名
        String name = chooser.fileNameInput.getText().toString();
        // An empty name only shows a toast and leaves the chooser open.
        if (name == null || TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, R.string.msg_no_filename_input,
                    Toast.LENGTH_LONG);
            return;
        }

        String targetPath;
        // Avoids a doubled separator: "/sdcard/" and "/sdcard" with "a.txt" both give
        // "/sdcard/a.txt".
        if (path.endsWith(File.separator))
            targetPath = path + name;
        else
            targetPath = path + File.separator + name;
        // An existing file is never overwritten here; the user has to change the name or folder.
        if (fileExists(targetPath)) {
            ToastUtils.showToast(this, R.string.msg_filename_conflict,
                    Toast.LENGTH_LONG);
            return;
        } else {

            // The result code -1 equals Activity.RESULT_OK; the encoding sent back is read from
            // the field when the callback runs, not taken from fileEncoding.
            LocalFileTask.execute("s1",
                    this, path, new Runnable() {
                        @Override
                        public void run() {
                            String encoding = FileSaveToActivity.this.chooser.encodingInput.getText()
                                    .toString();
                            Intent intent = new Intent();
                            intent.putExtra("filePath", targetPath);
                            intent.putExtra("fileEncoding", encoding);
                            FileSaveToActivity.this.setResult(-1, intent);
                            FileSaveToActivity.this.finish();
                        }
                    });
        }
    }

    private boolean fileExists(String filePath) {
        // A null or empty path counts as absent.
        if (filePath == null || TextUtils.isEmpty(filePath))
            return false;
        if (new File(filePath).exists())
            return true;
        return false;
    }
}
