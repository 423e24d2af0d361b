package edu.belsavel.apt.io.sql;

import java.util.Collection;
import java.util.stream.Stream;

public interface SqlStatement<Table extends DatabaseTable> {
    /**
     * In general the same as {@link #createInsertSqlStatement()}
     *
     * @return
     */
    default String sql() {
        return createInsertSqlStatement();
    }

    /**
     * This should NOT throw exceptions
     * ...lots and lots of things will call {@link #sql()} - THIS may return bad sql.
     * Layers on top of this (the things that load sql into the database) - SHOULD be throwing SqlExceptions.
     *
     * @return sql string ready for loading into db
     */
    String createInsertSqlStatement();

    Table getTable();

    /**
     * Not all implementations return a sensibly sorted collection here
     *
     * @return
     */
    Collection<String> getColumnNames();

    /* straight from the map for any column */
    String getFieldValue(String key);

    /**
     * @return the table name this will be loaded into / deleted from
     */
    default String getTableName() {
        // Must be the exact SQL name; it is placed into the statement without quoting.
        return getTable().tableName();
    }

    /**
     * One statement by default; multi-row records split into several statements to stay within the
     * row limit.
     */
    default Stream<SqlStatement<Table>> stream() {
        return Stream.of(this);
    }
}
