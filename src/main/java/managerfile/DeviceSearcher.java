package managerfile;

import com.manager.dlna.core.DeviceManager;

/**
 * Search for renderers while the device chooser is open: reports each known renderer and those
 * arriving until stopSearch.
 */
public class DeviceSearcher implements DeviceStateListener {
    private final Listener listener;

    public DeviceSearcher(Listener listener) {
        this.listener = listener;
    }

    public void startSearch() {
        listener.onSearchStart();
        for (DlnaDevice device : DeviceManager.getInstance().getDevices()) {
            listener.onDeviceFound(device);
        }
        DeviceManager.getInstance().addDeviceListener(this);
        listener.onSearchStop();
    }

    public void stopSearch() {
        DeviceManager.getInstance().removeDeviceListener(this);
    }

    @Override
    public void onDeviceChanged(DlnaDevice device) {
    }

    @Override
    public void onDeviceAdded(DlnaDevice device) {
        listener.onDeviceFound(device);
    }

    public interface Listener {
        void onDeviceFound(DlnaDevice device);

        void onSearchStart();

        void onSearchStop();
    }
}
