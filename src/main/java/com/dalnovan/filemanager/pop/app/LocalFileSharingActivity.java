package com.dalnovan.filemanager.pop.app;

import com.dalnovan.filemanager.pop.app.filetransfer.FileTransferSendActivity;
import com.dalnovan.filemanager.pop.app.filetransfer.PeerScanner;

/**
 * "Send by LAN" share target: the send screen, reached by name from ESFileSharingActivity.
 */
public class LocalFileSharingActivity extends FileTransferSendActivity {
    /** A peer introduced itself to this device's receiver: a running scan lists it. */
    public static void onHostnameRequested() {
        PeerScanner.onHostsChanged();
    }
}
