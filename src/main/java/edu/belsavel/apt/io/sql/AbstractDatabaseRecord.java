package edu.belsavel.apt.io.sql;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.utilities.FastTreeSet;
import edu.belsavel.apt.utilities.io.SqlFormatter;

import gov.nasa.gsfc.util.MessageLogger;

import java.text.Format;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A mutable object - keys and values can be added and removed.
 * <p>
 * It is also <b>not thread safe</b>
 * @param <Table> the table this record belongs to
 */
public abstract class AbstractDatabaseRecord<Table extends DatabaseTable>
        implements SqlStatement<Table> {
    /**
     * Starting with an empty max-length cast makes the concatenation max-length, so long literals
     * are not cut at the plain varchar limit.
     */
    private static final String VARCHAR_MAX_PREFIX = "cast('' as varchar(max)) + ";
    private static final String NVARCHAR_MAX_PREFIX = "cast('' as nvarchar(max)) + ";

    /**
     * Add a check to see warn the user about strings that will be too long
     * to fit into a varchar column.
     */
    private final static int VARCHAR_TRUNCATION_LIMIT = 8000;

    /**
     * Keyed by class; the base implementation stores one shared list under
     * AbstractDatabaseRecord.class.
     */
    protected static final Map<Class<? extends AbstractDatabaseRecord>, List<String>> sFixedOrderFields = new HashMap<>();
    /**
     * One sorted set per concrete record class, shared by every instance of that class, so it
     * holds every key any instance has used.
     */
    private static final Map<Class<? extends AbstractDatabaseRecord>, SortedSet<String>> sSortedFields = new HashMap<>();

    /**
     * Keys stored as the NULL special value; inserts leave them out and deletes compare them with
     * "is".
     */
    protected final Set<String> fNullFields = new HashSet<>();

    /**
     * @see #getColumnNames()
     */
    protected final Comparator<String> fKeyOrderComparator;

    /**
     * No lookup is applied: specifically, {@link #get(String)} will <b>not</b>
     * perform keyMap translation - so be careful
     */
    private final Map<String, String> fFieldMap;

    private final SortedSet<String> fStaticSortedFields;

    protected Map<String, String> makeFieldMap() {
        return new HashMap<>();
    }

    /**
     * The comparator must exist before the shared sorted set is created, because the first
     * instance of a class builds that set with it.
     */
    protected AbstractDatabaseRecord() {
        fKeyOrderComparator = makeKeyOrderComparator();
        fFieldMap = makeFieldMap();
        // Later instances reuse the first instance's comparator, so the key order must not depend
        // on per-instance state.
        fStaticSortedFields = sSortedFields.computeIfAbsent(getClass(), c -> new FastTreeSet<>(fKeyOrderComparator));
    }

    public static String convertToSqlString(String s) {
        return convertToSqlString(s, false);
    }

    /**
     * Formats for SQL Server; with encodingUnicode true, the literal is formatted as a Unicode
     * string.
     */
    public static String convertToSqlString(String s, boolean encodingUnicode) {
        return SqlFormatter.get(SqlFormatter.DBType.SQLSERVER).formatString(s, encodingUnicode);
    }

    /**
     * Unboxes, so a null Boolean throws; the put overload checks for null first.
     */
    public static String convertToSqlString(Boolean b) {
        return (b ? "Y" : "N");
    }

    protected static String convertToSqlString(Integer i) {
        return (i != null) ? Integer.toString(i) : null;
    }

    protected static String convertToSqlString(Double d) {
        return (d != null) ? Double.toString(d) : null;
    }

    protected static String convertToSqlString(Double d, String s) {
        return (d != null) ? String.format(s, d) : null;
    }

    protected static String convertToSqlString(Double d, Format format) {
        return (d != null) ? format.format(d) : null;
    }

    /**
     * Enable subclasses to apply logic (like {@link MultiValueDatabaseRecord.DatabaseRecordValues})
     * to these values
     *
     * @param key
     * @param fieldMapKey the already formatted value
     */
    protected void putFieldMap(String key, String fieldMapKey) {
        // A null formatted value is never stored, so most put calls with null leave the key absent
        // rather than writing SQL null.
        if (fieldMapKey != null) {
            // Adding to the shared set first keeps the key available to the sorted column order of
            // every record of this class.
            fStaticSortedFields.add(key);
            fFieldMap.put(key, fieldMapKey);
            fNullFields.remove(key);
        }
    }

    public void put(String key, Enum<?> s) {
        if (s != null) {
            put(key, s.name());
        }
    }

    /**
     * Both special values are stored unquoted, e.g. SYSDATETIMEOFFSET() or NULL.
     */
    public void put(String key, SqlSpecialValue s) {
        putFieldMap(key, s.sqlName());
        if (s == SqlSpecialValue.NULL) {
            fNullFields.add(key);
        }
    }

    public void put(String key, String s) {
        if (s != null) {
            checkPotentialTruncation(key, s);
            putFieldMap(key, convertToSqlString(s));
        }
    }

    /**
     * By default, SqlServer treats strings as varchar, limited to 8k. This means any string
     * that length (counted in characters) will be truncated as it's loaded in. Issue a warning
     * if we detect a string of that length.
     * Note that the get/put/putFieldMap methods do additional handling of strings that
     * overflow in <code>put(SqlVarcharColumn column...)</code> and then
     * in <code>putAsVarcharMax</code> and <code>putTruncated</code>.
     *
     * @param columnName
     * @param value
     */
    private void checkPotentialTruncation(String columnName, String value) {
        // Counted in characters: a string of 8001 characters warns, one of 8000 does not. Only a
        // warning; the value is stored whole.
        if (value.length() > VARCHAR_TRUNCATION_LIMIT) {
            MessageLogger.getInstance().writeWarning(
                    this, String.format("Column %s has a value of length %d which may be truncated on load",
                                columnName, value.length()));
        }
    }

    /**
     * Use this method to prevent database from attempting to cast entire result-set into a single string
     * (rather, cast each individual to string).
     *
     * @param key
     * @param s
     * @param encodingUnicode
     */
    public void putAsVarcharMax(String key, String s, boolean encodingUnicode) {
        if (s != null) {
            // Example: ("k", "abc", true) stores the nvarchar cast prefix followed by the
            // Unicode-formatted literal for abc.
            putFieldMap(key, String.format("%s%s", (encodingUnicode) ? NVARCHAR_MAX_PREFIX : VARCHAR_MAX_PREFIX, convertToSqlString(s, encodingUnicode)));
        }
    }

    /**
     * @param key
     * @param s             note that the value may be altered (truncated)
     * @param maxStringSize
     * @return true if value was altered
     */
    public boolean putTruncated(String key, String s, int maxStringSize) {
        if (s == null) {
            return false;
        }

        // Example: "abcdef" with a maximum of 4 stores "abcd" and returns true; a string of
        // exactly 4 characters is stored unchanged.
        boolean truncate = (s.length() > maxStringSize);
        String tOut = (truncate) ? s.substring(0, maxStringSize) : s;
        assert !truncate || (tOut.length() == maxStringSize);

        // Goes through put(String, String), so the truncation warning still fires when the maximum
        // is above 8000.
        put(key, tOut);

        return truncate;
    }

    /**
     * @param fieldName
     * @param value
     * @param encodeUnicode should be true for field that can accept unicode values - currently
     *                      this IS NOT the default
     */
    public void put(String fieldName, String value, boolean encodeUnicode) {
        if (value != null) {
            putFieldMap(fieldName, SqlFormatter.get(SqlFormatter.DBType.SQLSERVER).formatString(value, encodeUnicode));
        }
    }

    public void put(String key, Integer i) {
        if (i != null) {
            putFieldMap(key, convertToSqlString(i));
        }
    }

    public void put(String key, Double d) {
        if (d != null) {
            putFieldMap(key, convertToSqlString(d));
        }
    }

    public void put(SqlVarcharColumn varcharColumn, String s) {
        if (s != null) {
            // Truncate strings longer than the column length.
            String truncatedString = s.substring(0, Math.min(s.length(), varcharColumn.length()));
            putFieldMap(varcharColumn.name(), convertToSqlString(truncatedString));
        }
    }

    public void put(SqlFormattedColumn formattedColumn, Double d) {
        if (d != null) {
            put(formattedColumn.name(), d, formattedColumn.formatter());
        }
    }

    public void put(String key, Double d, String s) {
        if (d != null) {
            putFieldMap(key, convertToSqlString(d, s));
        }
    }

    public void put(String key, Double d, Format format) {
        if (d != null) {
            putFieldMap(key, convertToSqlString(d, format));
        }
    }

    public void putRoundedUp(String key, Double d) {
        if (d != null) {
            // Negative values throw IllegalArgumentException; 2.1 is stored as 3 and 0.0 as 0.
            Preconditions.checkArgument(d >= 0.0d);
            // The int cast saturates at Integer.MAX_VALUE for very large values.
            putFieldMap(key, convertToSqlString((int) Math.ceil(d)));
        }
    }

    public void put(String key, Boolean b) {
        if (b != null) {
            // Stored as a quoted string literal, 'Y' or 'N'.
            put(key, convertToSqlString(b));
        }
    }

    /**
     * @param key
     * @return the already formatted value for the given key
     */
    public String get(String key) {
        return fFieldMap.get(key);
    }

    public String remove(String key) {
        fNullFields.remove(key);
        return fFieldMap.remove(key);
    }

    /**
     * Returns a <u>sorted</u> set of values
     *
     * @return
     */
    @Override
    public Collection<String> getColumnNames() {
        // The sorted set is shared by all records of this class, so keep only this record's fields.
        return fStaticSortedFields.stream().filter(fFieldMap::containsKey).toList();
    }

    protected Stream<String> getColumnValues() {
        // Values come out in the same sorted order as getColumnNames, because both walk the shared
        // set.
        return fStaticSortedFields.stream().map(fFieldMap::get).filter(Objects::nonNull);
    }

    /**
     * Used by {@link DatabaseDeleteRecord}
     *
     * @return
     */
    protected Collection<String> getColumnNamesUnsorted() {
        // Only this record's keys; the order depends on the map made by makeFieldMap.
        return fFieldMap.keySet();
    }

    protected void cloneValuesFrom(AbstractDatabaseRecord<Table> source) {
        // we've "downcast" these collections - but if subclasses downcast the return type...
        // then this has the potential to BREAK (in much the same way that {#link #equals(Object)}) would break
        // in this event
        // but, for now, such logic is fine
        fFieldMap.putAll(source.fFieldMap);
    }

    @Override
    public String getFieldValue(String key) {
        return fFieldMap.get(key);
    }

    /**
     * Insert into {@literal <tableName> ( <keyName>, ... ) values ( <keyValue>, ... )}
     *
     * @return a fully expanded, ready to execute statement
     */
    @Override
    public String createInsertSqlStatement() {
        // NULL-valued columns are left out entirely, so the database applies its own default or
        // null for them.
        List<String> keys = getColumnNames().stream().filter(n -> !fNullFields.contains(n)).toList();

        String columns = String.join(", ", keys);
        String values = String.join(", ", keys.stream().map(fFieldMap::get).toList());

        return "insert into %s ( %s ) values ( %s )".formatted(getTableName(), columns, values);
    }

    /**
     * Wrap the normal insert with an existence check.
     *
     * @return a fully expanded, ready to execute statement
     */
    public String createConditionalInsertSqlStatement() {
        // The existence check includes NULL columns, compared with "is" so that they can match.
        String columnValues = getColumnNames().stream()
                .map(n -> (fNullFields.contains(n) ? "%s is %s" : "%s=%s").formatted(n, fFieldMap.get(n)))
                .collect(Collectors.joining(" and "));

        return "if not exists (select * from %s where %s)\n%s".formatted(getTableName(), columnValues, createInsertSqlStatement());
    }

    /**
     * Sort all of these fields ahead of any others
     *
     * @return
     */
    protected List<String> getFixedOrderFields() {
        // Every subclass that does not override this shares the single list stored under the base
        // class.
        return sFixedOrderFields.computeIfAbsent(AbstractDatabaseRecord.class,
                c -> List.of("program", "execution_plan", "pass_plan", "observation_specification",
                        "segment", "segment_id", "visit_id", "observation", "visit", "exposure"));
    }

    /**
     * Ordering: fixed fields by list position, then the tail rank, then names with paired words
     * rewritten so pairs sort next to each other.
     */
    protected final Comparator<String> makeKeyOrderComparator() {
        List<String> list = getFixedOrderFields();
        if (list == null || list.isEmpty()) {
            // Other keys get MIN_VALUE, so they sort ahead of keys ending in a listed tail.
            return Comparator.comparingInt(this::tailKeysLast).thenComparing(this::likeFieldsTogether);
        }
        return Comparator.comparingInt(this::fixedOrderFieldsFirst).thenComparingInt(this::tailKeysLast).thenComparing(this::likeFieldsTogether);
    }

    /**
     * @param s
     * @return the index of it in {@link #getFixedOrderFields()} OR {@link Integer#MAX_VALUE}
     * if it is not in that list.
     * This ensures that fixed order fields are sorted ahead of any others
     */
    protected int fixedOrderFieldsFirst(String s) {
        int out = getFixedOrderFields().indexOf(s);
        // Keys that are not in the list sort after all fixed fields.
        return out == -1 ? Integer.MAX_VALUE : out;
    }

    /**
     * @param s
     * @return the index of the tail that s ends with in {@link #tailKeysForComparator()} or {@link Integer#MIN_VALUE}
     */
    protected final int tailKeysLast(String s) {
        List<String> tails = tailKeysForComparator();
        for (int i = 0; i < tails.size(); i++) {
            if (s.endsWith(tails.get(i))) {
                return i;
            }
        }
        // Keys with no listed tail rank ahead of every tailed key; "duration" comes before
        // "time_charged".
        return Integer.MIN_VALUE;
    }

    protected List<String> tailKeysForComparator() {
        return sTailKeysForComparator;
    }

    protected String likeFieldsTogether(String s) {
        Matcher matcher = sLikeFieldsPattern.matcher(s);
        // Only the first whole-word match is rewritten; the text before it is kept as it is.
        if (matcher.find()) {
            String m = matcher.group(1);
            String out = sLikeFieldsReplacements.get(m);
            assert out != null;
            StringBuilder buffer = new StringBuilder();
            // Example: "target_dec_offset" sorts as "target_ra_offset::2", just after
            // "target_ra_offset".
            matcher.appendReplacement(buffer, out);
            matcher.appendTail(buffer);
            return buffer.toString();
        }
        return s;
    }

    /**
     * Matches the second key of each grouped pair as a whole "_"-separated word, together with
     * the rest of the key (the "tail"), so that it can be rewritten relative to the first key
     * and sorted next to it.
     * <p>
     * The regex matches regardless of the presence or absence of the tail
     */
    private static final Pattern sLikeFieldsPattern;

    private static final Map<String, String> sLikeFieldsReplacements = new LinkedHashMap<>();

    static {
        groupLikeFieldKeys("ra", "dec");
        groupLikeFieldKeys("min", "max");
        groupLikeFieldKeys("row", "column");
        groupLikeFieldKeys("rows", "columns");
        groupLikeFieldKeys("v2", "v3");
        sLikeFieldsPattern = finishLikeFieldsPattern();
    }

    private static void groupLikeFieldKeys(String s1, String s2) {
        Preconditions.checkArgument(!sLikeFieldsReplacements.containsKey(s1));
        Preconditions.checkArgument(!sLikeFieldsReplacements.containsKey(s2));
        // Only the second key is mapped; the first key already sorts in place and "::2" puts the
        // pair's second key after it.
        sLikeFieldsReplacements.put(s2, "%s${tail}::2".formatted(s1)); // return all relative to the first (regardless of which was provided)
    }

    private static Pattern finishLikeFieldsPattern() {
        return Pattern.compile(sLikeFieldsReplacements.keySet().stream()
                .collect(Collectors.joining("|", "(?<=^|_)(", ")(?=$|_)(?<tail>.*)")));
    }

    public static final List<String> sTailKeysForComparator = List.of("duration", "time_charged");

    @Override
    public boolean equals(Object o) {
        // it's - well - ok to define equality over mutable things, just be damn certain something doesn't change value
        // and end up in a set where it no longer resolves to a single thing.
        // A little bit of "caveat emptor".
        if (o instanceof AbstractDatabaseRecord<?> that) {
            // DOWNCAST - see comment at #cloneValuesFrom(AbstractDatabaseRecord<Table>)
            return (that.getClass() == this.getClass() && fFieldMap.equals(that.fFieldMap));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Changes whenever a value is put, so do not mutate a record while it is in a hash set or
        // map.
        return fFieldMap.hashCode();
    }
}
