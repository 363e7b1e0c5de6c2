package com.manager.fs;

/**
 * An entry on a network share: smbUrl is its URL, sharePath its path inside the share
 * ("dir\\a.txt" for "smb://host/share/dir/a.txt", "" at the share root).
 */
public abstract class BaseFileEntry extends FileEntry2 {

	protected String smbUrl;
	protected String sharePath;

	public BaseFileEntry(String path) {
		super(path);
		setPath(path);
	}

	@Override
	public void setPath(String path) {
		super.setPath(path);
		smbUrl = path;
		String rest = path.substring(path.indexOf("://") + 3);
		String[] parts = rest.split("/", 3);
		sharePath = parts.length < 3 ? "" : parts[2].replace('/', '\\');
		while (sharePath.endsWith("\\")) {
			sharePath = sharePath.substring(0, sharePath.length() - 1);
		}
	}

	public abstract boolean exists() throws FileSystemException;

	protected abstract boolean isReadable();

	protected abstract boolean isWritable();

	protected abstract boolean isRemovable();
}
