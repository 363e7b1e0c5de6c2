/*
 * Shows the entries of an archive file as a browsable list and opens or extracts entries on
 * demand. navigateTo and setLoadListener cancel any earlier open, clean up, then on a new thread
 * run openEncrypted, which may ask for a password on the UI thread before it starts
 * ArchiveOpenThread. That thread opens and loads the session, sets currentFile to the archive root
 * and sends message 0, and the handler then calls refresh to list the root. Clicking a folder
 * moves currentFile down; clicking a file goes through ExtractDialog, whose message 1 carries the
 * extracted path, which is cached in extractedFiles and opened. The fields archive, currentFile,
 * password and extractedFiles are shared between the background threads and the UI thread, and
 * results reach the UI thread through the handler; cleanup deletes the extracted copies and closes
 * the session unless an extraction is running.
 */
package com.dalnovan.filemanager.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppConfig;
import com.dalnovan.filemanager.pop.app.IntentFactory;
import com.dalnovan.filemanager.pop.app.compress.ArchiveOpenTask;
import com.dalnovan.filemanager.pop.app.compress.CompressTask;
import com.dalnovan.filemanager.pop.app.compress.ExtractDialog;
import com.dalnovan.filemanager.pop.app.compress.ExtractListener;
import com.dalnovan.filemanager.pop.app.compress.PasswordPromptDialog;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.pop.view.utils.ActivityOpenUtils;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.Defaults;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.FileEntry2;
import com.manager.fs.impl.compress.ArchiveFileEntry;
import com.manager.fs.util.FileSizeFormatter;
import com.manager.io.archive.sevenzip.reader.SevenZipReader;
import com.manager.io.archive.sevenzip.SevenZipSupport;
import com.manager.io.model.ArchiveEntryFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import managerfile.ArchiveConstants;
import managerfile.ArchiveOpener;
import managerfile.ArchiveSession;
import managerfile.BaseFileComparator;

public class ArchiveBrowserView extends FileListView {

    /**
     * Session of the open archive; null until the first ArchiveOpenThread assigns it on its
     * background thread, and read afterwards on the UI thread.
     */
    private ArchiveSession archive = null;
	
	/**
	 * Path last navigated to; PathUtils.stripInnerPath of it gives the archive file on disk, and
	 * refreshList appends the inner folder after a "*".
	 */
	public String archivePath = null;
	
	/**
	 * Set only from the ArchiveOpenTask result in startExtract; once true, later extractions skip
	 * re-opening the archive.
	 */
	private boolean encrypted = false;
	
    /**
     * Told on the handler's thread after every open attempt, whether it succeeds or fails, because
     * the call sits in ArchiveOpenThread's finally block.
     */
    private OnArchiveLoadListener loadListener;

    /**
     * Folder inside the archive whose children are listed; null until the open thread sets the
     * root, and refreshList does nothing while it is null.
     */
    private File currentFile;
    
    public ArchiveBrowserView(Activity activity, BaseFileComparator comparator, PageListener listener) {
		super(activity, comparator, listener, false);
        // Handler() binds to the looper of the constructing thread, so the open and extract
        // threads use it to get back onto that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Message 1 means an extraction finished; msg.obj is the extracted file's
                    // path, stored under currentEntryPath so a second click on the same entry
                    // opens the copy without extracting again.
                    if (1 == msg.what) {
                        if (extractDialog != null) {
                            extractDialog.dismiss();
                        }
                        extractedFiles.put(currentEntryPath, new File(msg.obj.toString()));
                        openFile(msg.obj.toString());
                    } else if (2 == msg.what) {
                        ToastUtils.showToast(context, msg.obj.toString(), Toast.LENGTH_SHORT);
                        showContent();
                    }  else if (msg.what == 0) {
                        refresh();
                    }
                } catch(NullPointerException e) {
                }
            }
        };

        // Row clicks are passed to handleItemClick together with the entry at that position.
        setOnItemClickListener(new FeaturedGridViewWrapper.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, View view, int position) {
				handleItemClick(getItem(position), view, position);
			}
		});
        
	}

		
	/**
	 * 检查压缩文件是否经过加密，
	 * 如果是则显示密码输入框，否则直接浏览文件
     * @param privateArchivePath 路径
	 */
    private boolean openEncrypted(String privateArchivePath) {
        // Returns false, so the caller starts the open thread itself, when the path is not a
        // recognised archive and is not an encrypted .7z; the SevenZipReader check runs only for
        // unrecognised paths that end in ".7z".
        if (!FileTypeUtils.isArchive(privateArchivePath)
                && (!privateArchivePath.toLowerCase().endsWith(".7z")
                        || !new SevenZipReader(privateArchivePath, "AUTO", null).isEncrypted())) {
        	return false;
        }
       
        try {
            // This session is used only to test for encryption and check the password; the archive
            // field is filled later by ArchiveOpenThread, which opens the file again.
            final ArchiveSession session = ArchiveOpener.open(privateArchivePath, encoding, true);
            // When encrypted, the method returns true at once while the dialog waits, and the open
            // thread starts only after a password passes verifyPassword.
            if (session.isEncrypted()) {
                //加密压缩包时显示密码提示框
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final PasswordPromptDialog dialog = new PasswordPromptDialog(context, false, true);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok),
                                new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface ialog, int which) {
                                String pwd = dialog.getPassword();
                                // A wrong password only shows a toast; password stays unset and
                                // nothing is opened.
                                if (session.verifyPassword(pwd)) {
                                    ArchiveBrowserView.this.password = pwd;
                                    dialog.dismiss();
                                    archiveOpenThread = new ArchiveOpenThread();
                                    archiveOpenThread.start();
                                } else {
                                    ToastUtils.showToast(context, R.string.msg_wrong_password, Toast.LENGTH_LONG);
                                }
                            }
                        });

                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_cancel),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialog.dismiss();
                                // Cancelling removes this view from the explorer activity, so the
                                // archive is never loaded.
                                FileExplorerActivity.getInstance().removeView(ArchiveBrowserView.this);
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                // Starting the thread here and returning true stops the caller from starting a
                // second one.
                archiveOpenThread = new ArchiveOpenThread();
                archiveOpenThread.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

	
    
    /**
     * 加载并显示该路径下的所有文件，并且可以进入下级的目录
     */
	@Override
	public void navigateTo(String path, TypedMap extras) {
		// Fast path: when both the parent paths and the archive file paths of the old and new path
		// are equal, the loaded session is reused and only currentFile moves.
		if (currentPath != null
				&& PathUtils.getParentPath(currentPath).equals(PathUtils.getParentPath(path))
				&& PathUtils.stripInnerPath(currentPath).equals(PathUtils.stripInnerPath(path))) {
			currentPath = path;
			try {
                String innerPath;
                // The archive root maps to the inner path "/".
                if (PathUtils.isRootPath(path)) {
                    innerPath = "/";
                } else {
                    innerPath = PathUtils.getInnerPath(path);
                }

                // While the archive is still loading, only currentPath changes here.
                if (archive == null) { return; }

                File file = archive.findEntry(innerPath);
				// If no entry matches, the previous folder stays listed.
				if (file != null) {
					currentFile = file;
				}
			} catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // refresh rebuilds currentPath from currentFile, so the value assigned above is
            // replaced.
            refresh();
            if (pageListener != null) {
                pageListener.onPageChanged(getPath(), true);
            }
            return;
		}
        // The extract dialog is tied to the previous session, so it is dropped and rebuilt on the
        // next file click.
        if(extractDialog!=null){
            extractDialog = null;
        }

        currentPath = path;

        if(pageListener != null) {
            pageListener.onPageChanged(getPath(), true);
        }

        // 显示进度提示面板
        showProgressMessage(getString(R.string.wait_loading_file));
		
        // 如果之前的解码线程还没停止就关闭它
        if (archiveOpenThread != null) {
            // cancel only sets a flag that the old thread checks between its steps, so it stops
            // before it changes currentFile or posts a refresh.
            archiveOpenThread.cancel();
        }
        
        if (archive != null) {
            // Deletes the previous archive's extracted copies and closes its session before the
            // switch.
            cleanup();
        }
        this.archivePath = path;
        
        final String privateArchivePath = PathUtils.stripInnerPath(archivePath);
        // The encryption check opens the file, so it runs off the UI thread; only its dialog goes
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // True means openEncrypted has already started the open thread or will start it
                // after the password prompt.
                if (openEncrypted(privateArchivePath)) {
                    return;
                }
                archiveOpenThread = new ArchiveOpenThread();
                archiveOpenThread.start();
            }
        }).start();
	}
	
	/**
	 * Jumps straight to an entry without refreshing; it needs a loaded archive, and currentPath is
	 * set to the entry's absolute path until the next refresh rebuilds it.
	 */
	public void selectPath(String path) {
        try {
            File targetEntry = archive.findEntry(path);
            if (targetEntry != null) {
                currentFile = targetEntry;
                currentPath = currentFile.getAbsolutePath();
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Setting the listener also reloads the archive from the current archivePath, so archivePath
	 * must already be set; the steps match navigateTo's slow path.
	 */
	public void setLoadListener(OnArchiveLoadListener listener) {
        this.loadListener = listener;

        showProgressMessage(getString(R.string.wait_loading_file));


        if (archiveOpenThread != null) {
            archiveOpenThread.cancel();
        }
        
        if (archive != null) {
            cleanup();
        }
        
        final String privateArchivePath = PathUtils.stripInnerPath(archivePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (openEncrypted(privateArchivePath)) {
                    return;
                }
                archiveOpenThread = new ArchiveOpenThread();
                archiveOpenThread.start();
            }
        }).start();
	}

	/**
	 * Callback that ArchiveOpenThread posts after each open attempt.
	 */
	public interface OnArchiveLoadListener {
		public void onLoaded(ArchiveBrowserView view);
	}
	


    /**
     * A plain file whose type FileTypeUtils reports as -1 goes to the default opener; every other
     * path gets an intent from IntentFactory.
     */
    private void openFile(String path) {
        try {
            if (PathUtils.isPlainFile(path) && FileTypeUtils.getFileType(path) == -1) {
                Activity activity = getActivity();
                if (activity != null) {
                    ActivityOpenUtils.openWithDefault(activity, path);
                }
                return;
            }

            // Otherwise, start the file with an appropriate application.
            Intent intent = IntentFactory.createIntent(context, path);
            if (intent == null) {
                ToastUtils.showToast(context, getText(R.string.app_type_error), Toast.LENGTH_SHORT);
            } else if (FileTypeUtils.isPackageFile(path)) {
                startActivitySafely(intent);
            } else {
                // Clear the component so that the system picks the handling application
                intent.setComponent(null);
                Activity activity = getActivity();
                if (activity != null) {
                    ActivityOpenUtils.openWithIntent(activity, intent, path);
                }
            }
        } catch (Exception e) {
            // A missing handler app gets the same message as a null intent; any other failure
            // shows its exception text.
            if (e instanceof ActivityNotFoundException) {
                ToastUtils.showToast(context, getText(R.string.app_type_error), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(context, getText(R.string.msg_operation_exception)
                        + "" + e.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

	/**
	 * Behaves like navigateUp: it moves up one folder and returns the new folder, or null at the
	 * archive root.
	 */
	public FileEntry2 getParentEntry() {
		if (currentFile != null
				&& !"/".equals(currentFile.getPath())) {
			return navigateUp();
		}
		
		return null;
	}

	@Override
	public FileEntry2 navigateUp() {
		// At the root ("/") nothing changes and null is returned, which lets the caller leave the
		// archive.
		if (currentFile != null
				&& !"/".equals(currentFile.getPath())) {
			// Moves to the parent folder, then relists and reports the new path.
			currentFile = currentFile.getParentFile();
            refresh();
            if (pageListener != null) {
                pageListener.onPageChanged(getPath(), true);
            }
			return new ArchiveFileEntry(currentFile);
		}
		
		return null;
	}

	@Override
	public void refresh() {
		refreshList(false);
	}

	public void refreshList(boolean showHidden) {
	    if (currentFile == null) {
	        return ;
	    }

        // 构造当前页路径，如果当前显示不是根目录，路径要加上当前目录路径
        this.currentPath = currentFile != null && !"/".equals(currentFile.getPath())
                ? archivePath + "*" + currentFile.getPath()
                : archivePath;
        // Selected positions point into the old list, so they are cleared along with the items.
        selectedPositions.clear();
        items.clear();

        // Each child of the current archive folder is wrapped in an ArchiveFileEntry for the list.
        File[] files = currentFile.listFiles();

        List<FileEntry2> entries = new ArrayList<FileEntry2>();
        for (File f : files) {
            entries.add(new ArchiveFileEntry(f));
        }

		showEntries(entries);
        showContent();
    }
	
	/**
	 * The progress panel is visible while an archive is loading.
	 */
	public boolean isPanelVisible() {
		return progressView.getVisibility() == View.VISIBLE;
	}

	/**
	 * fillList fills items; when it stays empty, the message depends on the path: a local
	 * Bluetooth path, another local path, a non-local path with external storage not mounted, or
	 * any other non-local path.
	 */
	protected void showEntries(List<FileEntry2> entries) {
		showContent();
        
        fillList(entries);
        if (items.size() == 0) {
            int res = 0;
            if (PathUtils.isLocalPath(getPath())) {
                if (PathUtils.isBluetoothPath(getPath())) {
                    res = R.string.list_empty_bt;
                } else {
                    res = R.string.list_empty;
                }
            }
            else {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    res = R.string.sdcard_unmounted;
                } else {
                    res = R.string.folder_empty;
                }
            }
            setEmptyTextRes(res);
        } else {
            setData(items);
        }
		
	}

	
	@Override
	public String getPath() {
		return this.currentPath;
	}
	
	 /**
	  * Passed to every ArchiveOpener.open, ArchiveOpenTask and CompressTask call; it defaults to
	  * the first entry of Defaults.ENCODINGS.
	  */
	 public String encoding = Defaults.ENCODINGS[0];
	 /**
	  * Entry path of the file whose extraction is pending; handler message 1 uses it as the cache
	  * key.
	  */
	 private String currentEntryPath = "";
	
	/**
	 * A folder becomes currentFile; a nested archive is refused; a file already extracted is
	 * opened from its copy; any other file goes through the extract dialog, with a password prompt
	 * when needed.
	 */
	protected void handleItemClick(FileEntry2 entry, View view, int position) {
	    File file = ((ArchiveFileEntry)entry).getFile();
        final String entryPath = file.getPath();

        if (file.isDirectory()) {
            currentFile = file;
            refresh();
            if (pageListener != null) {
                pageListener.onPageChanged(getPath(), true);
            }
            return;
        }
        if (FileTypeUtils.isNestedArchive(file.getName())) {
            ToastUtils.showToast(context,
                    getText(R.string.msg_can_not_open_nested_zip), Toast.LENGTH_SHORT);
            return;
        }
        // Extracted copies are reused until cleanup deletes them.
        File extractedFile = extractedFiles.get(entryPath);

        if (extractedFile == null) {
            currentEntryPath = entryPath;
            // One extract dialog serves every click on the current session; navigateTo clears it
            // when the archive changes.
            if (extractDialog == null) {
                extractDialog = new ExtractDialog(this, context, handler, archive);
            }

            ArchiveEntryFile entryFile = (ArchiveEntryFile) file;
            extractDialog.setEntryPath(currentEntryPath);
            extractDialog.setEntry(entryFile);

            // A password verified in openEncrypted is reused, so the prompt is skipped.
            if (password != null) {
                extractDialog.setPassword(password);
                if (CommonUtils.canShowDialog(context)) {
                    extractDialog.show();
                }
                return;
            }

            // Built once; its OK button hands the typed password to the extract dialog without
            // checking it first.
            if (passwordDialog == null) {
                passwordDialog = new PasswordPromptDialog(context, false, true);
                passwordDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface ialog, int which) {
                        String pwd = passwordDialog.getPassword();
                        extractDialog.setPassword(pwd);
                        if (CommonUtils.canShowDialog(context)) {
                            extractDialog.show();
                        }
                        passwordDialog.dismiss();
                    }
                });
                passwordDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_cancel),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        passwordDialog.dismiss();
                    }
                });

            }

            // Encrypted entries get the prompt when the extract dialog already holds a password or
            // the prompt is not set to remember; otherwise extraction starts directly.
            if (entryFile.isEncrypted() && (extractDialog.hasPassword() || !passwordDialog.isRemembered())) {
                passwordDialog.show();
            } else if (CommonUtils.canShowDialog(context)) {
                extractDialog.show();
            }
        } else {
            openFile(extractedFile.getAbsolutePath());
        }
    }

    /**
     * Per-archive temp folder under AppConfig.TEMP_ROOT, named from a hash of the archive path so
     * different archives do not share extracted files.
     */
    private void ensureTempDir() {
        if (archive != null) {
            File tmpDir = FileSizeFormatter.toFile(AppConfig.TEMP_ROOT + "/"
                   + PathUtils.toSafeName(PathUtils.hash(archive.getPath())));
            FileSizeFormatter.ensureDirectory(tmpDir);
        }
    }
    
    /**
     * Before the first extraction, ArchiveOpenTask reports encryption and archiveMode: mode 3 uses
     * the task's folder, mode 1 the archive's own folder, any other mode a folder beside the
     * archive named by getBaseName of its path.
     */
    public void startExtract(final List<FileEntry2> items, final boolean copy) {
        clearSelection();
        
        final String fileName = PathUtils.stripInnerPath(archivePath);
        // When encrypted is false the archive is reopened on every call, and archiveMode and
        // archiveDir are taken again from that result.
        if(encrypted) {
            doExtract(items, copy);
        }else {
            new ArchiveOpenTask(context,true,fileName,encoding,null ,new ArchiveOpenTask.ArchiveOpenListener() {

                @Override
                public void onOpened(ArchiveOpenTask task, ArchiveOpenTask.ArchiveOpenResult result) {
                    // A null result means the open failed, and nothing is extracted.
                    if(result != null) {
                        File file = new File(fileName);
                        encrypted = result.encrypted;
                        ArchiveBrowserView.this.archiveMode = result.archiveMode;
                        if (3 == ArchiveBrowserView.this.archiveMode) {
                            ArchiveBrowserView.this.archiveDir = result.archiveDir;
                        } else if (1 == ArchiveBrowserView.this.archiveMode) {
                            ArchiveBrowserView.this.archiveDir = file.getParent();
                        } else {
                            ArchiveBrowserView.this.archiveDir = (file.getParent() + '/' + FileSizeFormatter.getBaseName(fileName));
                        }
                        doExtract(items, copy);

                    }
                }

            }).execute();
        }
    }
    

    /**
     * Collects each selected entry's path and hands them, together with password, archiveDir and
     * archiveMode, to one CompressTask.
     */
    private void doExtract(List<FileEntry2> items, boolean copy) {

        final String fileName = PathUtils.stripInnerPath(archivePath);
        List<String> subFiles = new ArrayList<String>();
        for (int i = 0; i<items.size(); i++) {
            subFiles.add(items.get(i).getPath());
        }
        
        CompressTask extractTask = new CompressTask(this, context, 
                fileName, encoding, archiveDir, password, subFiles, copy,  true, archiveMode, null);

        extractTask.setExtractListener(new ExtractListener(){

			@Override
			public void onExtractStart() {
				// The flag keeps cleanup from closing the session while the task still reads from
				// it.
				extracting = true;
			}

			@Override
			public void onExtractFinish() {
				extracting = false;
				
				// The task closes the session once it is done, since cleanup skipped closing it
				// during the extraction.
				if(archive != null){
					closeArchive();
				}
			}
        	
        });
        extractTask.open(); 

    }

    
    /**
     * Maps an entry path to its extracted copy; cleanup deletes every file in it.
     */
    private Map<String, File> extractedFiles = new HashMap<String, File>(10);
    private ExtractDialog extractDialog;
    private PasswordPromptDialog passwordDialog;

    /**
     * Set only after verifyPassword succeeds in openEncrypted; used by the open thread, the
     * extract dialog and CompressTask.
     */
    protected String password;
    
    /**
     * Extraction mode taken from ArchiveOpenTask; it chooses how archiveDir is derived.
     */
    private int archiveMode;
    
    private String archiveDir;

	@Override
	public void onDestroy() {
		// Temp files are removed and the session closed before the base class tears down the view.
		cleanup();
		super.onDestroy();
	}
	
    private void cleanup() {
        for (File file : this.extractedFiles.values()) {
            if (file.exists()) {
                file.delete();
            }
        }
        extractedFiles.clear();

        // Makes sure the per-archive temp folder exists for the next extraction.
        ensureTempDir();

        // 如果打开的是临时文件，则删除
        boolean isTmpFile = false;
        Activity activity = getActivity();
        if (activity != null) {
            // The isTmpFile extra on the activity intent marks the archive itself as a temporary
            // copy, so the archive and its folder are deleted; File.delete removes that folder
            // only when it is empty.
            isTmpFile = activity.getIntent().getBooleanExtra("isTmpFile", false);
        }
        if (isTmpFile) {
          String path = PathUtils.stripInnerPath(archivePath);
          if (path == null) { return; }

          File file = new File(path);
          file.delete();
          file.getParentFile().delete();
        }

		//文件夹解压的话，不需要关闭文件流，否则解压任务没有做完，会被后台强制关闭的
		if(!extracting){
			closeArchive();
		}
    }

    /**
     * Opens and loads the archive off the UI thread and reports the result through the handler.
     */
    class ArchiveOpenThread extends Thread {

        /**
         * Checked after each long step so that a cancelled thread does not overwrite newer state
         * or post results.
         */
        boolean cancelled = false;

        @Override
        public void run() {
            final String fileName = PathUtils.stripInnerPath(archivePath);
            final String defaultPwd = null;
            openArchive(fileName, defaultPwd);
        }

        private void openArchive(String fileName, String defaultPassword) {
            try {
                // The 7-Zip retries pass ArchiveConstants.SEVEN_ZIP_ENGINE in the last argument
                // instead of a password.
                archive = ArchiveOpener.open(fileName, encoding, true, defaultPassword);
                ensureTempDir();
                if (cancelled) {
                    return;
                }
                // The password from the prompt is applied before load reads the entries.
                if (password != null) {
                    archive.setPassword(password);
                }
                archive.load();
                if (cancelled) {
                    return;
                }
                // The root becomes the listed folder; message 0 below makes the UI thread refresh.
                currentFile = archive.getRoot();
                if (cancelled) {
                    return;
                }
                handler.sendEmptyMessage(0);
            } catch (final Throwable t) {
                Logger.error("ArchiveFileGridViewWrapper", "Failed to open the archive file: " + fileName, t);
                if (cancelled) {
                    return;
                }
                String errMsg = t.getMessage();
                if (errMsg != null) {
                    // The strength marker contains this shorter one, so it is excluded here; for
                    // example "NOT_SUPPORTED_ENC_ALG_STRENGTH" would otherwise take this branch
                    // instead of the next.
                    if (errMsg.contains("NOT_SUPPORTED_ENC_ALG") && !errMsg.contains("NOT_SUPPORTED_ENC_ALG_STRENGTH")) {
                        // If the 7-Zip engine supports encryption, the open is retried through it
                        // and no error is shown.
                        if (SevenZipSupport.isAvailable(null, SevenZipSupport.ENCRYPTION_FLAG)) {
                            openArchive(fileName, ArchiveConstants.SEVEN_ZIP_ENGINE);
                            return;
                        }

                        errMsg = errMsg.replaceAll("NOT_SUPPORTED_ENC_ALG",
                                getString(R.string.msg_not_supported_crypto_alg));
                    } else if (errMsg.contains("NOT_SUPPORTED_ENC_ALG_STRENGTH")) {
                        errMsg = errMsg.replaceAll("NOT_SUPPORTED_ENC_ALG_STRENGTH",
                                getString(R.string.msg_not_supported_crypto_alg_strength));
                    } else if (errMsg.contains("not a WinZip AES")) {
                        if (SevenZipSupport.isAvailable(null, SevenZipSupport.ENCRYPTION_FLAG)) {
                            openArchive(fileName, ArchiveConstants.SEVEN_ZIP_ENGINE);
                            return;
                        }

                        errMsg = getString(R.string.msg_not_supported_crypto_alg);
                    } else if (errMsg.contains("rarEncryptedException")) {
                        // For encrypted RAR files the password prompt is tried first, and the
                        // 7-Zip engine is used only when openEncrypted does not take over.
                        if (SevenZipSupport.isAvailable(null, SevenZipSupport.ENCRYPTION_FLAG)) {
                            if (openEncrypted(fileName)) {
                                return;
                            }
                            openArchive(fileName, ArchiveConstants.SEVEN_ZIP_ENGINE);
                            return;
                        }

                        errMsg = getString(R.string.msg_not_supported_crypto_alg);
                    } else if (errMsg.contains("Permission denied")) {
                        // The permission message replaces the raw text only when the path really
                        // is not accessible.
                        if (!PathUtils.isAccessible(fileName)) {
                            errMsg = getString(R.string.permission_denied_compress_decompress);
                        }
                    }
                }

                // The file name is appended, and message 2 shows the text as a toast.
                errMsg += ": " + fileName;
                handler.sendMessage(handler.obtainMessage(2, errMsg));
            } finally {
                // The finally block runs on cancelled attempts and on each retry call too, so the
                // listeners can be told more than once for one open.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onLoaded(ArchiveBrowserView.this);
                        }
                        if (pageListener != null) {
                            pageListener.onPageLoaded(ArchiveBrowserView.this, true);
                        }
                    }

                });
            }
        }

        /**
         * Sets only the flag; the running open call is not interrupted.
         */
        protected void cancel() {
            this.cancelled = true;
        }
    }

    private ArchiveOpenThread archiveOpenThread = null;
    
    protected boolean extracting = false;

    private Handler handler;

    /**
     * 选中的文件列表
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    /**
     * Flushes, releases and closes the session; a RuntimeException from close is printed. The
     * field keeps the closed session, so later archive != null checks still pass.
     */
    protected void closeArchive() {
        if (archive != null) {
            archive.flush();
            archive.release();
            try {
                archive.close();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
    
    public File getCurrentFile(){
    	return currentFile;
    }
    
    /**
     * After cleanup or a finished extraction this can return a session that is already closed.
     */
    public ArchiveSession getArchive(){
    	return archive;
    }
}
