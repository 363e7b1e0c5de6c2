package com.dalnovan.filemanager.pop.app.compress;

/**
 * Told, on the extraction thread, when an extraction starts and when it has finished.
 */
public interface ExtractListener {
    void onExtractStart();

    void onExtractFinish();
}
