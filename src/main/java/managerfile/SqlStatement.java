package managerfile;

/**
 * A compiled statement that binds arguments and then runs.
 */
interface SqlStatement extends StatementBinder {

    /** The number of rows changed. */
    int executeUpdate();

    /** The new row id, or -1 on failure. */
    long executeInsert();
}
