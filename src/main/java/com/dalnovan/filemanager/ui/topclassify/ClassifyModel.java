package com.dalnovan.filemanager.ui.topclassify;

import android.content.Context;

import com.dalnovan.filemanager.pop.StorageRoots;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The classify entries for a key. "" and "home" give the media categories; "pic://",
 * "music://" and "video://" give the usual source folders of that media that exist on the
 * primary storage; other keys give none.
 */
public class ClassifyModel {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private static final String[] PICTURE_FOLDERS = {"DCIM/Camera", "Pictures/Screenshots", "DCIM/Screenshots", "Download", "bluetooth", "Pictures"};
    private static final String[] MUSIC_FOLDERS = {"Music", "Download", "Recordings", "bluetooth"};
    private static final String[] VIDEO_FOLDERS = {"DCIM/Camera", "Movies", "Download", "bluetooth"};

    private final String key;
    private final List<ClassifyItem> items = new ArrayList<>();
    private final OnDataChangedListener listener;

    public ClassifyModel(String key, Context context, OnDataChangedListener listener) {
        this.key = key == null ? "" : key;
        this.listener = listener;
        if (this.key.isEmpty() || "home".equals(this.key)) {
            items.add(new ClassifyItem(ClassifyItem.TYPE_PICTURE, context.getString(R.string.category_picture), R.drawable.library_image, "pic://"));
            items.add(new ClassifyItem(ClassifyItem.TYPE_MUSIC, context.getString(R.string.category_music), R.drawable.library_musicplay, "music://"));
            items.add(new ClassifyItem(ClassifyItem.TYPE_VIDEO, context.getString(R.string.category_movie), R.drawable.library_video, "video://"));
            items.add(new ClassifyItem(ClassifyItem.TYPE_DOCUMENT, context.getString(R.string.category_book), R.drawable.library_document, "book://"));
            items.add(new ClassifyItem(ClassifyItem.TYPE_APK, context.getString(R.string.category_apk), R.drawable.library_app, "apk://"));
        } else if ("pic://".equals(this.key)) {
            addFolders(PICTURE_FOLDERS);
        } else if ("music://".equals(this.key)) {
            addFolders(MUSIC_FOLDERS);
        } else if ("video://".equals(this.key)) {
            addFolders(VIDEO_FOLDERS);
        }
    }

    private void addFolders(String[] folders) {
        File root = new File(StorageRoots.getPrimaryStoragePath());
        for (String name : folders) {
            File dir = new File(root, name);
            if (dir.isDirectory()) {
                items.add(new ClassifyItem(ClassifyItem.TYPE_FOLDER, dir.getName(), R.drawable.format_folder, dir.getAbsolutePath()));
            }
        }
    }

    public String getKey() {
        return key;
    }

    public List<ClassifyItem> getClassifyData() {
        return items;
    }

    /**
     * Sets the count of every entry whose type is a key of counts, then tells the listener.
     */
    public void updateCounts(Map<Integer, Integer> counts) {
        for (ClassifyItem item : items) {
            Integer count = counts.get(item.type);
            if (count != null) {
                item.count = count;
            }
        }
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
