package managerfile;

import android.os.RemoteException;

/**
 * Client of the privileged permission-control service that grants and revokes other apps'
 * permissions. An ordinary install has no such service bound, so it reports itself unavailable,
 * lists no managed entries and refuses changes.
 */
public class PermissionManager {
    public interface AvailabilityCallback {
        void onResult(boolean success);
    }

    public interface PermissionsCallback {
        void onLoaded(String content);
    }

    public static void checkAvailable(AvailabilityCallback callback) {
        callback.onResult(false);
    }

    /** Hands the service's list ({"perms": [...]}) to callback: empty without the service. */
    public static void loadPermissions(String packageName, String language, PermissionsCallback callback) throws RemoteException {
        callback.onLoaded("{\"perms\":[]}");
    }

    public static void enablePermission(String packageName, String key) throws RemoteException {
        throw new RemoteException("No permission service");
    }

    public static void disablePermission(String packageName, String key) throws RemoteException {
        throw new RemoteException("No permission service");
    }
}
