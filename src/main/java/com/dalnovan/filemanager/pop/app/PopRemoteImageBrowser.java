/*
 * Shows images through the inherited viewer and logs a usage event unless the launch is marked as
 * a local open.
 */
package com.dalnovan.filemanager.pop.app;

import android.os.Bundle;

import com.dalnovan.filemanager.pop.app.imageviewer.ViewImage21;
import com.dalnovan.filemanager.statistics.StatisticsManager;

public class PopRemoteImageBrowser extends ViewImage21 {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing extra reads as false, so launches without it are counted.
        if(!getIntent().getBooleanExtra("islocalopen", false)) {
            StatisticsManager.getInstance().logEvent("act3", "image_browser");
        }

    }
}
