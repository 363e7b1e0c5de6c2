/*
 * Shows and edits the file-transfer settings kept in AppSettings: the account name, the folder
 * where received files are stored, and the switch for transfer over the LAN. The name is edited in
 * a dialog with the same 18-byte filter as FileTransferSendActivity.showNameDialog, and the folder
 * is picked with a directory-only FileChooserDialog that starts at primary storage. Turning the
 * LAN switch on starts FileReceiveServer and turning it off stops it. On API level 25 and newer,
 * the switch cannot be turned off.
 */
package com.dalnovan.filemanager.pop.app.filetransfer;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.widget.FileChooserDialog;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import managerfile.AnalyticsTracker;
import managerfile.BaseActivity;
import managerfile.FileReceiveServer;

public class FileTransferSettingActivity extends BaseActivity {
    TextView accountText;
    TextView storagePathText;
    LinearLayout renameRow;
    LinearLayout storagePathRow;
    CheckBox lanCheckBox;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Set from the "isreceive" extra. When true, each LAN toggle reports RESULT_OK to the calling
     * screen.
     */
    private boolean isReceive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_settings);
        toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Every row is filled from AppSettings before any listener is attached, so filling the
        // checkbox here doesn't trigger its listener.
        isReceive = getIntent().getBooleanExtra("isreceive", false);
        renameRow = (LinearLayout) findViewById(R.id.setting_rename);
        storagePathRow = (LinearLayout) findViewById(R.id.setting_storage_path_modify);
        lanCheckBox = (CheckBox) findViewById(R.id.switchWidget_transfer_via_LAN);
        accountText = (TextView) findViewById(R.id.file_transfer_account);
        storagePathText = (TextView) findViewById(R.id.transfer_defalt_storage_path);
        accountText.setText(AppSettings.getInstance().getAccountName());
        storagePathText.setText(AppSettings
                .getInstance().getTransferStoragePath());
        lanCheckBox.setChecked(AppSettings.getInstance().isTransferViaLan());
        // Each tap builds a new rename dialog, prefilled with the saved account name.
        renameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseDialog dialog = new BaseDialog
                        .AlertDialogBuilder(FileTransferSettingActivity.this)
                        .create();
                dialog.setTitle(getString(R.string.sender_setting_account_title));
                LayoutInflater inflater = ThemedLayoutInflater.wrap(FileTransferSettingActivity.this);
                View view = inflater.inflate(R.layout.file_transfer_name_setting,
                        null);
                dialog.setContentView(view);
                final EditText accountEdit = view.findViewById(R.id.edit_text_account);
                // Counts String.getBytes() bytes, not characters, up to 18; the LengthFilter
                // parent's own filter is never called.
                accountEdit.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(18) {
                            private long lastToast = 0;

                            @Override
                            public CharSequence filter(CharSequence source, int start,
                                                       int end, Spanned dest, int dstart, int dend) {
                                int destLength = dest.subSequence(0, dstart).toString()
                                        .getBytes().length
                                        + dest.subSequence(dend, dest.length()).toString()
                                        .getBytes().length;
                                int srcLength = source.subSequence(start, end).toString()
                                        .getBytes().length;
                                // The byte room left. Example: a saved name of 16 bytes and "ab"
                                // typed gives keep 2, which fits, so null accepts the input.
                                int keep = 18 - destLength;
                                if (keep <= 0) {
                                    long now = System.currentTimeMillis();
                                    // The too-long toast appears at most once per second.
                                    if (now - lastToast > 1000) {
                                        ToastUtils
                                                .showToast(FileTransferSettingActivity.this, getString(
                                                        R.string.msg_filename_too_long),
                                                        Toast.LENGTH_SHORT);
                                        lastToast = now;
                                    }

                                    return "";
                                } else if (keep >= srcLength) {
                                    return null;
                                } else {
                                    if (end <= start)
                                        return "";
                                    // Trims characters from the end until the result fits. Backing
                                    // over a high surrogate takes one extra step, so a surrogate
                                    // pair stays whole.
                                    while (destLength + srcLength > 18) {
                                        --end;
                                        if (end > start && Character.isHighSurrogate(source.charAt(end - 1)))
                                            --end;
                                        if (end <= start)
                                            return "";
                                        srcLength = source
                                                .subSequence(start, end)
                                                .toString()
                                                .getBytes().length;
                                    }
                                    return source.subSequence(start, end);
                                }
                            }
                        }});
                accountEdit.setText(AppSettings
                        .getInstance().getAccountName());
                final ImageView closeBtn = (ImageView) view
                        .findViewById(R.id.close_btn);
                closeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        accountEdit.setText("");
                    }
                });
                accountEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The clear button shows only while the field holds text.
                        if (accountEdit.getText().length() > 0) {
                            closeBtn.setVisibility(View.VISIBLE);
                        } else {
                            closeBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                dialog.setSingleButton(
                        getString(R.string.confirm_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // An empty name shows a toast and nothing is saved.
                                if (TextUtils.isEmpty(accountEdit.getText())) {
                                    ToastUtils
                                            .showToast(FileTransferSettingActivity.this,
                                                    getString(R.string.sender_account_null_str),
                                                    Toast.LENGTH_SHORT);
                                    return;
                                } else {
                                    String newAccount = accountEdit.getText()
                                            .toString();
                                    AppSettings
                                            .getInstance().setAccountName(newAccount);
                                    AppSettings
                                            .getInstance().markAccountNameSet();
                                    dialog.dismiss();
                                    // The row label is updated here because the screen doesn't
                                    // reread AppSettings after onCreate.
                                    accountText.setText(newAccount);
                                }

                            }
                        });
                dialog.show();
            }
        });

        storagePathRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap logs an analytics event before the chooser opens.
                AnalyticsTracker.getInstance().trackEvent("sender", "setpath", true);

                final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
                //设置存储目录向导栏
                FileFilter filter = new FileFilter() {
                    @Override
                    public boolean accept(FileEntry2 f) {
                        // Only directories pass, and names starting with "." pass only when the
                        // show-hidden-files setting is on. That setting is read once, when the
                        // chooser opens.
                        return ((!(f.getName().startsWith(".")) || showHidden)) && (f.getFileType().isDirectory());

                    }
                };
                // Single-select, directory-only chooser that starts browsing at primary storage.
                final FileChooserDialog chooser = new FileChooserDialog(
                        FileTransferSettingActivity.this,
                        StorageRoots.getPrimaryStoragePath(), filter,
                        7);
                chooser.setMultiSelect(false);
                chooser.setDirectoryOnly(true);
                chooser.setNegativeButton(getString(R.string.confirm_cancel), null);
                chooser.setMode(7);
                chooser.setTitle(getString(R.string.dialog_extract_choice_choose));
                chooser.setPositiveButton(getString(R.string.confirm_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The folder saved is the one currently being browsed in the
                                // chooser.
                                FileEntry2 dir = chooser.getCurrentDirectory();
                                String newDefPath = dir.getPath();
                                AppSettings
                                        .getInstance().setTransferStoragePath(newDefPath);

                                storagePathText.setText(newDefPath);
                                dialog.dismiss();

                            }
                        });
                chooser.show();
            }
        });
        // Both the AppSettings flag and the receiver's running state follow the switch.
        lanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                AnalyticsTracker.getInstance().trackEvent("sender", "setwifi", true);
                // On API level 25 and newer, unchecking is refused with an explanation dialog.
                // setChecked(true) fires this listener again with isChecked true, and that second
                // pass saves true and starts the receiver.
                if(Build.VERSION.SDK_INT >= 25 && !isChecked){
                    new BaseDialog.AlertDialogBuilder(FileTransferSettingActivity.this)
                            .setMessage(R.string.sender_setting_mode_dialog_content)
                            .setSingleButton(R.string.sender_setting_mode_dialog_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true).show();
                    lanCheckBox.setChecked(true);
                }else{
                    AppSettings
                            .getInstance().setTransferViaLan(isChecked);
                    // Receiving over the LAN runs the file receiver while the switch is on.
                    if (isChecked) {
                        // The receiver is started under the current account name.
                        FileReceiveServer.getInstance(AppSettings.getInstance().getAccountName());
                    } else {
                        // The receiver stops when LAN transfer is turned off.
                        FileReceiveServer.stop();
                    }
                }
                // RESULT_OK is set on every toggle, including a refused one, so the receive screen
                // is told whenever the switch was touched.
                if(isReceive){
                    setResult(RESULT_OK, null);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // actionBar is assigned in onCreate, which always runs before onStart.
        actionBar.setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIcon(), R.color.white));
    }
}
