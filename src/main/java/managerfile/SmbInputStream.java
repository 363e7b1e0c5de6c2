/*
 * Wraps a jcifs SmbRandomAccessFile as an InputStream that can cap the total bytes returned at a
 * given limit. Both read overloads share one running count, and closing the stream closes the
 * file.
 */
package managerfile;

import java.io.IOException;
import java.io.InputStream;

import jcifs.smb.SmbRandomAccessFile;
import lombok.SneakyThrows;

public class SmbInputStream extends InputStream {

    private SmbRandomAccessFile mSmbFile = null;
    private long markPosition = 0;
    private long limit = 0;
    /**
     * Running total of bytes returned by every read call; compared with limit to find the end.
     */
    private long bytesRead = 0;

    public SmbInputStream(SmbRandomAccessFile smbFile, long limit) {
        mSmbFile = smbFile;
        this.limit = limit;
    }

    @SneakyThrows
    public void close() {
        mSmbFile.close();
        super.close();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (limit == 0) {
            int read = mSmbFile.read(b, off, len);
            if (read >= 0)
                bytesRead += read;
            return read;
        }

        // Example: limit 100, bytesRead 90, len 64 gives delta 10, so at most 10 bytes are
        // requested; the next call sees delta 0 and returns -1 without touching the file.
        long delta = limit - bytesRead;
        if (delta == 0)
            return -1;
        int read;
        if (len < delta)
            read = mSmbFile.read(b, off, len);
        else
            read = mSmbFile.read(b, off, (int) delta);
        if (read >= 0)
            bytesRead += read;
        return read;
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public int read() throws IOException {
        long delta = limit - bytesRead;
        // a limit of 0 means the stream is not bounded
        if (limit != 0 && delta == 0)
            return -1;
        int read = mSmbFile.read();
        if (read >= 0)
            bytesRead++;
        return read;
    }
}
