package com.dalnovan.filemanager.pop.app.unlock.info;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * The dialog offering to unlock the feature lock lock_Id.
 */
public class InfoUnlockDialog extends InfoShowSceneDialog {
    public String lock_Id;
    public String adType;
    public String ad_type_msg;
}
