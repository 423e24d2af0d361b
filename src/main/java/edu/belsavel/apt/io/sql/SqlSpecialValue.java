package edu.belsavel.apt.io.sql;

/**
 * Some fields shouldn't be quoted...
 */
public enum SqlSpecialValue {
    /**
     * The SQL null value
     */
    NULL(false),
    /**
     * The SYSDATETIMEOFFSET() function
     */
    SYSDATETIMEOFFSET(true);

    private final boolean fFunction;

    SqlSpecialValue(boolean function) {
        fFunction = function;
    }

    public String sqlName() {
        // Example: NULL renders as NULL, SYSDATETIMEOFFSET renders as SYSDATETIMEOFFSET().
        return (fFunction) ? super.name() + "()" : super.name();
    }
}
