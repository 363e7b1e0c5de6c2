/*
 * Reads an SMB file through a handle opened for generic read with FILE_OPEN, starting at a given
 * byte offset and capped at readSize bytes. Each successful read advances both the file offset and
 * the running position, which is compared against the cap. Exceptions other than IOException are
 * turned into a plain IOException, and close releases the handle.
 */
package managerfile;

import com.dalnovan.filemanager.util.Logger;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;

class SmbFileInputStream extends InputStream{
    private final SmbFileHandle fileHandle;
    /**
     * offset is where the next remote read starts in the file, while position counts the bytes
     * already returned and is compared with length.
     */
    private long offset = 0;
    private final long length;
    private long position;
    
    public SmbFileInputStream(SmbShare share, String filePath,long offset,long readSize) throws IOException {
        try {
            fileHandle = share.openFile(filePath, EnumSet.of(AccessMask.GENERIC_READ), SMB2CreateDisposition.FILE_OPEN);
        } catch (IOException e) {
            throw e;
        }catch (Exception e) {
            throw new IOException();
        }
        this.offset = offset;
        this.length = readSize;
        position = 0;
        Logger.e("", "readSize:" + readSize);
    }
    
    @Override
    public void close() throws IOException{
        try {
            fileHandle.close();
            super.close();
        } catch (IOException e) {
            throw e;
        }catch (Exception e) {
            throw new IOException();
        }
    }
    
    // a length of 0 reads without limit
    @Override
    public int read(byte[] buffer , int byteOffset , int byteCount) throws IOException{
        Logger.e("", "byteOffset:" + byteOffset + "," + "byteCount:" + byteCount);
        
        // The bounds are checked before any remote call: byteOffset 4 and byteCount 8 on a 10-byte
        // buffer give 12 > 10 and throw.
        if(byteOffset < 0 || byteCount < 0 || byteOffset + byteCount > buffer.length){
            throw new IOException("IndexOutOfBounds");
        }
        
        try {
            if(length == 0){
                int readSize = fileHandle.read(offset, buffer, byteOffset, byteCount);
                if(readSize >= 0){
                    position += readSize;
                    offset += readSize;
                }
                return readSize;
            }
            
            // With length 100 and position 90, left is 10, so a request for 64 reads 10 bytes and
            // the next call returns -1.
            long left = length - position;
            if( left == 0){
                Logger.e("", "left:" + left);
                return -1;
            }
            
            int readSize;
            if(byteCount < left){
                readSize = fileHandle.read(offset, buffer, byteOffset, byteCount);
            }else{
                // This branch runs only when left <= byteCount, so the cast to int cannot
                // overflow.
                readSize = fileHandle.read(offset, buffer, byteOffset, (int)left);
            }
            // A negative result leaves both counters unchanged.
            if(readSize >= 0){
                position += readSize;
                offset += readSize;
            }
            Logger.e("", "readed return:" + readSize);
            Logger.e("", "total readed:" + position);
            return readSize;
        } catch (IOException e) {
            throw e;
        }catch (Exception e) {
            throw new IOException();
        }
    }
    
    @Override
    public int read(byte[] byteBuffer) throws IOException{
        return read(byteBuffer, 0, byteBuffer.length);
    }
    
    @Override
    public int read() throws IOException{
        long left = length - position;
        // With a cap in place, the end is reported without a remote call. Otherwise one byte is
        // read and masked with 0xff, so a byte 0xFF returns 255 rather than being mistaken for -1.
        if(length != 0 && left == 0)return -1;
        byte[] buffer = new byte[8];
        int val = read(buffer, 0, 1) == -1 ? -1 : buffer[0] & 0xff;
        return val;
    }
}
