package com.dalnovan.filemanager.pop.app.scene.show.notification.style;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * Notification style 1: icon, title, message and button.
 */
public class SceneNotificationStyle01 {

    public static class InfoShowSceneNotificationStyle01 extends InfoShowSceneNotification {
    }
}
