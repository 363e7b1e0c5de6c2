package com.dalnovan.filemanager.pop.app.scene.info.show;

/**
 * A scene shown as a notification, in the look numbered by notificationStyle; heads-up ones pop
 * over the screen.
 */
public class InfoShowSceneNotification extends InfoShowScene {
    public int notificationStyle;
    public boolean isHeadUp;
}
