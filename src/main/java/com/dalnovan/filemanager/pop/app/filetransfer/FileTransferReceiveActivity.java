package com.dalnovan.filemanager.pop.app.filetransfer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

import managerfile.FileReceiveServer;
import managerfile.FileTransferManager;
import managerfile.TransferAdapter;
import managerfile.TransferItem;
import managerfile.TransferRecord;

/**
 * "Receive" screen: starts the file receiver under the account name and waits; transfers from
 * named senders are accepted without asking while it is in front. Below, the transfer history,
 * newest first, refreshed as files arrive; "clear all" empties it.
 */
public class FileTransferReceiveActivity extends BaseActivity {
    private RecyclerView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_receive);
        FileReceiveServer.getInstance(AppSettings.getInstance().getAccountName());
        ((TextView) findViewById(R.id.receive_name)).setText(FileReceiveServer.deviceName);
        historyList = (RecyclerView) findViewById(R.id.transfer_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.transfer_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileTransferManager.getInstance().clearAllRecords();
            }
        });
        FileTransferManager.getInstance().setListener(new FileTransferManager.TransferListener() {
            @Override
            public void onChanged() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHistory();
                    }
                });
            }
        });
        showHistory();
    }

    private void showHistory() {
        List<FileEntry2> items = new ArrayList<>();
        for (List<TransferRecord> group : FileTransferManager.getInstance().getRecords().values()) {
            for (TransferRecord record : group) {
                items.add(new TransferItem(record));
            }
        }
        TransferAdapter adapter = new TransferAdapter(this, false);
        adapter.addItems(items);
        historyList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        FileTransferManager.getInstance().setListener(null);
        super.onDestroy();
    }
}
