package com.dalnovan.filemanager.pop.esclasses;

import android.app.Service;
import android.content.res.Resources;

/**
 * Base for the app's services: resources are themed and in the app language, as in activities.
 */
public abstract class ESService extends Service {

    @Override
    public Resources getResources() {
        return ThemedResources.wrap(super.getResources());
    }
}
