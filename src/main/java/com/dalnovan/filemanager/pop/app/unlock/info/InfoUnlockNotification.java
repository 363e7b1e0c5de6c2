package com.dalnovan.filemanager.pop.app.unlock.info;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * The notification offering to unlock the feature lock lockId.
 */
public class InfoUnlockNotification extends InfoShowSceneNotification {
    public String lockId;
}
