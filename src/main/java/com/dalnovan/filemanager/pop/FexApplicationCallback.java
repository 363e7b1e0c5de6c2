/*
 * Forwards each integer callback to a static hook on FileExplorerApplication through one shared
 * instance that cannot be constructed elsewhere.
 */
package com.dalnovan.filemanager.pop;

public final class FexApplicationCallback {
    public static final FexApplicationCallback INSTANCE = new FexApplicationCallback();

    private FexApplicationCallback() {
    }

    public final void onCallBack(int i) {
        FileExplorerApplication._lambda$cadgXWAuwt9VB1u6YBv1BpKkC8A(i);
    }
}
