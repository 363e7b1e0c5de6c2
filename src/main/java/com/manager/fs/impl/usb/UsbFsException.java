package com.manager.fs.impl.usb;

import com.manager.fs.FileSystemException;

/**
 * Thrown when a USB storage opened through the app's own driver cannot be read; errorCode says why.
 */
public class UsbFsException extends FileSystemException {

	private static final long serialVersionUID = 1L;

	public enum ERROR_CODE {
		USB_ERROR_INIT_FAIL,
		USB_ERROR_MISSING_PERMISSION,
		USB_ERROR_TYPE_NOT_SUPPORTED
	}

	public final ERROR_CODE errorCode;

	public UsbFsException(ERROR_CODE errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
}
