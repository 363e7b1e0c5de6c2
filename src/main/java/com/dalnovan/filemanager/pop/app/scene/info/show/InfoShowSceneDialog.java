package com.dalnovan.filemanager.pop.app.scene.info.show;

/**
 * A scene shown as a dialog, in the look numbered by dialogStyle.
 */
public class InfoShowSceneDialog extends InfoShowScene {
    public int dialogStyle;
}
