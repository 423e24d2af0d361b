package edu.belsavel.apt.io;

/**
 * Represents one of the types of data that the importer application can handle.
 *
 */
public interface ColumnDataType<T> {

    String nameForUser();

    void validateColumns(ColumnatedDataImporter<?> aImporter);

    boolean matches(DataColumn aDataColumn);

    /**
     * Implementations signal an unparsable value with IllegalArgumentException; validateColumns
     * relies on that to count bad rows.
     */
    T parse(DataColumn aDataColumn, String aValue) throws IllegalArgumentException;

    /**
     * Returns false if this type would expect every value to be unique (e.g. a name).
     */
    default boolean allowsDuplicates() {
        return true;
    }
    
    /**
     * Returns false if this type would not allow empty values.  
     */
    default boolean allowsEmpty() {
        return true;
    }

    /**
     * Used to specialize this further.
     */
    default boolean isValid(T aValue) {
        return true;
    }

    /**
     * Message shown as the warning when isValid rejects a value.
     */
    default String isValidDescription() {
        return "";
    }

}
