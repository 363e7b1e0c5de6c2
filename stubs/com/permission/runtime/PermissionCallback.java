// Stand-in for com.permission.runtime.PermissionCallback of the runtime-permission library the app
// was built with (not on Maven Central): the result of a PermissionManager request.
package com.permission.runtime;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
