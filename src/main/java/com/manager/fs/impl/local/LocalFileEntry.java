package com.manager.fs.impl.local;

import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import java.io.File;
import java.io.IOException;

/**
 * An entry of the device's own storage.
 */
public class LocalFileEntry extends FileEntry2 {

	/** Reads kind, size, modification time and link state from the file now. */
	public LocalFileEntry(File file) {
		super(file.getAbsolutePath());
		if (file.isDirectory()) {
			setType(FileSystemPath.DIRECTORY);
		} else if (file.isFile()) {
			setType(FileSystemPath.FILE);
			setSize(file.length());
		} else if (file.exists()) {
			setType(FileSystemPath.SPECIAL_FILE);
		}
		setModified(file.lastModified());
		link = isSymbolicLink(file);
	}

	/** For entries parsed from a listing; the other properties are set afterwards. */
	public LocalFileEntry(String path, boolean isLink) {
		super(path);
		link = isLink;
	}

	/** The nine permission characters, e.g. "rwxr-x---"; kept as the "permissions" attribute. */
	public void setPermissions(String permissions) {
		putAttribute("permissions", permissions);
	}

	static boolean isSymbolicLink(File file) {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent == null) {
				return false;
			}
			File inCanonicalParent = new File(parent.getCanonicalFile(), file.getName());
			return !inCanonicalParent.getCanonicalFile().equals(inCanonicalParent.getAbsoluteFile());
		} catch (IOException e) {
			return false;
		}
	}
}
