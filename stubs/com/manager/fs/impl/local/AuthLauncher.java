// Stand-in for the net-disk sign-in that authorizes a transfer between a local and a cloud path;
// it signs nobody in by itself, so every request fails.
package com.manager.fs.impl.local;

import android.content.Context;
import android.net.Uri;

public class AuthLauncher {

    public interface Callback {
        void onResult(Uri uri, boolean isUpload);

        void onFailure(boolean isUpload);
    }

    private final boolean upload;

    private AuthLauncher(String localPath) {
        this.upload = localPath != null;
    }

    public static AuthLauncher launch(Context context, String localPath, String remotePath) {
        return new AuthLauncher(localPath);
    }

    public void start(String account, Callback callback) {
        callback.onFailure(upload);
    }
}
