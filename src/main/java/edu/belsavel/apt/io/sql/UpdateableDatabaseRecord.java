/*
 * Builds SQL text for changing an existing table row, from the table name, column names and field
 * values that a SqlStatement exposes. A simple update puts every non-key column in the set list
 * and every key column in the where clause. The update-or-insert and insert-if-needed forms wrap
 * the record's statements in an existence check on the key columns. The decorators wrap one
 * record, forward its table and column data, and choose which statement their sql() returns.
 */
package edu.belsavel.apt.io.sql;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Defines the methods required in order for a record to be updated in the database.
 * These methods are not all necessary for inserting records.
 */
public interface UpdateableDatabaseRecord<Table extends DatabaseTable> extends SqlStatement<Table> {

    /**
     * @return The SQL required to update all the records for a particular instance of this class.
     */
    String createUpdateSqlStatement();

    /**
     * @return The SQL that updates the record if it exists and inserts it otherwise.
     */
    String createUpdateOrInsertSqlStatement();

    /**
     * InsertIfNeededDecorator calls this no-argument form, so a record used with that decorator
     * must override it to avoid the exception.
     */
    default String createInsertIfNeededSqlStatement() {
        throw new UnsupportedOperationException("Unsupported Operation");
    }

    /**
     * Creates a simple SQL Update statement using the given columns as the keys in the where clause.
     * All other columns are updated based on the values in the record.
     */
    default String createSimpleUpdateStatement(String... newColumnsToUpdate) {
        // Given columns [id, name, qty] and key "id", the result is "update T set name=A, qty=B
        // where id = C", with each value pasted exactly as getFieldValue returns it. With no keys,
        // every column is set and no where clause is added.
        return createUpdateStatementPrefix()
            + createUpdateStatementValues(newColumnsToUpdate)
            + createWhereClause(newColumnsToUpdate);
    }

    default String createUpdateStatementPrefix() {
        return "update " + getTableName() + " set ";
    }

    default String createUpdateStatementValues(String... newColumnsToUpdate) {
        return getValueColumnsToUpdate(Arrays.asList(newColumnsToUpdate))
            .stream()
            .map(columnName -> columnName + "=" + getFieldValue(columnName))
            .collect(Collectors.joining(", "));
    }

    /**
     * Matching is exact string equality, and the order of getColumnNames is kept in the set list.
     */
    default List<String> getValueColumnsToUpdate(List<String> keys) {
        return getColumnNames()
            .stream()
            .filter(s -> !keys.contains(s))
            .toList();
    }

    /**
     * With no key columns, an empty string is returned, so callers' existence checks select from
     * the whole table.
     */
    default String createWhereClause(String... newColumnsToUpdate) {
        if (newColumnsToUpdate.length == 0) {
            return "";
        } else {
            return " where " + Stream.of(newColumnsToUpdate)
                .map(columnName -> columnName + " = " + getFieldValue(columnName))
                .collect(Collectors.joining(" and "));
        }
    }

    /**
     * A call with no arguments resolves to the abstract no-argument method above, not to this
     * overload. The update branch uses createUpdateSqlStatement, not createSimpleUpdateStatement.
     */
    default String createUpdateOrInsertSqlStatement(String... whereColumns) {
        final String sql = "if exists (select * from " + getTableName() + createWhereClause(whereColumns) + ")\n  " +
                           createUpdateSqlStatement() +
                           "\n" +
                           "else\n  " +
                           createInsertSqlStatement();

        return sql;
    }

    default String createInsertIfNeededSqlStatement(String... whereColumns) {
        return "if not exists (select * from " + getTableName() + createWhereClause(whereColumns) + ")\n  "
               + createInsertSqlStatement();

    }

    /**
     * The private constructor means only the classes nested in this interface can extend it.
     */
    abstract class DatabaseRecordDecorator<T extends DatabaseTable> implements SqlStatement<T> {
        protected final UpdateableDatabaseRecord<T> record;

        private DatabaseRecordDecorator(UpdateableDatabaseRecord<T> record) {
            this.record = record;
        }

        @Override
        public String createInsertSqlStatement() {
            return record.createInsertSqlStatement();
        }

        @Override
        public T getTable() {
            return record.getTable();
        }

        @Override
        public Collection<String> getColumnNames() {
            return record.getColumnNames();
        }

        @Override
        public String getFieldValue(String columnName) {
            return record.getFieldValue(columnName);
        }
    }

    /**
     * Writes the record as a plain update.
     */
    final class UpdateDecorator<T extends DatabaseTable> extends DatabaseRecordDecorator<T> {
        public UpdateDecorator(UpdateableDatabaseRecord<T> record) {
            super(record);
        }

        @Override
        public String sql() {
            return record.createUpdateSqlStatement();
        }

    }

    /**
     * Writes the record as an update-or-insert.
     */
    final class UpdateOrInsertDecorator<T extends DatabaseTable> extends DatabaseRecordDecorator<T> {
        public UpdateOrInsertDecorator(UpdateableDatabaseRecord<T> record) {
            super(record);
        }

        @Override
        public String sql() {
            return record.createUpdateOrInsertSqlStatement();
        }
    }

    /**
     * Writes the record as an insert that runs only when no matching row exists.
     */
    final class InsertIfNeededDecorator<T extends DatabaseTable> extends DatabaseRecordDecorator<T> {
        public InsertIfNeededDecorator(UpdateableDatabaseRecord<T> record) {
            super(record);
        }

        @Override
        public String sql() {
            return record.createInsertIfNeededSqlStatement();
        }
    }

}
