package com.manager.fs;

import com.dalnovan.filemanager.exception.AbstractException;

/**
 * Thrown when a file system cannot carry out an operation on a path.
 */
public class FileSystemException extends AbstractException {

	private static final long serialVersionUID = 1L;

	public FileSystemException(String detailMessage) {
		super(detailMessage);
	}

	public FileSystemException(Throwable throwable) {
		super(throwable);
	}
}
