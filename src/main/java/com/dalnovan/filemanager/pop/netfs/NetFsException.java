package com.dalnovan.filemanager.pop.netfs;

/**
 * A network or cloud file system could not answer.
 */
public class NetFsException extends Exception {
    public NetFsException(String message, Throwable cause) {
        super(message, cause);
    }
}
