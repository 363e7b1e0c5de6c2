/*
 * Base class for media listings: subclasses supply listFiltered, and filterList adds grouping by
 * app for classify entries. A type-20 entry returns the directory children it already holds. A
 * type-2 entry, or one whose keywords contain its label text, is listed in full and then split
 * into one type-20 child per app that owns at least one listed file. Any other input goes straight
 * to listFiltered.
 */
package com.manager.fs.impl.media;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.ui.topclassify.TopClassifyEntry;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import managerfile.AppCategory;
import managerfile.AppFileProvider;
import managerfile.AppFolderUri;
import managerfile.ScanPathUtils;

public abstract class MediaFileFilter {

	public abstract List<FileEntry2> listFiltered(FileEntry2 path, FileFilter filter, TypedMap params);
	
	/**
	 * For classify entries, groups the listed files by the app whose folders contain them.
	 */
	public List<FileEntry2> filterList(FileEntry2 path, FileFilter filter, TypedMap params){
		List<FileEntry2> result = new ArrayList<FileEntry2>();
		if (null != path && path instanceof TopClassifyEntry) {
			TopClassifyEntry file = (TopClassifyEntry)path;
			int type = file.getType();
			String topFolderName = FileExplorerApplication.getAppContext().getString(file.getLabelRes());
			if (type == 20 && file.getChildren() != null){
				for (FileEntry2 child : file.getChildren()) {
					if (!child.getFileType().isDirectory()){
						continue;
					}
					result.add(child);
				}
				return result;
			}
			if (type == 2 ||
					(!"".equals(topFolderName) && path.getKeywords().contains(topFolderName))){
				List<FileEntry2> all = listFiltered(path, filter, params);
				Map<AppCategory, List<String>> providerMap = getAssociatedPaths();
				Set<AppCategory> keys = providerMap.keySet();
				for (AppCategory key : keys){
					List<FileEntry2> tempList = new LinkedList<FileEntry2>();
					String samplePath = null;
					// A file is placed in an app's group when it lies under any of that app's
					// folders; samplePath keeps the first folder that matched anything.
					for (String providerPath : providerMap.get(key)){
						for (FileEntry2 fe : all){
							if (PathUtils.isSubPath(providerPath, fe.getPath())){
								tempList.add(fe);
								if (samplePath == null){
									samplePath = providerPath;
								}
							}
						}
					}
					// Apps with no matching files get no group.
					if (tempList.isEmpty()){
						continue;
					}
					String extendLabel = AppUtils.getAppLabel(FileExplorerApplication.getAppContext().getPackageManager(), key.appInfo);
					// The group label is the parent's string form, the path separator, then the
					// app's display label.
					String label = path + File.separator + extendLabel;
					TopClassifyEntry child = new TopClassifyEntry(label, 20);
					child.setChildren(tempList);
					child.setSamplePath(samplePath);
					result.add(child);
				}
				return result;
			}
		}
		return listFiltered(path, filter, params);
	}
	
	private Map<AppCategory, List<String>> getAssociatedPaths(){
		// Locking on this instance lets only one thread build the map at a time; each call builds
		// a fresh map.
		synchronized (this) {
			Map<AppCategory, List<String>> providerMap = new HashMap<AppCategory, List<String>>();
			AppFolderUri appFolderUri = new AppFolderUri();
			appFolderUri.setPath("appfolder://");
			AppFileProvider provider = new AppFileProvider();
			try {
				List<FileEntry2> res = provider.listFiles(appFolderUri, new FileFilter.FileOperationParams(), null);
				if (res != null) {
					for (FileEntry2 entry : res) {
						// Entries from the provider that are not AppCategory are ignored.
						if (entry instanceof AppCategory) {
							AppCategory app = (AppCategory)entry;
							Logger.e("getAssociatedPaths", "appname: " + app.appInfo.packageName);
							List<String> folders = new ArrayList<String>();
							for (AppFolderUri folderUri : app.folders){
								Logger.e("getAssociatedPaths", "----> " + folderUri.getPath());
								folders.add(folderUri.getPath());
							}
							// The folder list is stored only after it passes through
							// ScanPathUtils.collapseNestedPaths.
							folders = ScanPathUtils.collapseNestedPaths(folders);
							providerMap.put(app, folders);
						}
					}
				}
			} catch (Exception e){
				// A failure part-way through returns the apps mapped so far, possibly none.
				e.printStackTrace();
			}
			return providerMap;
		}
	}
}
