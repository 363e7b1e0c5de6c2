/*
 * Adapts an Android SQLiteStatement to SqlStatement and also passes it to SqlProgramBinder;
 * updates return the affected row count, and inserts return the new row id or -1 on failure.
 */
package managerfile;

import android.database.sqlite.SQLiteStatement;

class SqliteStatementWrapper extends SqlProgramBinder
        implements SqlStatement {
    private final SQLiteStatement statement;

    SqliteStatementWrapper(final SQLiteStatement sQLiteStatement) {
        super(sQLiteStatement);
        this.statement = sQLiteStatement;
    }

    @Override
    public int executeUpdate() {
        return this.statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return this.statement.executeInsert();
    }
}
