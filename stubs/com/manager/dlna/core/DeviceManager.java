// Stand-in for the DLNA control point library's device manager (com.manager.dlna). No UPnP
// discovery is rebuilt: it knows one stand-in renderer on this machine (127.0.0.1) plus those
// added through addDevice, and a renderer "plays" a URL by recording it.
package com.manager.dlna.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import managerfile.DeviceStateListener;
import managerfile.DlnaDevice;

public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();
    private final List<DlnaDevice> devices = new CopyOnWriteArrayList<>();
    private final List<DeviceStateListener> listeners = new CopyOnWriteArrayList<>();
    private final List<String> played = new CopyOnWriteArrayList<>();

    private DeviceManager() {
        devices.add(new DlnaDevice("uuid:local-renderer", "Local renderer", "127.0.0.1"));
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    public void addDevice(DlnaDevice device) {
        if (devices.contains(device)) {
            return;
        }
        devices.add(device);
        for (DeviceStateListener l : listeners) {
            l.onDeviceAdded(device);
        }
    }

    public List<DlnaDevice> getDevices() {
        return new ArrayList<>(devices);
    }

    public void addDeviceListener(DeviceStateListener listener) {
        listeners.add(listener);
    }

    public void removeDeviceListener(DeviceStateListener listener) {
        listeners.remove(listener);
    }

    /** Tells the renderer to play the URL; the stand-in records it as "deviceId url". */
    public boolean play(DlnaDevice device, String url) {
        if (!devices.contains(device)) {
            return false;
        }
        played.add(device.getDeviceId() + " " + url);
        for (DeviceStateListener l : listeners) {
            l.onDeviceChanged(device);
        }
        return true;
    }

    public List<String> getPlayed() {
        return new ArrayList<>(played);
    }
}
