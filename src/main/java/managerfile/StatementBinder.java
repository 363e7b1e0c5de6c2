package managerfile;

import java.io.Closeable;

/**
 * Extends Closeable, so implementations can be used in try-with-resources.
 */
public interface StatementBinder extends Closeable {
   
    void bindNull(int paramInt);

    void bindDouble(int paramInt, double paramDouble);

    void bindLong(int paramInt, long paramLong);

    void bindString(int paramInt, String paramString);

    void bindBlob(int paramInt, byte[] data);

}
