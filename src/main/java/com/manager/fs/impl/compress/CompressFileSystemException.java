package com.manager.fs.impl.compress;

import com.manager.fs.FileSystemException;

/**
 * An archive could not be read or written.
 */
public class CompressFileSystemException extends FileSystemException {

    public CompressFileSystemException(String message) {
        super(message);
    }

    public CompressFileSystemException(Throwable cause) {
        super(cause);
    }
}
