package com.dalnovan.filemanager.pop.app.analysis;

import managerfile.AnalysisResult2;

import java.util.List;

/** Told when an analysis started with it has produced all its cards (on the main thread). */
public interface AnalysisCallback {
    void onAnalysisFinished(String path, List<AnalysisResult2> results);
}
