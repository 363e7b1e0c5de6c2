/*
 * Serializable info for style-01 scene notifications, carrying the same three analysis fields as
 * InfoAnalysisDialog: cut-down percentage, cut-down size and available size.
 */
package com.dalnovan.filemanager.pop.app.analysis;

import com.dalnovan.filemanager.pop.app.scene.show.notification.style.SceneNotificationStyle01;

import java.io.Serializable;

public class InfoAnalysisNotification extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01
        implements Serializable {
    public int cutDownPercent;
    public long cutDownSize;
    public long availableSize;
}
