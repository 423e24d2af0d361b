package edu.belsavel.apt.io;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * An abstraction for a data type with support for automated parsing.
 *
 * To try to convert a {@link DataColumn} to this type, call the parse method.
 */
public abstract class AbstractColumnDataType<T> implements ColumnDataType<T> {

    /**
     * Each entry is stripped as a literal substring before matching, so "Right_Ascension" and
     * "right ascension" both reduce to "RightAscension" and "Rightascension" and then match
     * case-insensitively.
     */
    private static final Iterable<String> PUNCTUATION_TO_IGNORE = ImmutableList.of(" ", "_", ".", "/", "-", ",", "\\", "(", ")", "\t");

    private static final Function<String, String> NORMALIZATION_FUNCTION = new Function<String, String>() {
        @Override
        public String apply(String str) {
            return normalizeForMatching(str);
        }
    };

    private final boolean fMustBeUniquelySelected;
    private final boolean fMustSelect;
    private final String fName;
    private List<String> fNamesToMatchAgainst;


    /**
     * The full name is always the first entry in the match list, ahead of the aliases. A column
     * therefore matches on either the name or any alias once punctuation is removed.
     */
    public AbstractColumnDataType(String name, boolean mustSelect, boolean mustBeUniquelySelected, String... aliases) {
        fName = name;
        fMustSelect = mustSelect;
        fMustBeUniquelySelected = mustBeUniquelySelected;
        //The normalization function is applied to the aliases, and the full name is added:
        fNamesToMatchAgainst = ImmutableList.<String>builder().add(normalizeForMatching(name)).addAll(Iterables.transform(Arrays.asList(aliases), NORMALIZATION_FUNCTION)).build();
    }

    //The name displayed on the top of the column
    @Override
    public String nameForUser() {
        return fName;
    }

    //For any validation that's specific to this column data type, override this method
    @Override
    public void validateColumns(ColumnatedDataImporter importer) {
        List<DataColumn> columns = importer.getColumns(this);
        //Add/Remove the notify diagnostic if they're missing one of the columns:
        boolean lProblem = fMustSelect && columns.size() <= 0;
        DiagnosticManager.ensureDiagnostic(importer, this, "", Severity.ERROR, this + " must be selected.", null, lProblem);

        //Remove diagnostics about why we couldn't parse the columns, so they're fresh:
        final String parseErrorName = "Unparsable Row " + this;
        // Diagnostics are cleared on every column, not just this type's columns. Otherwise a
        // column that was reassigned to another type would keep a stale parse error from this
        // type.
        for (DataColumn column : importer.getColumns()) {
            column.removeDiagnostic(parseErrorName);
            // A column with no type can no longer be part of a duplicate, so its duplicate
            // diagnostic is cleared here. The loop below only reaches columns that are currently
            // assigned to this type.
            if (column.getColumnType() == null) {
                column.removeDiagnostic(CosiFieldDiagnosticText.CANT_DUPLICATE_COLUMN_TYPE);
            }
        }

        //Iterate through all the data columns, if it's a problem, add a diagnostic to the offending column:
        boolean msgNamesColumn;
        for (DataColumn column : columns) {
            msgNamesColumn = columns.size() > 1;
            // The duplicate error is set on each column only when this type requires a unique
            // column and two or more columns hold it. It is cleared again once the type drops back
            // to a single column.
            DiagnosticManager.ensureDiagnostic(column, CosiFieldDiagnosticText.CANT_DUPLICATE_COLUMN_TYPE, "", Severity.ERROR, fMustBeUniquelySelected && msgNamesColumn, new Object[]{this, "is selected for multiple columns."});
            boolean lFoundBadEntry = false;
            boolean lFoundGoodEntry = false;
            for (String columnValue : column.getColumnData()) {
                try {
                    parse(column, columnValue);
                    lFoundGoodEntry = true;
                }
                catch (IllegalArgumentException ex) {
                    lFoundBadEntry = true;
                }
                // Scanning stops as soon as both outcomes have been seen, because later rows
                // cannot change which diagnostic applies. This matters for long columns.
                if (lFoundBadEntry && lFoundGoodEntry) {
                    break;
                }
            }
            //Make it an error if none of them even parsed, or a warning if some did
            if (lFoundGoodEntry) {
                //This has it's own diagnostic that de-duplicates (so the entire table isn't a wash of errors)
                DiagnosticManager.ensureDiagnostic(column, parseErrorName, "", Severity.WARNING, "Some of the data in this column can't be parsed as a " + this, null, lFoundBadEntry);
            }
            else {
                // The flag is lFoundBadEntry, so a column made only of empty cells gets no error.
                // Those cells parse to null without any good entry being recorded.
                DiagnosticManager.ensureDiagnostic(column, parseErrorName, "", Severity.ERROR, "None of the data in this column could be identified as a " + this, null, lFoundBadEntry);
            }
        }
    }

    @Override
    public String toString() {
        return nameForUser();
    }

    @Override
    public final T parse(DataColumn column, String value) throws IllegalArgumentException {
        // Empty and null cells return null and are never passed to parseProtected. Blank cells
        // therefore never count as parse failures.
        if (value == null || value.isEmpty()) {
            return null;
        }
        else {
            try {
                return parseProtected(value);
            }
            catch (IllegalArgumentException ex) {
                // The message names the column and the value. The subtype's original exception is
                // kept as the cause.
                throw new IllegalArgumentException(
                        "The column named \"" + column.getColumnName() + "\" contained the value " + value + " which does not appear to be a " + nameForUser() + ".",
                        ex
                );
            }
        }
    }

    /**
     * Subtypes must signal a value they cannot convert by throwing IllegalArgumentException. Other
     * exception types escape both parse and validateColumns.
     */
    protected abstract T parseProtected(String value) throws IllegalArgumentException;

    @Override
    public boolean matches(DataColumn column) {
        return matchesName(column.getColumnName());
    }

    public boolean matchesName(String name) {
        final String normalizedTitle = normalizeForMatching(name);
        return FluentIterable.from(fNamesToMatchAgainst).anyMatch(new Predicate<String>() {
            @Override
            public boolean apply(String input) {
                return input.equalsIgnoreCase(normalizedTitle);
            }
        });
    }

    /**
     * Convert a proposed column title to something that can be matched against a formal name in a case-insensitive manner.
     */
    private static String normalizeForMatching(String name) {
        // A null name normalizes to the empty string. Such a name only matches a type whose own
        // name or alias also reduces to empty.
        if (name == null) {
            return "";
        }
        else {
            String rv = name;
            // Ignore a number of punctuation characters:
            for (String thisChar : PUNCTUATION_TO_IGNORE) {
                rv = rv.replaceAll(Pattern.quote(thisChar), "");
            }
            return rv;
        }

    }

}
