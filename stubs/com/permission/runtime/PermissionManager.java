// Stand-in for com.permission.runtime.PermissionManager of the runtime-permission library the app
// was built with (not on Maven Central): asks for permissions through the Android API. Runtime
// permissions are requested from the calling activity through a headless fragment; the overlay
// and write-settings permissions open their system settings screen and are checked again when
// one of the app's activities resumes.
package com.permission.runtime;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    public static class PermissionRequester {
        private final Context context;
        /** Permission to the tip shown before asking for it (0 for none), in request order. */
        private final Map<String, Integer> permissions = new LinkedHashMap<String, Integer>();

        private PermissionRequester(Context context) {
            this.context = context;
        }

        public static PermissionRequester with(Activity activity) {
            return new PermissionRequester(activity);
        }

        public static PermissionRequester from(Context context) {
            return new PermissionRequester(context);
        }

        public PermissionRequester withPermission(String permission) {
            permissions.put(permission, 0);
            return this;
        }

        public PermissionRequester permission(String permission) {
            return withPermission(permission);
        }

        /**
         * The tip text is shown as a toast when the permission has to be asked for.
         */
        public PermissionRequester withPermissionTip(String permission, int tipResId) {
            permissions.put(permission, tipResId);
            return this;
        }

        /**
         * Reports onGranted at once when everything is held already. Runtime permissions can only
         * be asked for from an activity; from another context they are reported denied.
         */
        public void request(final PermissionCallback callback) {
            List<String> runtime = new ArrayList<String>();
            for (Map.Entry<String, Integer> entry : permissions.entrySet()) {
                String permission = entry.getKey();
                if (PermissionChecker.isGranted(context, permission)) {
                    continue;
                }
                if (entry.getValue() != 0) {
                    Toast.makeText(context, entry.getValue(), Toast.LENGTH_LONG).show();
                }
                if (isSpecial(permission)) {
                    openSettingsFor(permission, callback);
                    return;
                }
                runtime.add(permission);
            }
            if (runtime.isEmpty()) {
                callback.onGranted();
            } else if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = runtime.toArray(new String[0]);
                fragment.callback = callback;
                ((Activity) context).getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG)
                        .commitAllowingStateLoss();
            } else {
                callback.onDenied();
            }
        }

        private static boolean isSpecial(String permission) {
            return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    || Manifest.permission.WRITE_SETTINGS.equals(permission);
        }

        /**
         * After the settings screen the remaining permissions are asked for in turn; a special
         * permission still missing ends the request as denied.
         */
        private void openSettingsFor(final String permission, final PermissionCallback callback) {
            String action = Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_MANAGE_WRITE_SETTINGS;
            Intent intent = new Intent(action, Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            final Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(new ResumeWatcher() {
                @Override
                public void onActivityResumed(Activity activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    if (PermissionChecker.isGranted(context, permission)) {
                        request(callback);
                    } else {
                        callback.onDenied();
                    }
                }
            });
            context.startActivity(intent);
        }
    }

    /**
     * Asks for the permissions once it is attached and removes itself with the answer.
     */
    public static class RequestFragment extends Fragment {
        static final String TAG = "com.permission.runtime.request";
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        }
    }

    private abstract static class ResumeWatcher implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
