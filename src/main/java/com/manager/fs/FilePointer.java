package com.manager.fs;

import java.util.Map;

/**
 * An entry that only names a location (a folder, or a virtual place such as "log://"); nothing is
 * read from the file system. Unless told otherwise it is a directory.
 */
public class FilePointer extends FileEntry2 {

	public FilePointer(String path) {
		super(path);
		setType(FileSystemPath.DIRECTORY);
	}

	public FilePointer(String path, String rootPath, FileSystemPath type, Map<String, Object> attributes) {
		super(path);
		this.rootPath = rootPath;
		setType(type);
		if (attributes != null) {
			for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
				putAttribute(attribute.getKey(), attribute.getValue());
			}
		}
	}
}
