/*
 * Lists a local directory as FileEntry2 objects. listFiles reads the display settings and builds a
 * ListingState whose path always ends in "/". It hands that state to LocalFileLookup.scan.
 * addParsedEntry turns raw listing fields into FileDetails. addEntry either queues those details
 * or filters them and converts them into LocalFileEntry objects appended to the state's results.
 * One shared instance is kept, and it takes the newest non-null Context.
 */
package com.manager.fs.impl.local;

import android.content.Context;

import com.dalnovan.filemanager.pop.AppSettings;
import com.manager.fs.FileDetails;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import managerfile.Task;

public class LocalFileSystem {

	private Context context = null;
	private static LocalFileSystem instance;
	private NumberFormat sizeFormat = NumberFormat.getInstance();

	private LocalFileSystem(Context context) {
		this.context = context;
		sizeFormat.setMaximumFractionDigits(1);
	}

	/**
	 * The first call creates the instance even with a null context; later non-null contexts
	 * replace the stored one, and null leaves it unchanged.
	 */
	public static LocalFileSystem getInstance(Context context) {
		if (instance == null) {
			instance = new LocalFileSystem(context);
		} else if (context != null) {
			instance.context = context;
		}
		return instance;
	}

	public boolean addParsedEntry(String mode, long size, int modified, int flags, String name, Object state) {
		ListingState listingState = (ListingState) state;
		FileDetails folder = new FileDetails("");
		folder.name = name;
		folder.isDirectory = mode.charAt(0) == 'd' || mode.charAt(0) == 'e';

		// Directory paths get a trailing "/" so their own children can be appended directly.
		if (folder.isDirectory)
			folder.path = listingState.path + folder.name + "/";
		else
			folder.path = listingState.path + folder.name;

		if (folder.isDirectory) {
			folder.size = 0;
		} else {
			folder.size = size;
		}

		// modification time comes in seconds
		folder.modifiedTime = modified;
		// Seconds become milliseconds, e.g. 60 becomes 60000.
		folder.modifiedTime *= 1000;
		folder.flags = flags;
		// Takes the nine permission characters after the type character, e.g. "drwxr-xr-x" gives
		// "rwxr-xr-x", so mode must be at least ten characters long.
		folder.permissions = mode.substring(1, 10);
		if (mode.charAt(0) == 'l' || mode.charAt(0) == 'e') {
			folder.isLink = true;
		}
		return addEntry(folder, state);
	}

	public boolean addEntry(FileDetails folder, Object state) {
		ListingState listingState = (ListingState) state;
		// In queue mode, details are stored in pending untouched, before the root-skip and
		// hidden-file filters apply.
		if (listingState.queueMode == true) {
			listingState.pending.add(folder);
			return true;
		}

		// Only the first directory reported while skipRoot is set is dropped; the flag is then
		// cleared, so later directories pass.
		if (folder.isDirectory && listingState.skipRoot) {
			listingState.skipRoot = false;
			return true;
		}

		// Names starting with "." are dropped unless hidden files are shown.
		if (!listingState.showHidden && folder.name.charAt(0) == '.') {
			return true;
		}

		LocalFileEntry binder = new LocalFileEntry(folder.path, folder.isLink);
		binder.setModified(folder.modifiedTime);
		binder.setName(folder.name);
		if (folder.isDirectory) {
			binder.setType(FileSystemPath.DIRECTORY);
		} else {
			binder.setType(FileSystemPath.FILE);
		}
		binder.setSize(folder.size);
		binder.setPermissions(folder.permissions);
		Task task = Task.getCurrent();
		if (task != null) {
			// The entry is also posted to the current Task, if any, before it is added to results.
			task.postEvent(11, new Object[]{binder});
		}
		listingState.results.add(binder);
		return true;
	}

	public List<FileEntry2> listFiles(String path) {
		if (path == null) {
			// A null path yields null, not an empty list.
			return null;
		}

		List<FileEntry2> foldersList = null;
		try {
			boolean showAll = false;
			if (AppSettings.getInstance().getShowMode() == 2) {
				showAll = true;
			}
			boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();

			Map<String, Long> folderTable = new HashMap<String, Long>();
			foldersList = new LinkedList<FileEntry2>();
			ListingState state = new ListingState();
			// Normalises the prefix, e.g. "/sdcard" becomes "/sdcard/", while "/" stays "/".
			if (path.equals("/") || path.endsWith("/")) {
				state.path = path;
			} else {
				state.path = path + "/";
			}
			state.parentMap = null;
			state.showAll = showAll;
			state.showHidden = showHidden;
			state.seenPaths = folderTable;
			state.queueMode = false;
			state.results = foldersList;
			LocalFileLookup.scan(path, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foldersList;
	}

	public boolean exists(String path) {
		return LocalFileLookup.find(path) != null;
	}

	/**
	 * Per-listing state that is shared between listFiles and the addEntry callbacks.
	 */
	private class ListingState {
		public String path;
		public Map parentMap;
		public boolean showAll;
		public boolean showHidden;
		public Map seenPaths;
		public boolean queueMode;
		public Queue<FileDetails> pending;
		public List<FileEntry2> results;
		public boolean skipRoot = true;
	}
}
