package edu.belsavel.apt.io.sql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Supports the following syntax:
 * {@literal insert into <tableName> ( keyName, ... ) values ( keyValue, ... ), ( keyValue, ...), ...}
 * <p>
 * Values are NOT checked - for example, each grouping should contain
 * {@literal key1, ... } in the SAME order - or have the SAME keys...
 * so - care MUST be taken
 *
 * @param <Table>
 */
public abstract class MultiValueDatabaseRecord<Table extends DatabaseTable> extends AbstractDatabaseRecord<Table> {
    public static final String SQL_INSERT_VALUES_PROPERTY = "sql.insert.values";
    /**
     * This is the current limit on the number of values that SqlServer will accept
     * <p>
     * This can be configured via {@link #SQL_INSERT_VALUES_PROPERTY}
     */
    private static final int SQL_INSERT_VALUES = 1000;

    /**
     * Does NOT provide any validation that the contents are properly aligned between/amongst themselves
     * This internal use only (externally exposed if {@link #newValues} and {@link #stream}
     * are used
     * Do not modify this list
     */
    protected final ArrayList<DatabaseRecordValues> fValues = new ArrayList<>();

    /**
     * The union of the columns used by any row; a row without one of them renders SQL null.
     */
    protected final Set<String> fValueColumnNames = new HashSet<>();

    public List<DatabaseRecordValues> getValues() {
        return Collections.unmodifiableList(fValues);
    }

    public DatabaseRecordValues newValues() {
        DatabaseRecordValues v = new DatabaseRecordValues();
        fValues.add(v);
        return v;
    }

    public int getRowCounter() {
        return fValues.size();
    }

    public boolean isEmpty() {
        return fValues.isEmpty();
    }

    /**
     * Sorts the value columns with the key order comparator and starts a new insert
     * statement every record limit rows
     */
    @Override
    public String createInsertSqlStatement() {
        StringBuffer buf = new StringBuffer();

        int limit = getRecordLimit();

        int i = 0;

        List<String> values = fValueColumnNames.stream().sorted(fKeyOrderComparator).toList();
        for (DatabaseRecordValues dr : fValues) {
            // Example: a limit of 1000 with 2500 rows gives three statements, holding 1000, 1000
            // and 500 rows.
            if ((i % limit) == 0) {
                if (i != 0) {
                    buf.append("\n\n");
                }
                appendInsert(buf, values);
            }
            // Only the first row after each insert header has no leading comma.
            appendValues(buf, dr, values, (i % limit) == 0);

            i += 1;
        }

        return buf.toString();
    }

    private Integer getRecordLimit() {
        return Integer.getInteger(SQL_INSERT_VALUES_PROPERTY, SQL_INSERT_VALUES);
    }

    /**
     * For example, with columns key1, key2 and value columns key3, key4, this will render
     * {@literal insert into tableName ( key1, key2, key3, key4 ) values}
     *
     * @param buffer
     * @param keysToAdd
     */
    private void appendInsert(StringBuffer buffer, List<String> keysToAdd) {
        // Shared columns come first in sorted order, then the per-row columns, matching the order
        // in appendValues.
        String keys = Stream.concat(getColumnNames().stream(), keysToAdd.stream()).collect(Collectors.joining(", "));
        buffer.append("insert into %s ( %s ) values".formatted(getTableName(), keys));
    }

    /**
     * For example, if the current values are (value1, value2, value3, null) - note nulls ARE rendered and SHOULD be handled by db
     * this will render
     * {@literal ( value1, value2, value3, null )}
     * if someOriginalRow is true, or
     * {@literal , ( value1, value2, value3, null )}
     * Note the leading ","
     *
     * @param buffer
     * @param dr
     * @param appendValues
     * @param someOriginalRow
     */
    private void appendValues(StringBuffer buffer, DatabaseRecordValues dr, List<String> appendValues, boolean someOriginalRow) {
        String insertionStart = (someOriginalRow ? "\n ( " : ",\n ( ");
        // A missing value renders as the text null through joining, which SQL reads as a null.
        buffer.append(Stream.concat(getColumnValues(), appendValues.stream().map(dr::get)).collect(Collectors.joining(", ", insertionStart, " )")));
    }

    /**
     * Each stream entry will contain (at most) the record limit
     * (by default {@link #SQL_INSERT_VALUES}) of values to be loaded, so a large number of
     * {@link #fValues} is rendered as several smaller insert statements rather than one VERY large string.
     *
     * @return
     */
    @Override
    public Stream<SqlStatement<Table>> stream() {
        if (fValues.isEmpty()) {
            return Stream.of();
        }

        int limit = getRecordLimit();
        // Each wrapper covers a slice of rows: index 1 with limit 1000 covers rows 1000 to 1999.
        return IntStream.range(0, (int) Math.ceil((double) fValues.size() / (double) limit)).mapToObj(so -> new WrapperMultiValuedDatabaseRecord<>(so, limit, this));
    }

    public class DatabaseRecordValues extends AbstractDatabaseRecord<Table> {
        @Override
        protected void putFieldMap(String key, String v) {
            if (v != null) {
                super.putFieldMap(key, v);
                // Registers the column with the parent so that every row renders it.
                fValueColumnNames.add(key);
            }
        }

        @Override
        public String sql() {
            return createInsertSqlStatement();
        }

        @Override
        public Table getTable() {
            return MultiValueDatabaseRecord.this.getTable();
        }
    }

    /**
     * A copy of the parent, but with the {@link MultiValueDatabaseRecord#fValues}
     * being only the values appropriate when streaming in multiples of the record limit
     *
     * @param <T>
     */
    private static class WrapperMultiValuedDatabaseRecord<T extends DatabaseTable> extends MultiValueDatabaseRecord<T> {
        private final T table;

        private final MultiValueDatabaseRecord<T> fParent;

        public WrapperMultiValuedDatabaseRecord(int streamCount, int limit, MultiValueDatabaseRecord<T> parent) {
            table = parent.getTable();
            fParent = parent;

            int start = streamCount * limit;

            // The wrapper shares the parent's row objects, so rows changed after streaming show up
            // in its SQL.
            fValues.addAll(parent.fValues.subList(start, Math.min(start + limit, parent.fValues.size())));
            assert !fValues.isEmpty();

            fValueColumnNames.addAll(parent.fValueColumnNames);
            cloneValuesFrom(fParent);
        }

        @Override
        public Collection<String> getColumnNames() {
            // Delegates so the header and shared values match the parent exactly.
            return fParent.getColumnNames();
        }

        @Override
        protected Stream<String> getColumnValues() {
            return fParent.getColumnValues();
        }

        @Override
        public T getTable() {
            return table;
        }
    }

    /**
     * Since this is mutable - at any point
     *
     * @param o
     * @return super and the lists match up
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiValueDatabaseRecord<?> dmv) {
            // Compares rows in order, so the same rows in another order are not equal.
            return super.equals(dmv) && fValues.equals(dmv.fValues);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + fValues.hashCode();
    }

}
