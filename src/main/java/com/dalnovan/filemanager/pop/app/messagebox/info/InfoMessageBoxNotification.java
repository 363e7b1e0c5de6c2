/*
 * Adds a url string field to the big notification scene model.
 */
package com.dalnovan.filemanager.pop.app.messagebox.info;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneNotificationBig;

public class InfoMessageBoxNotification extends InfoShowSceneNotificationBig {
    public String url;
}
