// Stand-in for the native 7-Zip reader; answers from the served commons-compress 7z reader.
package com.manager.io.archive.sevenzip.reader;

import managerfile.ArchiveConstants;
import managerfile.ArchiveOpener;

public class SevenZipReader {

    private final String path;
    private final String encoding;

    /** encoding "AUTO" lets the archive decide; callback is not used by this reader. */
    public SevenZipReader(String path, String encoding, Object callback) {
        this.path = path;
        this.encoding = "AUTO".equals(encoding) ? null : encoding;
    }

    /** True when the archive opens as 7z and has encrypted content. */
    public boolean isEncrypted() {
        try {
            return ArchiveOpener.open(path, encoding, true, ArchiveConstants.SEVEN_ZIP_ENGINE).isEncrypted();
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
