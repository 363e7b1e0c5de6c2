/*
 * Writes into an SMB file through a read-write jcifs SmbRandomAccessFile, starting at a given byte
 * offset.
 */
package managerfile;

import java.io.IOException;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

class SmbOutputStream2 extends OutputStream {

	private SmbRandomAccessFile raf = null;

	public SmbOutputStream2(SmbFile smbFile, long offset) throws IOException {
		raf = new SmbRandomAccessFile(smbFile, "rw");
		// A zero offset skips the seek, since the file opens at position 0.
		if (offset != 0) {
			raf.seek(offset);
		}
	}


	@Override
	public void close() throws IOException {
		raf.close();
	}

	@Override
	public void write(byte[] bytes, int offset, int size) throws IOException {
		raf.write(bytes, offset, size);
	}

	@Override
	public void write(byte[] bytes) throws IOException {
		raf.write(bytes);
	}

	@Override
	public void write(int oneByte) throws IOException {
		raf.write(oneByte);
	}

	@Override
	public void flush() {
	}

}
