package com.manager.fs.impl.pcs;

import com.manager.fs.FileEntry2;

/** A file of the PCS cloud drive ("pcs://..."), as listed by PcsFileSystem. */
public class PcsFile extends FileEntry2 {
    public PcsFile(String path) {
        super(path);
    }
}
