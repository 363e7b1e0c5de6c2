package com.manager.fs;

/**
 * Kind of a file system entry: file, directory, or neither. A file can also carry a type code (the
 * FileTypeUtils code of its content), and an entry reached through a symbolic link is marked as a
 * link. The constants are shared; typed and link variants are separate instances.
 */
public class FileSystemPath {

	/** Kind not known, e.g. a pointer to a virtual location. */
	public static final FileSystemPath NONE = new FileSystemPath("none", false, false, false, -1);
	public static final FileSystemPath FILE = new FileSystemPath("file", false, false, false, -1);
	public static final FileSystemPath DIRECTORY = new FileSystemPath("directory", true, false, false, -1);
	/** A well-known directory (camera, downloads, ...) shown with its own icon. */
	public static final FileSystemPath SPECIAL_DIRECTORY = new FileSystemPath("special_directory", true, false, false, -1);
	/** Device node, pipe or socket: neither a regular file nor a directory, and never opened. */
	public static final FileSystemPath SPECIAL_FILE = new FileSystemPath("special_file", false, false, true, -1);

	private final String key;
	private final boolean directory;
	private final boolean link;
	private final boolean restricted;
	private final int type;
	private FileSystemPath linkVariant;

	private FileSystemPath(String key, boolean directory, boolean link, boolean restricted, int type) {
		this.key = key;
		this.directory = directory;
		this.link = link;
		this.restricted = restricted;
		this.type = type;
	}

	public boolean isDirectory() {
		return directory;
	}

	public boolean hasType() {
		return type >= 0;
	}

	/** The type code, or -1 when none was set. */
	public int getType() {
		return type;
	}

	/** The type code as text when set, else the kind's own key ("directory", "file", ...). */
	public String getIconKey() {
		return hasType() ? String.valueOf(type) : key;
	}

	public boolean isRestricted() {
		return restricted;
	}

	/** True for a symbolic link, whose path has to be resolved to its target before it is stored. */
	public boolean needsConversion() {
		return link;
	}

	FileSystemPath withType(int typeCode) {
		return new FileSystemPath(key, directory, link, restricted, typeCode);
	}

	synchronized FileSystemPath asLink() {
		if (link) {
			return this;
		}
		if (linkVariant == null) {
			linkVariant = new FileSystemPath(key, directory, true, restricted, type);
		}
		return linkVariant;
	}
}
