package com.dalnovan.filemanager.pop.app.scene.info.show;

/**
 * A scene shown as a full-screen page, in the look numbered by fullScreenStyle; feature names the
 * job that handles its answer.
 */
public class InfoShowSceneFullScreen extends InfoShowScene {
    public int fullScreenStyle;
    public String feature;
}
