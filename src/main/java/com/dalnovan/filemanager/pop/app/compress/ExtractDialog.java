package com.dalnovan.filemanager.pop.app.compress;

import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import com.dalnovan.filemanager.pop.AppConfig;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.ArchiveBrowserView;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.io.model.ArchiveEntryFile;

import java.io.File;
import java.util.Collections;

import managerfile.ArchiveSession;
import managerfile.ExtractCallback;

/**
 * Extracts one entry of the browsed archive into the app's temporary folder so it can be opened;
 * handler gets message 1 with the extracted file's path, or 2 with an error text.
 */
public class ExtractDialog extends BaseDialog {

    private final Handler handler;
    private final ArchiveSession archive;
    private String entryPath;
    private ArchiveEntryFile entry;
    private String password;

    public ExtractDialog(ArchiveBrowserView view, Context context, Handler handler, ArchiveSession archive) {
        super(context);
        this.handler = handler;
        this.archive = archive;
        setTitle(context.getString(R.string.progress_decompressing));
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        setContentView(bar);
        setCancelable(false);
    }

    public void setEntryPath(String entryPath) {
        this.entryPath = entryPath;
    }

    public void setEntry(ArchiveEntryFile entry) {
        this.entry = entry;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean hasPassword() {
        return password != null;
    }

    @Override
    public void show() {
        super.show();
        final File outDir = new File(AppConfig.TEMP_ROOT, PathUtils.toSafeName(PathUtils.hash(archive.getPath())));
        final String inner = entryPath;
        new Thread("ExtractEntry") {
            @Override
            public void run() {
                ExtractCallback callback = new ExtractCallback(null, outDir.getPath()) {
                    @Override
                    public String requestPassword() {
                        return password;
                    }
                };
                try {
                    if (password != null) {
                        archive.setPassword(password);
                    }
                    archive.extract(Collections.singletonList(inner), callback);
                    File out = new File(outDir, inner.startsWith("/") ? inner.substring(1) : inner);
                    if (callback.isCancelled() || !out.exists()) {
                        handler.sendMessage(handler.obtainMessage(2, mContext.getString(R.string.msg_operation_exception)
                                + " " + entry.getName()));
                    } else {
                        handler.sendMessage(handler.obtainMessage(1, out.getPath()));
                    }
                } catch (Exception e) {
                    String msg = e.getMessage() != null && e.getMessage().contains("WRONG PASSWORD")
                            ? mContext.getString(R.string.msg_wrong_password) : String.valueOf(e.getMessage());
                    handler.sendMessage(handler.obtainMessage(2, msg));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
        }.start();
    }
}
