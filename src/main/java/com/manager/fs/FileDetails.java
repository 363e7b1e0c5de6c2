package com.manager.fs;

/**
 * Property sheet of one path, filled by the file system that owns it. Times are in milliseconds;
 * fields a file system cannot tell keep their defaults.
 */
public class FileDetails {

	public String path;
	public String name;
	/** "File" for files; directories keep null. */
	public String type;
	public boolean isDirectory;
	public boolean isLink;
	public boolean hidden;
	public boolean readOnly;
	public boolean writable;
	public long size;
	public long modifiedTime;
	public long createdTime;
	/** Type character dropped, e.g. "rwxr-x---". */
	public String permissions;
	public int flags;
	/** Direct children of a directory. */
	public int fileCount;
	public int folderCount;

	public FileDetails(String path) {
		this.path = path;
	}
}
