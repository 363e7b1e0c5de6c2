package managerfile;

import com.manager.dlna.core.DeviceManager;

/**
 * Runs a search over the DLNA device manager for the home device strip: reports the search start,
 * each renderer known, later arrivals, and the end of the search.
 */
public class DeviceDiscoveryManager implements DeviceStateListener {
    private final DiscoveryListener listener;

    public DeviceDiscoveryManager(DiscoveryListener listener) {
        this.listener = listener;
    }

    public void startDiscovery() {
        DeviceManager manager = DeviceManager.getInstance();
        manager.removeDeviceListener(this);
        listener.onSearchStarted();
        for (DlnaDevice device : manager.getDevices()) {
            listener.onDeviceAdded(device);
        }
        manager.addDeviceListener(this);
        listener.onSearchFinished();
    }

    public void stopDiscovery() {
        DeviceManager.getInstance().removeDeviceListener(this);
    }

    @Override
    public void onDeviceChanged(DlnaDevice device) {
    }

    @Override
    public void onDeviceAdded(DlnaDevice device) {
        listener.onDeviceAdded(device);
    }

    public abstract static class DiscoveryListener {
        public abstract void onDeviceAdded(DlnaDevice device);

        public void onDeviceRemoved(DlnaDevice device) {
        }

        public abstract void onSearchStarted();

        public abstract void onSearchFinished();
    }
}
