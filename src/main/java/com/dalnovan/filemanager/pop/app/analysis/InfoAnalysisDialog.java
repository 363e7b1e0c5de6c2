/*
 * Serializable dialog info that extends InfoShowSceneDialog with three analysis figures: a
 * cut-down percentage, a cut-down size and the available size.
 */
package com.dalnovan.filemanager.pop.app.analysis;

import com.dalnovan.filemanager.pop.app.scene.info.show.InfoShowSceneDialog;

import java.io.Serializable;

public class InfoAnalysisDialog extends InfoShowSceneDialog implements Serializable {
    public int cutDownPercent;
    public long cutDownSize;
    public long availableSize;
}
