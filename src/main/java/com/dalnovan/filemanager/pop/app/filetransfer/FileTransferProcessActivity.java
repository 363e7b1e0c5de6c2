package com.dalnovan.filemanager.pop.app.filetransfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.util.CommonUtils;

import managerfile.FileReceiveServer;
import managerfile.Task;
import managerfile.TaskStatus;
import managerfile.TaskStatusListener;
import managerfile.TransferManager;

/**
 * Progress of one transfer with a peer: receiving what FileReceiveTask takes in, or sending the
 * files chosen on the send screen.
 */
public class FileTransferProcessActivity extends BaseActivity implements FileReceiveTask.Listener,
        TaskStatus, TaskStatusListener {
    private static final String EXTRA_RECEIVE = "receive";
    private static final String EXTRA_NAME = "peer_name";
    private static final String EXTRA_ADDRESS = "peer_address";
    private ProgressBar progressBar;
    private TextView statusView;
    private boolean receive;
    private Task sendTask;

    public static void startTransfer(Activity activity, boolean receive, String peerName, String address) {
        Intent intent = new Intent(activity, FileTransferProcessActivity.class);
        intent.putExtra(EXTRA_RECEIVE, receive);
        intent.putExtra(EXTRA_NAME, peerName);
        intent.putExtra(EXTRA_ADDRESS, address);
        activity.startActivity(intent);
    }

    /** Hotspot peers are reached at their gateway address, so they are sent to like any other. */
    public static void startApTransfer(Activity activity, boolean receive, String peerName, String address, boolean isHotspot) {
        startTransfer(activity, receive, peerName, address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_process);
        progressBar = (ProgressBar) findViewById(R.id.transfer_progress);
        statusView = (TextView) findViewById(R.id.transfer_status);
        receive = getIntent().getBooleanExtra(EXTRA_RECEIVE, true);
        String peer = getIntent().getStringExtra(EXTRA_NAME);
        ((TextView) findViewById(R.id.transfer_peer)).setText(peer);
        if (receive) {
            FileReceiveTask.getInstance(this).addListener(this);
        } else {
            sendTask = TransferManager.getInstance().send(getIntent().getStringExtra(EXTRA_ADDRESS),
                    FileReceiveServer.port, peer, FileTransferSendActivity.pendingSendNames);
            sendTask.addProgressListener(this);
            sendTask.addTaskListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileReceiveTask.getInstance(this).removeListener(this);
        if (sendTask != null) {
            sendTask.removeProgressListener(this);
            sendTask.removeTaskListener(this);
        }
    }

    @Override
    public void onProgress(FileReceiveTask.TransferInfo ti, long done) {
        showProgress(ti.name, done, ti.totalSize);
    }

    @Override
    public void onFinished(FileReceiveTask.TransferInfo ti, boolean success) {
        statusView.setText(success ? R.string.file_transfer_done : R.string.file_transfer_failed);
    }

    @Override
    public void onProgress(Task task, final BackupProgress p) {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showProgress(p.currentPath, p.processedSize, p.totalSize);
            }
        });
    }

    @Override
    public void onTaskStatusChange(Task task, int oldStatus, final int newStatus) {
        if (newStatus == 4 || newStatus == 5) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    statusView.setText(newStatus == 4 ? R.string.file_transfer_done : R.string.file_transfer_failed);
                }
            });
        }
    }

    private void showProgress(String name, long done, long total) {
        progressBar.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
        statusView.setText(name);
    }
}
