package com.dalnovan.filemanager.pop.app.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import managerfile.ArchiveOpener;
import managerfile.ArchiveSession;

/**
 * Opens an archive off the UI thread and tells the listener, on the UI thread, whether it is
 * encrypted and where extracting it should go: mode 1 into the archive's folder (all it holds is
 * under one top folder), mode 2 into a folder named after the archive. A null result means the
 * archive could not be read.
 */
public class ArchiveOpenTask {

    public static class ArchiveOpenResult {
        public boolean encrypted;
        public int archiveMode;
        public String archiveDir;
    }

    public interface ArchiveOpenListener {
        void onOpened(ArchiveOpenTask task, ArchiveOpenResult result);
    }

    private final boolean reload;
    private final String path;
    private final String encoding;
    private final String password;
    private final ArchiveOpenListener listener;

    public ArchiveOpenTask(Context context, boolean reload, String path, String encoding, String password,
                           ArchiveOpenListener listener) {
        this.reload = reload;
        this.path = path;
        this.encoding = encoding;
        this.password = password;
        this.listener = listener;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("ArchiveOpen") {
            @Override
            public void run() {
                ArchiveOpenResult result = null;
                try {
                    ArchiveSession session = ArchiveOpener.open(path, encoding, reload);
                    if (password != null) {
                        session.setPassword(password);
                    }
                    session.load();
                    result = new ArchiveOpenResult();
                    result.encrypted = session.isEncrypted();
                    File[] top = session.getRoot().listFiles();
                    File parent = new File(path).getParentFile();
                    if (top.length == 1 && top[0].isDirectory()) {
                        result.archiveMode = 1;
                        result.archiveDir = parent == null ? null : parent.getPath();
                    } else {
                        result.archiveMode = 2;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final ArchiveOpenResult r = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOpened(ArchiveOpenTask.this, r);
                    }
                });
            }
        }.start();
    }
}
