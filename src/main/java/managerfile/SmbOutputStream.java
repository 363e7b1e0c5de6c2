package managerfile;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;

import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumSet;

/** Writes an SMB2 file from offset; offset 0 replaces the file, others keep its content. */
class SmbOutputStream extends OutputStream {
    private final SmbFileHandle file;
    private long offset;

    SmbOutputStream(SmbShare share, String path, long offset) throws IOException {
        file = share.openFile(path, EnumSet.of(AccessMask.GENERIC_WRITE),
                offset == 0 ? SMB2CreateDisposition.FILE_OVERWRITE_IF : SMB2CreateDisposition.FILE_OPEN_IF);
        this.offset = offset;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws IOException {
        file.write(offset, buffer, off, len);
        offset += len;
    }

    @Override
    public void close() {
        file.close();
    }
}
