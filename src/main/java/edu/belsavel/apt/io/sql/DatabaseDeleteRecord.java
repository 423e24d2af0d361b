/*
 * Builds a SQL delete statement from conditions chained onto one record. The plain where overloads
 * store formatted equality values through the inherited put methods, in call order. The operator
 * overloads and the raw variant store an operator and operand per column in a separate map, where
 * a later call for the same column replaces the earlier one. sql() joins the stored values first,
 * then the operator conditions, with " and " after the table name.
 */
package edu.belsavel.apt.io.sql;

import edu.belsavel.apt.utilities.Tuple2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A delete statement built from "where" conditions.
 * <p>
 * Each "where" adds a condition to this record
 *
 * @param <Table>
 */
public class DatabaseDeleteRecord<Table extends DatabaseTable> extends AbstractDatabaseRecord<Table> {
    /**
     * Table whose tableName() follows "delete from"; it is supplied once by the constructor.
     */
    private final Table fTable;

    /**
     * Maps each column to an (operator, operand) pair in first-insertion order; the operand is
     * already SQL text.
     */
    private final Map<String, Tuple2<String, String>> fConditionals = new LinkedHashMap<>();

    /**
     * Marker placed in the operator slot so that getConditionalClause emits the operand with no
     * operator.
     */
    @Deprecated
    private static final String SPECIAL_CONDITIONAL = ":SPECIAL:";

    /**
     * This is called from the superclass constructor before this class's fields exist, so it must
     * not touch them; insertion order makes stored values render in call order.
     */
    @Override
    protected Map<String, String> makeFieldMap() {
        // for sane output
        return new LinkedHashMap<>();
    }

    /**
     * Unlike getColumnNames, which applies the shared key-order sort, this keeps call order.
     */
    public Collection<String> getColumnNamesInsertOrder() {
        return getColumnNamesUnsorted();
    }

    public DatabaseDeleteRecord(Table table) {
        fTable = table;
    }

    /**
     * A null value is dropped by put, so no condition is added.
     */
    public DatabaseDeleteRecord<Table> where(String key, String value) {
        put(key, value);
        return this;
    }

    public DatabaseDeleteRecord<Table> where(String key, Enum<?> value) {
        put(key, value);
        return this;
    }

    /**
     * SqlSpecialValue.NULL renders as "key is NULL", and other values render as "key = value".
     */
    public DatabaseDeleteRecord<Table> where(String key, SqlSpecialValue value) {
        put(key, value);
        return this;
    }

    public DatabaseDeleteRecord<Table> where(String key, Integer value) {
        put(key, value);
        return this;
    }

    public DatabaseDeleteRecord<Table> where(String key, Double value) {
        put(key, value);
        return this;
    }

    public DatabaseDeleteRecord<Table> where(String key, Boolean value) {
        put(key, value);
        return this;
    }

    /**
     * Operands are sorted before joining, so where("visit", "in", 3, 1, 2) gives "visit in (1, 2,
     * 3)"; with no values nothing is stored.
     */
    public DatabaseDeleteRecord<Table> where(String key, String operator, Integer... values) {
        if (values.length > 0) {
            String list = Arrays.stream(values).sorted(Comparator.nullsFirst(Comparator.naturalOrder())).map(AbstractDatabaseRecord::convertToSqlString).collect(Collectors.joining(", "));
            fConditionals.put(key, Tuple2.of(operator, "(" + list + ")"));
        }
        return this;
    }

    public DatabaseDeleteRecord<Table> where(String key, String operator, String... values) {
        if (values.length > 0) {
            // Strings keep their given order and are each formatted by convertToSqlString before
            // being joined inside parentheses.
            String list = Arrays.stream(values).map(AbstractDatabaseRecord::convertToSqlString).collect(Collectors.joining(", "));
            fConditionals.put(key, Tuple2.of(operator, "(" + list + ")"));
        }
        return this;
    }

    public DatabaseDeleteRecord<Table> where(String key, String operator, String value) {
        fConditionals.put(key, Tuple2.of(operator, AbstractDatabaseRecord.convertToSqlString(value)));
        return this;
    }

    /**
     * @param key
     * @param s
     * @return This allows a value to be put in the final sql without any processing or checking
     * (allowing for pseudo-bind variables)
     */
    @Deprecated // caveat emptor
    public DatabaseDeleteRecord<Table> whereSpecialUnsanitized(String key, String s) {
        // The text is stored as given and later emitted directly after the key.
        fConditionals.put(key, Tuple2.of(SPECIAL_CONDITIONAL, s));
        return this;
    }

    @Override
    public String sql() {
        return "delete from " + getTableName() + createWhereClause();
    }

    private String createWhereClause() {
        Collection<String> columnNames = getColumnNamesInsertOrder();
        if (columnNames.isEmpty() && fConditionals.isEmpty()) {
            // this is a seriously dangerous edge case: without conditions the delete covers the whole table
            return "";
        }
        // null field values are compared with "is" rather than "="

        return " where " +
                Stream.concat(columnNames.stream().map(cn -> "%s%s%s".formatted(cn, (fNullFields.contains(cn) ? " is " : " = "), getFieldValue(cn))),
                        fConditionals.entrySet().stream().map(DatabaseDeleteRecord::getConditionalClause))
                        .collect(Collectors.joining(" and "));
    }

    /**
     * Renders "key operator operand"; a marker operator yields "key operand" instead, so ("id",
     * marker, "> 5") gives "id > 5".
     */
    private static String getConditionalClause(Map.Entry<String, Tuple2<String, String>> e) {
        String key = e.getKey();
        String first = e.getValue().getFirst();
        String second = e.getValue().getSecond();
        if (SPECIAL_CONDITIONAL.equals(first)) {
            return key + " " + second;
        }
        return "%s %s %s".formatted(key, first, second);
    }

    @Override
    public Table getTable() {
        return fTable;
    }
}
