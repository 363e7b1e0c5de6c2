/*
 * Binds typed values to numbered statement parameters and is Closeable, so callers must close it.
 */
package managerfile;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
   
    void bindNull(int index);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] data);

}
