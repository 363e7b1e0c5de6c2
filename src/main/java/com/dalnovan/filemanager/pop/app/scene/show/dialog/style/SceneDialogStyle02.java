package com.dalnovan.filemanager.pop.app.scene.show.dialog.style;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * Dialog style 2: a header background and two switches under the message.
 */
public class SceneDialogStyle02 {

    public static class InfoShowSceneDialogStyle02 extends InfoShowSceneDialog {
        public int topBg;
        public String switchTxt1;
        public String switchTxt2;
    }
}
