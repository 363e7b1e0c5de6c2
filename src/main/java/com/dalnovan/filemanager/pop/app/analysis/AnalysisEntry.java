package com.dalnovan.filemanager.pop.app.analysis;

/** One row of the loading list: a stage of the analysis (index as StorageAnalyzer reports it). */
public class AnalysisEntry {
    public final int index;
    public final String title;
    public boolean finished;

    public AnalysisEntry(int index, String title) {
        this.index = index;
        this.title = title;
    }
}
