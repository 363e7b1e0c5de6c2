package com.dalnovan.filemanager.dlna;

import com.manager.dlna.core.DeviceManager;
import com.manager.fs.FileEntry2;

import managerfile.CastCallback;
import managerfile.DlnaDevice;

/**
 * Keeps the renderer the user works with and sends files to renderers through the device manager.
 */
public class DlnaManager {
    private static final DlnaManager instance = new DlnaManager();
    private DlnaDevice currentDevice;

    public static DlnaManager getInstance() {
        return instance;
    }

    public void setCurrentDevice(DlnaDevice device) {
        currentDevice = device;
    }

    public DlnaDevice getCurrentDevice() {
        return currentDevice;
    }

    /** Tells the device to play the entry; on success it becomes the current device. */
    public void castFile(DlnaDevice device, FileEntry2 entry, CastCallback callback) {
        boolean ok = DeviceManager.getInstance().play(device, "file://" + entry.getPath());
        if (ok) {
            currentDevice = device;
        }
        if (callback != null) {
            callback.onCastResult(device, ok);
        }
    }

    // Cast requests come from the renderer service, which is not rebuilt: nothing to answer.
    public void acceptCastRequest() {
    }

    public void rejectCastRequest() {
    }
}
