/*
 * Base for the column types of a columnar importer. It matches a column header to a type by
 * normalized name, parses each cell through the subclass's parseProtected, and validates the
 * columns the importer has assigned to this type. Alias names are normalized once, in the
 * constructor. validateColumns first removes the diagnostics it owns and then re-derives them, so
 * calling it again reflects the current column selection. The subclass hooks allowsEmpty, isValid
 * and allowsDuplicates decide which per-cell problems get reported.
 */
package edu.belsavel.apt.io;

import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractColumnDataType<T> implements ColumnDataType<T> {

    /**
     * These strings are deleted from header names before comparison, and case is ignored later. So
     * "R.A.-PM", "ra_pm" and "RA PM" all reduce to the same name.
     */
    private static final List<String> PUNCTUATION_TO_IGNORE = List.of(" ", "_", ".", "/", "-", ",", "\\", "(", ")", "\t");
    private final boolean fMustBeUniquelySelected;
    private final boolean fMustSelect;
    private final String fName;
    private final List<String> fColumnNamesForMatch;

    protected AbstractColumnDataType(String aName, boolean aMustSelect, boolean aMustBeUniquelySelected, String... aColumnNames) {
        fName = aName;
        fMustSelect = aMustSelect;
        fMustBeUniquelySelected = aMustBeUniquelySelected;
        // The UI name is the first match candidate, followed by the aliases. All of them are
        // normalized here, so matchesName only has to normalize the header.
        fColumnNamesForMatch = Stream.concat(Stream.of(aName), Arrays.stream(aColumnNames))
                .map(AbstractColumnDataType::normalizeForMatching)
                .collect(Collectors.toList());
    }

    @Override
    public String nameForUser() {
        return fName;
    }

    @Override
    public void validateColumns(ColumnatedDataImporter<?> aImporter) {
        List<DataColumn> lColumns = aImporter.getColumns(this);
        boolean lSelected = lColumns.size() > 0;

        // The must-select error applies when the type is required and no column is assigned to it.
        // The condition goes to ensureDiagnostic as the last argument rather than being tested
        // here.
        boolean lMultipleNotAllowedMissingAndIsMultiples = fMustSelect && !lSelected;
        String lDiagText = this + " must be selected.";
        DiagnosticManager.ensureDiagnostic(aImporter, this, "", Severity.ERROR, lDiagText, null,
                lMultipleNotAllowedMissingAndIsMultiples);

        // Clear any "not number" warnings before re-checking the selected columns
        String lWarning = "Unparsable Row " + this;
        // lWarning is the per-column key for this type's message. The duplicate-type error is
        // removed only from columns that now have no type.
        for (DataColumn c : aImporter.getColumns()) {
            c.removeDiagnostic(lWarning);
            if (c.getColumnType() == null) {
                c.removeDiagnostic(CosiFieldDiagnosticText.CANT_DUPLICATE_COLUMN_TYPE);
            }
        }

        for (DataColumn c : lColumns) {
            // When a unique selection is required and two or more columns carry this type, every
            // one of them gets the duplicate-type error.
            boolean lDuplicates = lColumns.size() > 1;
            DiagnosticManager.ensureDiagnostic(c, CosiFieldDiagnosticText.CANT_DUPLICATE_COLUMN_TYPE, "", Severity.ERROR,
                    fMustBeUniquelySelected && lDuplicates, this, "is selected for multiple columns.");

            boolean lHaveUnparsableRows = false;
            boolean lHaveParsableRows = false;

            boolean lHaveEmpty = false;
            boolean lHaveInvalid = false;
            boolean lHaveDuplicates = false;
            Set<T> lValues = new HashSet<>();
            // The loop stops as soon as both a parsed cell and a failed cell have been seen. Any
            // empty, invalid or duplicate cells after that point are not examined.
            for (String cell : c.getColumnData()) {
                try {
                    T lValue = parse(c, cell); 
                    // Checks run in order: empty, then isValid, then duplicates. When empties are
                    // allowed, isValid receives null. With empties allowed but duplicates not, two
                    // blank cells both add null to the set and count as a duplicate.
                    if (!allowsEmpty() && lValue == null) {
                       lHaveEmpty = true;
                    } else if (!isValid(lValue)) {
                        lHaveInvalid = true;
                    } else if (!allowsDuplicates() && !lValues.add(lValue)) {
                        lHaveDuplicates = true;
                    }
                    // This is set for every cell that parsed, even one flagged as empty, invalid
                    // or duplicate.
                    lHaveParsableRows = true;
                } catch (IllegalArgumentException e) {
                    lHaveUnparsableRows = true;
                }
                if (lHaveUnparsableRows && lHaveParsableRows) {
                    break;
                }
            }

            // Each column gets at most one of these messages, because all of them share the
            // lWarning key. The priority is empty, then invalid, then duplicate, then partly
            // unparsable, then nothing parsed. For example, integer cells "1" and "x" reach the
            // partly-unparsable branch and produce a warning.
            if (lHaveEmpty) {
                DiagnosticManager.ensureDiagnostic(c, lWarning, "", Severity.ERROR, String.format("Some of the data in %s is empty.", c.getColumnName()), null,
                        lHaveEmpty);
            } else if (lHaveInvalid) {
                DiagnosticManager.ensureDiagnostic(c, lWarning, "", Severity.WARNING, isValidDescription(), null,
                        lHaveInvalid);
            } else if (lHaveDuplicates) {
                DiagnosticManager.ensureDiagnostic(c, lWarning, "", Severity.WARNING, String.format("Duplicates %ss found in %s.", this, c.getColumnName()), null,
                        lHaveDuplicates);
            } else if (lHaveParsableRows) {
                // At least some values in the column parse correctly
                DiagnosticManager.ensureDiagnostic(c, lWarning, "", Severity.WARNING,
                        String.format("Some of the data in %s can't be parsed as a %s.", c.getColumnName(), this), null,
                        lHaveUnparsableRows);
            } else {
                // This branch is reached when no cell parsed. A column with no cells leaves
                // lHaveUnparsableRows false, so no error is raised for it.
                DiagnosticManager.ensureDiagnostic(c, lWarning,
                        "", Severity.ERROR, String.format("None of the data in %s could be identified as a %s.", c.getColumnName(), this),
                        null, lHaveUnparsableRows);
            }
        }
    }

    @Override
    public String toString() {
        return nameForUser();
    }

    @Override
    public final T parse(DataColumn aColumn, String aValue) throws IllegalArgumentException {
        // Null and empty cells become null here, so parseProtected never receives them.
        if (StringUtils.isNullOrEmpty(aValue)) {
            return null;
        }
        try {
            return parseProtected(aValue);
        } catch (IllegalArgumentException e) {
            // The new exception names the column and the value and keeps the subclass's exception
            // as its cause.
            throw new IllegalArgumentException("The column named \"" + aColumn.getColumnName() + "\" contained the value " + aValue
                    + " which does not appear to be a " + nameForUser() + ".", e);
        }
    }

    protected abstract T parseProtected(String aValue) throws IllegalArgumentException;

    @Override
    public boolean matches(DataColumn aDataColumn) {
        return matchesName(aDataColumn.getColumnName());
    }

    public boolean matchesName(String aColumnHeader) {
        // For example, the header "Right_Ascension" normalizes to "RightAscension" and matches the
        // alias "Right Ascension". A null header normalizes to "".
        String lNormalized = normalizeForMatching(aColumnHeader);
        for (String lName : fColumnNamesForMatch) {
            if (lName.equalsIgnoreCase(lNormalized)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the string with punctuation removed.
     */
    private static String normalizeForMatching(String aInput) {
        if (aInput == null) {
            return "";
        }
        String lResult = aInput;
        for (String lPunctuation : PUNCTUATION_TO_IGNORE) {
            // Pattern.quote is needed because replaceAll takes a regex, and ".", "\\", "(" and ")"
            // are metacharacters there.
            lResult = lResult.replaceAll(Pattern.quote(lPunctuation), "");
        }
        return lResult;
    }

}
