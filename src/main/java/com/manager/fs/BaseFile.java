package com.manager.fs;

/**
 * A file entry that is not read from a file system but built from another object (a task, a
 * record); the object it stands for travels as an extra.
 */
public abstract class BaseFile extends FileEntry2 {

	protected BaseFile() {
	}

	public void putExtra(String key, Object value) {
		putAttribute(key, value);
	}

	public String getAbsolutePath() {
		return getPath();
	}
}
