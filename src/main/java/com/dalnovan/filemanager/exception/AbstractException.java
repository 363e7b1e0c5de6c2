package com.dalnovan.filemanager.exception;

/**
 * Base of the app's checked exceptions.
 */
public class AbstractException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbstractException() {
		super();
	}

	public AbstractException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AbstractException(String detailMessage) {
		super(detailMessage);
	}

	public AbstractException(Throwable throwable) {
		super(throwable);
	}
}
