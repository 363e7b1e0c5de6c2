package managerfile;

import com.dalnovan.filemanager.pop.AppSettings2;

/**
 * A DLNA renderer found on the network: its name, its id and the address it answers on.
 */
public class DlnaDevice {
    private final String deviceId;
    private final String name;
    private final String address;

    public DlnaDevice(String deviceId, String name, String address) {
        this.deviceId = deviceId;
        this.name = name;
        this.address = address;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** Set once the detail dialog of this device has been closed (stored under its id). */
    public boolean isRemembered() {
        return AppSettings2.getInstance().getBoolean(deviceId, false);
    }

    /** The intro row of the detail dialog is left out once the device is remembered. */
    public boolean isIntroHidden() {
        return isRemembered();
    }

    /** Remote play is offered while the renderer is still known to the device manager. */
    public boolean isFunctionEnabled() {
        return com.manager.dlna.core.DeviceManager.getInstance().getDevices().contains(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DlnaDevice && deviceId.equals(((DlnaDevice) o).deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }
}
