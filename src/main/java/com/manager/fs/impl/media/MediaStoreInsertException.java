/*
 * Declares an exception type with four constructors that each pass an optional message and cause
 * unchanged to AbstractException, adding no state or behaviour.
 */
package com.manager.fs.impl.media;

import com.dalnovan.filemanager.exception.AbstractException;

public class MediaStoreInsertException extends AbstractException {

	private static final long serialVersionUID = 1L;

	public MediaStoreInsertException() {
		super();
	}

	public MediaStoreInsertException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MediaStoreInsertException(String detailMessage) {
		super(detailMessage);
	}

	public MediaStoreInsertException(Throwable throwable) {
		super(throwable);
	}
	
}
