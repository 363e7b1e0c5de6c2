/*
 * Asks the user to confirm copying or moving a set of entries and shows what will be transferred.
 * The names are joined into one line, the source folder comes from the first entry's parent and
 * the destination from the target entry. For remote sources only the item count is shown. For
 * local ones, a background task walks the files with FileCopier and updates the count and total
 * size on the UI thread as it goes.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.manager.fs.FileEntry2;
import com.manager.fs.util.FileCopier;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransferConfirmDialog extends BaseDialog {

    /**
     * path must hold at least one entry, because path.get(0) is read without a check and an empty
     * list throws IndexOutOfBoundsException.
     */
    public TransferConfirmDialog(final Context context, List<FileEntry2> path,
            FileEntry2 newPath, boolean isCopy) {
        super(context);
        super.setContentView(R.layout.copy_confirm_dialog);

        ThemeManager.getInstance();

        TextView msgName =
                (TextView) mContentView.findViewById(R.id.message);
        final TextView msgSize = (TextView) mContentView.findViewById(R.id.message_t);
        TextView msgFrom = (TextView) mContentView.findViewById(R.id.from);
        TextView msgTo = (TextView) mContentView.findViewById(R.id.to);
        TextView msgF = (TextView) mContentView.findViewById(R.id.from_);
        TextView msgT = (TextView) mContentView.findViewById(R.id.to_);
        TextView confirmMsg = (TextView) mContentView.findViewById(R.id.confirm_msg);

        StringBuilder msgBuilder = new StringBuilder();
        int transCount = path.size();
        String pathNow = null;
        // Names are separated by " , "; for example, entries "a.txt" and "b" give "a.txt , b".
        for (int i = 0; i < transCount; i++) {
            String name = path.get(i).getName();
            // Only the first entry's parent folder, normalised, is shown as the source.
            if(pathNow == null){
            	pathNow = PathUtils.normalizePath(PathUtils.getParentPath(path.get(i).getPath()));
            }
            // A null name falls back to the last segment of the entry's path.
            if(name == null){
            	name = PathUtils.getFileName(path.get(i).getPath());
            }
			msgBuilder.append(name);
            if (i + 1 != transCount) {
            	msgBuilder.append(" , ");
            }
        }

        if (isCopy) {
            setTitle(R.string.action_copy);
            confirmMsg.setText(R.string.copy_confirm_message);
        } else {
            setTitle(R.string.action_move);
            confirmMsg.setText(R.string.move_confirm_message);
        }

        // Whether the source is remote is decided from the first entry alone. The size part of the
        // message is then an empty string.
        if (PathUtils.isRemotePath(path.get(0).getPath())) {
            msgSize.setText(context.getString(R.string.task_progress_multi_item_message, path.size(), ""));
        } else {
            final StringBuilder sb = new StringBuilder(256);
            final AsyncTask task = new AsyncTask() {
                FileCopier copier;

                @Override
                protected Object doInBackground(Object[] params) {
                    // params is the one-element array of File lists handed to execute.
                    return copyFiles((List<File>[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    reportProgress((Void)result);
                }

                @Override
                protected void onProgressUpdate(Object[] progresses) {
                    showProgress((String[])progresses);
                }

                protected Void copyFiles(List<File>... files) {
                    FileCopier.CopyProgressListener listener = new FileCopier.CopyProgressListener() {
                        // -1 makes the first processed file publish at once. After that, updates
                        // go out at most every 300 ms so the UI thread is not flooded.
                        private long lastUpdate = -1;

                        @Override
                        public void onFileProcessed(File src) {
                            if(lastUpdate == -1 || System.currentTimeMillis() - lastUpdate > 300) {
                                lastUpdate = System.currentTimeMillis();
                                String[] progresses = new String[2];
                                progresses[0] = "" + copier.getFileCount();
                                progresses[1] = FileSizeFormatter.formatSize(copier.getTotalSize());
                                publishProgress(progresses);
                            }
                        }
                    };

                    copier = new FileCopier(listener);
                    // Runs on the background thread. Each publishProgress from the listener is
                    // delivered to onProgressUpdate on the UI thread.
                    copier.start(files[0]);

                    // A final update after start returns, so the last count and size are shown
                    // even when the last file came within 300 ms of the previous update.
                    String[] progresses = new String[3];
                    progresses[0] = "" + copier.getFileCount();
                    progresses[1] = FileSizeFormatter.formatSize(copier.getTotalSize());
                    progresses[2] = "over";
                    publishProgress(progresses);
                    return null;
                }

                protected void reportProgress(Void result) {
                    String[] progresses = new String[2];
                    progresses[0] = "" + copier.getFileCount();
                    progresses[1] = FileSizeFormatter.formatSize(copier.getTotalSize());
                    publishProgress(progresses);
                }

                protected void showProgress(String... progresses) {
                    // progresses[0] is the file count and progresses[1] the formatted size. The
                    // size is first put into its own string, which is then inserted into the count
                    // message.
                    String msg = context.getString(R.string.task_progress_multi_item_message_size,
                            progresses[1]);
                    msgSize.setText(context.getString(R.string.task_progress_multi_item_message,
                            progresses[0], msg));
                }

                @Override
                protected void onCancelled() {
                    // copier is null if the task is cancelled before doInBackground has created
                    // it.
                    if(copier != null) {
                        copier.cancel();
                    }
                }
            };
            // Each entry's path becomes a File for FileCopier.
            List<File> files = new ArrayList<File>();
            for(FileEntry2 f : path) {
                files.add(new File(f.getPath()));
            }

            task.execute(new List[]{files});
        }
        
        msgName.setText(context.getString(R.string.task_progress_message_name, msgBuilder.toString()));
        // pathNow is the normalised parent of the first entry, set in the loop above.
        msgFrom.setText(PathUtils.getDisplayPath(pathNow));
        msgTo.setText(PathUtils.getDisplayPath(newPath.getPath()));
    }

}
