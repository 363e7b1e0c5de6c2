package com.manager.fs.impl.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.PathUtils;

/**
 * USB mass storage reached as "usb://<device name>/...". Devices are found through UsbManager; the
 * file system on them needs a block driver this app does not have, so reading it fails with
 * USB_ERROR_INIT_FAIL once the device is there and permitted.
 */
public class UsbFileSystem {

	/** An attached mass storage device. */
	public static class Device {
		private final UsbDevice device;

		Device(UsbDevice device) {
			this.device = device;
		}

		public String getDisplayName() {
			String name = device.getProductName();
			if (TextUtils.isEmpty(name)) {
				name = device.getManufacturerName();
			}
			return TextUtils.isEmpty(name) ? "USB" : name;
		}
	}

	private static UsbManager getManager() {
		return (UsbManager) FileExplorerApplication.getInstance().getSystemService(Context.USB_SERVICE);
	}

	private static boolean isMassStorage(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
				return true;
			}
		}
		return false;
	}

	private static UsbDevice findDevice(String path) {
		UsbManager manager = getManager();
		if (manager == null || !PathUtils.isUsbPath(path)) {
			return null;
		}
		String host = PathUtils.getHost(path);
		for (UsbDevice device : manager.getDeviceList().values()) {
			if (!isMassStorage(device)) {
				continue;
			}
			if (TextUtils.isEmpty(host) || host.equals(device.getDeviceName())
					|| host.equals(String.valueOf(device.getDeviceId()))) {
				return device;
			}
		}
		return null;
	}

	/** The attached mass storage device of the path, or null. */
	public static Device getDevice(String path) {
		UsbDevice device = findDevice(path);
		return device == null ? null : new Device(device);
	}

	/** {free, total} bytes of the storage of the path. */
	public static long[] getSpaceInfo(String path) throws UsbFsException {
		UsbDevice device = findDevice(path);
		if (device == null) {
			throw new UsbFsException(UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL, "No USB storage: " + path);
		}
		if (!getManager().hasPermission(device)) {
			throw new UsbFsException(UsbFsException.ERROR_CODE.USB_ERROR_MISSING_PERMISSION, device.getDeviceName());
		}
		throw new UsbFsException(UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL, "No driver for " + device.getDeviceName());
	}
}
