package com.dalnovan.filemanager.pop.app.filetransfer;

import android.os.Bundle;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;

import managerfile.FileReceiveServer;

/**
 * "Receive" screen: starts the file receiver under the account name and waits; transfers from
 * named senders are accepted without asking while it is in front.
 */
public class FileTransferReceiveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_receive);
        FileReceiveServer.getInstance(AppSettings.getInstance().getAccountName());
        ((TextView) findViewById(R.id.receive_name)).setText(FileReceiveServer.deviceName);
    }
}
