/*
 * Adapts an Android SQLite program to the StatementBinder interface by forwarding each bind with
 * its index unchanged. Indexes therefore follow SQLite's rule of starting at 1. close closes the
 * wrapped program.
 */
package managerfile;

import android.database.sqlite.SQLiteProgram;

class SqlProgramBinder implements StatementBinder {
    private final SQLiteProgram statement;

    SqlProgramBinder(SQLiteProgram sqLiteProgram) {
        this.statement = sqLiteProgram;
    }

    @Override
    public void bindNull(int index) {
        this.statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        this.statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        this.statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.statement.bindBlob(index, value);
    }

    @Override
    public void close() {
        this.statement.close();
    }
}
