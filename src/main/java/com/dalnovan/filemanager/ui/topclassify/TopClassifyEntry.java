package com.dalnovan.filemanager.ui.topclassify;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemPath;

import java.util.List;

/**
 * Virtual folder of a classification. Type 2 lists its files grouped by the app that owns their
 * folders; each such group is a type 20 entry holding the grouped files as children.
 */
public class TopClassifyEntry extends FileEntry2 {

    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_APP = 2;
    public static final int TYPE_APP_GROUP = 20;

    private final int type;
    private List<FileEntry2> children;
    private String samplePath;

    public TopClassifyEntry(String path, int type) {
        super(path);
        this.type = type;
        setType(FileSystemPath.SPECIAL_DIRECTORY);
    }

    public int getType() {
        return type;
    }

    /**
     * The label of the classification: the app label for app entries, the folder label otherwise.
     */
    public int getLabelRes() {
        return type == TYPE_APP || type == TYPE_APP_GROUP ? R.string.analysis_app : R.string.category_folder;
    }

    public List<FileEntry2> getChildren() {
        return children;
    }

    public void setChildren(List<FileEntry2> children) {
        this.children = children;
    }

    /**
     * One of the real folders behind this entry, e.g. for its thumbnail or properties.
     */
    public String getSamplePath() {
        return samplePath;
    }

    public void setSamplePath(String samplePath) {
        this.samplePath = samplePath;
    }

    @Override
    public String toString() {
        return getPath();
    }
}
