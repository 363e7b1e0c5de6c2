package managerfile;

/**
 * Told by the DLNA device manager when a renderer appears or its state changes.
 */
public interface DeviceStateListener {
    void onDeviceChanged(DlnaDevice device);

    void onDeviceAdded(DlnaDevice device);
}
