package com.dalnovan.filemanager.pop.app.scene.info.show;

/**
 * A scene notification shown expanded, with its whole message.
 */
public class InfoShowSceneNotificationBig extends InfoShowSceneNotification {
}
