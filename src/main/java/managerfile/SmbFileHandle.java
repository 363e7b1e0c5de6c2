package managerfile;

import com.hierynomus.smbj.share.File;

import java.io.IOException;

/** An open SMB2 file read or written at explicit offsets. */
class SmbFileHandle {
    private final File file;

    SmbFileHandle(File file) {
        this.file = file;
    }

    /** Bytes read, -1 at the end of the file. */
    int read(long offset, byte[] buffer, int off, int len) throws IOException {
        return file.read(buffer, offset, off, len);
    }

    void write(long offset, byte[] buffer, int off, int len) {
        file.write(buffer, offset, off, len);
    }

    void close() {
        file.close();
    }
}
