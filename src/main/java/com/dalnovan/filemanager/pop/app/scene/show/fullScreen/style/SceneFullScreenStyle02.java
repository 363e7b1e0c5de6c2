package com.dalnovan.filemanager.pop.app.scene.show.fullScreen.style;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneFullScreen;

/**
 * Full-screen style 2: a background, three message lines with a bullet icon and one button.
 */
public class SceneFullScreenStyle02 {

    public static class InfoShowSceneFullScreenStyle02 extends InfoShowSceneFullScreen {
        public String msg02;
        public String msg03;
        public int rootBg;
        public int titleColor;
        public int msgColor;
        public int msgIcon;
        public int btnIcon;
        public int btnColor;
    }
}
