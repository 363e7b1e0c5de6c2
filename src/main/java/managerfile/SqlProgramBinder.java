package managerfile;

import android.database.sqlite.SQLiteProgram;

/**
 * Passes each bind call straight to the SQLiteProgram. Indexes are not shifted, so they follow
 * SQLite's 1-based numbering.
 */
class SqlProgramBinder implements StatementBinder {
    private final SQLiteProgram statement;

    SqlProgramBinder(SQLiteProgram sqLiteProgram) {
        this.statement = sqLiteProgram;
    }

    @Override
    public void bindNull(int i) {
        this.statement.bindNull(i);
    }

    @Override
    public void bindLong(int i, long value) {
        this.statement.bindLong(i, value);
    }

    @Override
    public void bindDouble(int i, double value) {
        this.statement.bindDouble(i, value);
    }

    @Override
    public void bindString(int i, String value) {
        this.statement.bindString(i, value);
    }

    @Override
    public void bindBlob(int i, byte[] value) {
        this.statement.bindBlob(i, value);
    }

    @Override
    public void close() {
        // Closes the wrapped statement, which is not usable afterwards.
        this.statement.close();
    }
}
