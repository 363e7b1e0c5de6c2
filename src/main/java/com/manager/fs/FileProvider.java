package com.manager.fs;

import com.dalnovan.filemanager.util.TypedMap;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Source of the entries and contents behind one kind of path.
 */
public interface FileProvider {

	List<FileEntry2> loadFiles(FileEntry2 directory, FileFilter filter, TypedMap args) throws FileSystemException;

	InputStream openInputStream(String path);

	OutputStream openOutputStream(String path, TypedMap args);

	OutputStream createOutputStream(String path, boolean append);

	FileEntry2 getFile(String path);

	boolean canRename(String path);

	boolean canDelete(String path);
}
