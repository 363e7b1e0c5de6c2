/*
 * Lists the files of one category found across all storage roots, keeping a text cache of their
 * paths at the subclass's cache path. When the cache file is missing or the "refresh" argument is
 * set, loadFiles searches every root and writes the result to the cache on a new thread. Otherwise
 * it returns the cached paths that still exist and, while the result view is active, starts a
 * RefreshTask. That task searches again and rewrites the cache only if the paths changed. Cache
 * reads and writes share one lock object so they cannot interleave, and subclasses supply the
 * category, the cache path, the view check and the refreshing flag.
 */
package managerfile;

import android.os.AsyncTask;
import android.os.Looper;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileProvider;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SearchResultCache implements FileProvider {
	private Object lock = new Object();
	@Override
	public synchronized List<FileEntry2> loadFiles(FileEntry2 directory, FileFilter filter, TypedMap args) throws FileSystemException{
		// The fresh list is returned at once while the cache file is written on another thread, so
		// the caller does not wait for the disk write.
		if(!new File(getCachePath()).exists() || args.getBoolean("refresh")){
			List<FileEntry2> files = searchAllFiles();
			refreshCacheAsync(files);
			return files;
		}else{
			List<FileEntry2> cacheFiles = readCachedFiles();
			// readCachedFiles yields null only when the current task was cancelled during the
			// scan.
			if(cacheFiles == null) return null;
			// Gives the calling thread a Looper if it has none before an AsyncTask is created on
			// it.
			if(Looper.myLooper() == null)Looper.prepare();
			if(isResultViewActive()){
				FileExplorerActivity activity = FileExplorerActivity.getInstance();
				if(activity == null) return null;
				FileListView view = activity.getFileListView();
				if(view == null) return null;
				// The task gets the cached list so it can compare it with a fresh search, while
				// the cached list is returned without waiting.
				AsyncTask<String, Integer, List<FileEntry2>> task = new RefreshTask(view, cacheFiles);
				task.execute(new String[0]);
				setRefreshing(false);
			}
			return cacheFiles;
		}
	}
	
	protected abstract boolean isResultViewActive();
	protected abstract void setRefreshing(boolean refreshing);
	class RefreshTask extends AsyncTask<String, Integer, List<FileEntry2>> {
		private List<FileEntry2> files;
		private FileListView view;
		public RefreshTask(FileListView view, List<FileEntry2> files) {
			this.view = view;
			this.files = files;
		}
		@Override
		protected List<FileEntry2> doInBackground(String... params) {
			return refreshFiles(params);
		}				
		@Override
		protected void onPostExecute(List<FileEntry2> result) {
			updateView(result);
		}		
		protected List<FileEntry2> refreshFiles(String... params) {
			List<FileEntry2> allFiles = null;
			try {
				allFiles = searchAllFiles();
				// When the fresh search matches the cache, returning null skips both the cache
				// write and the view update.
				if (isSameList(files, allFiles)) {
					return null;
				}
				saveFiles(allFiles);
			} catch (FileSystemException e) {
				e.printStackTrace();
			}
			return allFiles;
		}		
		protected void updateView(List<FileEntry2> allApps) {
			if (allApps == null) {
				return;
			}
			if(view != null && !view.isBusy()){
				view.setBusy(true);
			}
		}		
		/**
		 * Compares paths position by position, so order matters: [a, b] and [b, a] count as
		 * different even though they hold the same files.
		 */
		private boolean isSameList(List<FileEntry2> existFiles, List<FileEntry2> allFiles) {
			if (existFiles.size() != allFiles.size()) {
				return false;
			}
			for (int i = 0; i < existFiles.size(); i++) {
				if (!existFiles.get(i).getPath().equals(allFiles.get(i).getPath())) {
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * Drops paths whose file no longer exists, so cached lines for /x and a deleted /y give a
	 * single entry.
	 */
	protected List<FileEntry2> readCachedFiles(){
		List<String> cachelines = readCacheLines();
		List<FileEntry2> cachefiles = new ArrayList<FileEntry2>();
		Task task = Task.getCurrent();
		for(int i=0; i<cachelines.size(); i++){
			if(task != null && task.isCancelled()){
				return null;
			}
			File file = new File(cachelines.get(i));
			if(file.exists()){
				cachefiles.add(new LocalFileEntry(file));
			}
		}
		return cachefiles;
	}

	/**
	 * Skips blank lines and returns an empty list, not a partial one, on cancellation or a read
	 * error.
	 */
	protected List<String> readCacheLines(){
		synchronized (lock) {
			List<String> cachelines = new ArrayList<String>();
			BufferedReader br = null;
			Task task = Task.getCurrent();
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(getCachePath())));
				String line;
				while((line = br.readLine()) != null){
					if(task != null && task.isCancelled()){
						return new ArrayList<String>();
					}
					if(line.length() > 0)cachelines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return new ArrayList<String>();
			} finally{
				if(br != null)try {br.close();}catch (IOException ignore) {}
			}
			return cachelines;
		}
	}
	
	protected void refreshCacheAsync(final List<FileEntry2> files){
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveFiles(files);
			}
		}).start();
	}
	
	/**
	 * Writes one path per line in list order, which is the order isSameList later compares
	 * against.
	 */
	protected void saveFiles(List<FileEntry2> files){
		List<String> pathList = new ArrayList<String>();
		for(int i=0; i<files.size(); i++){
			pathList.add(files.get(i).getPath());
		}
		writeCacheLines(pathList);
	}
	
	protected void writeCacheLines(List<String> cachelines){
		synchronized (lock) {
			PrintWriter pw = null;
			try {
				File file = new File(getCachePath());
				File parentFile = file.getParentFile();
				// Missing parent directories are created first, and opening the FileOutputStream
				// replaces any earlier cache contents.
				if(!parentFile.exists())parentFile.mkdirs();
				pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(getCachePath())));
				for(int i=0; i<cachelines.size(); i++){
					pw.println(cachelines.get(i));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally{
				if(pw != null)pw.close();
			}
		}
	}
	
	private List<FileEntry2> searchAllFiles() throws FileSystemException{
		List<String> searchRoots = new ArrayList<String>();
		searchRoots.addAll(PathUtils.getStorageRoots());
		// Sorting puts a parent before its subpaths, for example "/storage/a" before
		// "/storage/a/b", so the inner loop always sees the covering root first.
		Collections.sort(searchRoots);
		List<FileEntry2> allFiles = new ArrayList<FileEntry2>();
		for(int i=0; i<searchRoots.size(); i++){
			// a root lying inside an earlier root is already searched recursively
			boolean covered = false;
			for(int j=0; j<i; j++){
				if(PathUtils.isSubPath(searchRoots.get(j), searchRoots.get(i))){
					covered = true;
					break;
				}
			}
			if(!covered){
				allFiles.addAll(searchPath(searchRoots.get(i)));
			}
		}
		return allFiles;	
	}
	
	private List<FileEntry2> searchPath(String path) throws FileSystemException{
		String searchCategory = getCategory();
		// The query joins the search path, the subclass category and recursion=true with "&&".
		return FileSystemManager.getInstance().search(path,
        		"searchPath=" + path + "&&" + 
        		"category=" + searchCategory + "&&" + 
        		"recursion=true"
        		);
	}
	
	protected abstract String getCategory();
	protected abstract String getCachePath();

    @Override
    public InputStream openInputStream(String path) {
        return null;
    }

    @Override
    public OutputStream openOutputStream(String path, TypedMap args) {
        return null;
    }

    @Override
    public OutputStream createOutputStream(String path, boolean append) {
        return null;
    }

    @Override
    public FileEntry2 getFile(String path) {
        return null;
    }

    @Override
    public boolean canRename(String path) {
        return true;
    }
    
    @Override
    public boolean canDelete(String path) {
    	return false;
    }
}
