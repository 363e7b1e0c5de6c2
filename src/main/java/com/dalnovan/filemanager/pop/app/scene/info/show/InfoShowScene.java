package com.dalnovan.filemanager.pop.app.scene.info.show;

import com.dalnovan.filemanager.statistics.TraceRoute;

import java.io.Serializable;

/**
 * What a scene shows (dialog, notification): its texts and icon, the scene and action types it
 * answers, where it came from, and the route reported when it leads to the premium page.
 */
public class InfoShowScene implements Serializable {
    public int sceneType;
    public int sceneActionType;
    public String from;
    public String title;
    public String msg;
    public String btn;
    /** Icon url; when empty the drawable iconId is shown. */
    public String icon;
    public int iconId;
    public boolean isShowLater;
    public transient TraceRoute mRoute;

    public TraceRoute getRoute() {
        return mRoute;
    }

    /** Takes over the other scene's content and routing. */
    public void copy(InfoShowScene other) {
        if (other == null) {
            return;
        }
        sceneType = other.sceneType;
        sceneActionType = other.sceneActionType;
        from = other.from;
        title = other.title;
        msg = other.msg;
        btn = other.btn;
        icon = other.icon;
        iconId = other.iconId;
        isShowLater = other.isShowLater;
        mRoute = other.mRoute;
    }
}
