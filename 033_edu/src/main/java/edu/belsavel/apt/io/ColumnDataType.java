package edu.belsavel.apt.io;

/**
 * This class represents a particular type of data that appears in a column of data (such as right ascension).
 * <p>
 * It has three responsibilities:
 * <ul>
 *     <li>validateColumns:  To summarize if any of these columns appears sensible</li>
 *     <li>matches:  To be able to look at a data column and determine if it contains this type of data</li>
 *     <li>turn a string into this type of data</li>
 * </ul>
 * <p>
 * Guiding principles:
 * <ul>
 *     <li>Instances of this class are stateless</li>
 *     <li>AbstractColumnDataType can be used to get a lot of this class's functionality for free</li>
 *     <li>It's possible that parsing will go differently than validation has predicted (that's why it can throw illegal argument exceptions).  Beware!</li>
 * </ul>
 *
 */
public interface ColumnDataType<T> {

    /**
     * The name for this particular column type
     */
    String nameForUser();

    /**
     * Use the column data to check if these columns are appropriate (plus do a little of whatever additional validation helps the user)
     */
    void validateColumns(ColumnatedDataImporter importer);

    /**
     * Whether the column's name identifies it as containing this type of data
     */
    boolean matches(DataColumn col);

    /**
     * Implementations may throw IllegalArgumentException for a value that validateColumns judged
     * acceptable. Callers must handle that exception at parse time.
     */
    T parse(DataColumn column, String value) throws IllegalArgumentException;


}
