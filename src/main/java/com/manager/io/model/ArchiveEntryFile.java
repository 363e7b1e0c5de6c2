package com.manager.io.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of an opened archive seen as a File: its path is the path inside the archive ("/" is
 * the root), and kind, size, date and children come from the archive's listing, not the disk.
 */
public class ArchiveEntryFile extends File {

    private final boolean directory;
    private final long size;
    private final long time;
    private final boolean encrypted;
    private ArchiveEntryFile parent;
    private final List<ArchiveEntryFile> children = new ArrayList<ArchiveEntryFile>();

    public ArchiveEntryFile(String innerPath, boolean directory, long size, long time, boolean encrypted) {
        super(innerPath);
        this.directory = directory;
        this.size = size;
        this.time = time;
        this.encrypted = encrypted;
    }

    public void addChild(ArchiveEntryFile child) {
        child.parent = this;
        children.add(child);
    }

    public ArchiveEntryFile getChild(String name) {
        for (ArchiveEntryFile child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isFile() {
        return !directory;
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public long length() {
        return size;
    }

    @Override
    public long lastModified() {
        return time;
    }

    @Override
    public File getParentFile() {
        return parent;
    }

    @Override
    public File[] listFiles() {
        return children.toArray(new File[0]);
    }
}
