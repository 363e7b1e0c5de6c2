package com.manager.fs;

import com.dalnovan.filemanager.util.FileTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of a file system: a path with its name, size, modification time and kind, plus free
 * attributes. Paths are plain local paths ("/sdcard/a.txt") or URLs ("smb://host/share/").
 */
public class FileEntry2 {

	protected String path;
	protected String name;
	protected long size;
	protected long modifiedTime;
	protected FileSystemPath fileType = FileSystemPath.NONE;
	protected boolean link;
	/** Set when the entry belongs to a root other than the one its path names. */
	protected String rootPath;
	private Map<String, Object> attributes;

	protected FileEntry2() {
	}

	public FileEntry2(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The name set on the entry, else the last segment of the path ("b" for "/a/b/"). */
	public String getName() {
		if (name != null || path == null) {
			return name;
		}
		String p = trimTrailingSlash(path);
		int slash = p.lastIndexOf('/');
		String last = slash < 0 ? p : p.substring(slash + 1);
		return last.isEmpty() ? path : last;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The parent directory with a trailing '/', or null at a root. */
	public String getParentPath() {
		if (path == null || path.equals(getRootPath())) {
			return null;
		}
		String p = trimTrailingSlash(path);
		int slash = p.lastIndexOf('/');
		String root = getRootPath();
		if (slash < 0 || (root != null && slash + 1 < root.length())) {
			return null;
		}
		return p.substring(0, slash + 1);
	}

	/** Root of the path: "scheme://authority/" for URLs, "/" for local paths. */
	public String getRootPath() {
		if (rootPath != null || path == null) {
			return rootPath;
		}
		int scheme = path.indexOf("://");
		if (scheme > 0) {
			int slash = path.indexOf('/', scheme + 3);
			return slash < 0 ? path + "/" : path.substring(0, slash + 1);
		}
		return path.startsWith("/") ? "/" : null;
	}

	/** The user of a URL root ("bob" for "pcs://bob@pcs/"), else the entry's name. */
	public String getAccountName() {
		String root = getRootPath();
		int scheme = root == null ? -1 : root.indexOf("://");
		if (scheme > 0) {
			String authority = root.substring(scheme + 3, root.length() - 1);
			int at = authority.lastIndexOf('@');
			if (at > 0) {
				String user = authority.substring(0, at);
				int colon = user.indexOf(':');
				return colon < 0 ? user : user.substring(0, colon);
			}
		}
		return getName();
	}

	/** The segments of the path after any scheme, e.g. [sdcard, DCIM, a.jpg]. */
	public List<String> getKeywords() {
		List<String> keywords = new ArrayList<String>();
		if (path == null) {
			return keywords;
		}
		int scheme = path.indexOf("://");
		for (String segment : path.substring(scheme < 0 ? 0 : scheme + 3).split("/")) {
			if (!segment.isEmpty()) {
				keywords.add(segment);
			}
		}
		return keywords;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/** Milliseconds since the epoch. */
	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModified(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public FileSystemPath getFileType() {
		return link ? fileType.asLink() : fileType;
	}

	public void setType(FileSystemPath type) {
		this.fileType = type == null ? FileSystemPath.NONE : type;
	}

	/** Keeps the kind and attaches a FileTypeUtils type code. */
	public void setFileType(int typeCode) {
		this.fileType = fileType.withType(typeCode);
	}

	/** From the name's extension; the wildcard type when the extension is unknown. */
	public String getMimeType() {
		return FileTypeUtils.getMimeType(getName());
	}

	public Object getAttribute(String key) {
		return attributes == null ? null : attributes.get(key);
	}

	public void putAttribute(String key, Object value) {
		if (attributes == null) {
			attributes = new HashMap<String, Object>();
		}
		attributes.put(key, value);
	}

	@Override
	public String toString() {
		return getPath();
	}

	private static String trimTrailingSlash(String p) {
		int end = p.length();
		while (end > 1 && p.charAt(end - 1) == '/') {
			end--;
		}
		return p.substring(0, end);
	}
}
