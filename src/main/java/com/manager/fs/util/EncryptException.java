package com.manager.fs.util;

/**
 * A file could not be encrypted or decrypted; "Password is incorrect" for a wrong password.
 */
public class EncryptException extends Exception {
    public EncryptException(String message) {
        super(message);
    }
}
