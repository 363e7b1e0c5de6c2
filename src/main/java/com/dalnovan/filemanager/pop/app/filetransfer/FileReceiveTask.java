package com.dalnovan.filemanager.pop.app.filetransfer;

import android.content.Context;

import com.dalnovan.filemanager.util.CommonUtils;

import java.io.File;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import managerfile.FileTransferManager;
import managerfile.SyncTask;

/**
 * Receives accepted transfers one after another into their save folder and writes each received
 * item to the transfer history. Listeners are told on the main thread.
 */
public class FileReceiveTask {
    private static FileReceiveTask instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized FileReceiveTask getInstance(Context context) {
        if (instance == null) {
            instance = new FileReceiveTask();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void enqueue(final TransferInfo ti) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                receive(ti);
            }
        });
    }

    private void receive(final TransferInfo ti) {
        boolean ok = false;
        try {
            List<String> saved = SyncTask.receive(ti, new SyncTask.Progress() {
                @Override
                public void onBytes(final long done) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Listener l : listeners) {
                                l.onProgress(ti, done);
                            }
                        }
                    });
                }
            });
            FileTransferManager manager = FileTransferManager.getInstance();
            long now = System.currentTimeMillis();
            for (String path : saved) {
                String name = new File(path).getName();
                manager.addRecord(path, manager.getFileCategory(name), now, ti.senderName, 0,
                        ti.senderAddress + "_" + now, name);
            }
            manager.notifyListener();
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ti.socket.close();
            } catch (Exception ignored) {
            }
        }
        final boolean success = ok;
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener l : listeners) {
                    l.onFinished(ti, success);
                }
            }
        });
    }

    public interface Listener {
        void onProgress(TransferInfo ti, long done);

        void onFinished(TransferInfo ti, boolean success);
    }

    /** A MYPOST from a named sender; target is the folder chosen for it, when one is. */
    public static class TransferInfo extends SyncTask.Item {
        public String senderName;
        public String target;

        public TransferInfo(String message, String name, String savePath, Socket socket, long totalSize) {
            super(message, name, savePath, socket, totalSize);
        }
    }
}
