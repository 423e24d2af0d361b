/*
 * Concrete column types and the shared type instances used by the importer. Generic parsers handle
 * enum, string, integer, double and boolean cells. Each constant names one supported target
 * column, with its aliases and its must-select and unique-selection flags. The target-name type
 * adds checks for repeated names and for names already present under the importer's parent. The RA
 * and DEC types try every Coords.SeparatorStyle and reject strings whose results disagree.
 */
package edu.belsavel.apt.io;

import com.google.common.collect.Sets;

import edu.belsavel.apt.model.ProperMotion;
import edu.belsavel.apt.model.Target;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ColumnDataTypes {

    private ColumnDataTypes() {
        // Not instantiable.
    }

    /**
     * Generic EnumColumnDataType.
     */
    public static class EnumColumnDataType<T extends Enum<T>> extends AbstractColumnDataType<T> {

        /**
         * Candidates are compared by toString, ignoring case. The first match in iteration order
         * wins.
         */
        private final Collection<T> fPossibleValues;

        /**
         * 
         * @param aName name for use in the UI
         * @param aMustSelect true if a column of this should be present in the data
         * @param aMustBeUniquelySelected true if only one column of this type can be selected
         * @param aPossibleValues array of the possible values
         * @param aColumnNames other column names that might indicated that a column represents this
         */
        public EnumColumnDataType(String aName, boolean aMustSelect, boolean aMustBeUniquelySelected, T[] aPossibleValues, String... aColumnNames) {
            super(aName, aMustSelect, aMustBeUniquelySelected, aColumnNames);
            // Arrays.asList gives a fixed-size list backed by the given array.
            fPossibleValues = Arrays.asList(aPossibleValues);
        }

        /**
         * 
         * @param aName name for use in the UI
         * @param aMustSelect true if a column of this should be present in the data
         * @param aMustBeUniquelySelected true if only one column of this type can be selected
         * @param aPossibleValues collection of the possible values
         * @param aColumnNames other column names that might indicated that a column represents this
         */
        public EnumColumnDataType(String aName, boolean aMustSelect, boolean aMustBeUniquelySelected, Collection<T> aPossibleValues, String... aColumnNames) {
            super(aName, aMustSelect, aMustBeUniquelySelected, aColumnNames);
            fPossibleValues = aPossibleValues;
        }

        @Override
        public T parseProtected(String aValue) throws IllegalArgumentException {
            // The cell is not trimmed, so a leading space prevents a match. A miss throws
            // IllegalArgumentException, which parse wraps with the column name.
            return fPossibleValues.stream()
                    .filter(e -> e.toString().equalsIgnoreCase(aValue))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(aValue + " isn't a legal " + nameForUser()));

        }
    }

    public static class StringColumnDataType extends AbstractColumnDataType<String> {
        public StringColumnDataType(String aName, boolean aMustSelect, boolean aMustBeUniquelySelected, String... aColumnNames) {
            super(aName, aMustSelect, aMustBeUniquelySelected, aColumnNames);
        }

        @Override
        public String parseProtected(String aValue) throws IllegalArgumentException {
            // Any non-null, non-empty cell is accepted as it stands, with no trimming or checks.
            return aValue;
        }
    }

    public static class IntegerColumnDataType extends AbstractColumnDataType<Integer> {
        public IntegerColumnDataType(String aName, boolean aMustSelect, boolean aMustBeUniquelySelected, String... aColumnNames) {
            super(aName, aMustSelect, aMustBeUniquelySelected, aColumnNames);
        }

        @Override
        public Integer parseProtected(String aValue) throws IllegalArgumentException {
            try {
                // Integer.valueOf rejects decimals such as "3.0", surrounding spaces, and values
                // outside the int range. NumberFormatException is rethrown with a clearer message.
                return Integer.valueOf(aValue);
            } catch (NumberFormatException n) {
                throw new IllegalArgumentException("Can't convert " + aValue + " to a number.", n);
            }
        }
    }

    public static class DoubleColumnDataType extends AbstractColumnDataType<Double> {
        public DoubleColumnDataType(String aName, boolean aMustSelect, boolean aMustBeUniquelySelected, String... aColumnNames) {
            super(aName, aMustSelect, aMustBeUniquelySelected, aColumnNames);
        }

        @Override
        public Double parseProtected(String aValue) throws IllegalArgumentException {
            try {
                // Double.valueOf ignores surrounding whitespace and also accepts forms such as
                // "1e3", "NaN" and "Infinity".
                return Double.valueOf(aValue);
            } catch (NumberFormatException n) {
                throw new IllegalArgumentException("Can't convert " + aValue + " to a number.", n);
            }
        }
    }

    public static class BooleanColumnDataType extends AbstractColumnDataType<Boolean> {
        public BooleanColumnDataType(String aName, boolean aMustSelect, boolean aMustBeUniquelySelected, String... aColumnNames) {
            super(aName, aMustSelect, aMustBeUniquelySelected, aColumnNames);
        }

        @Override
        public Boolean parseProtected(String aValue) throws IllegalArgumentException {
            // After trimming, the words are matched case-insensitively and the digits exactly. So
            // " YES " gives true, while "Y" or "2" throws.
            String lTrimmed = aValue.trim(); 
            if ("true".equalsIgnoreCase(lTrimmed) || 
                "yes".equalsIgnoreCase(lTrimmed) || 
                "1".equals(lTrimmed)) {
                
                return true;
                
            } else if ("false".equalsIgnoreCase(lTrimmed) || 
                       "no".equalsIgnoreCase(lTrimmed) || 
                       "0".equals(lTrimmed)) {
                
                return false;
            }
            throw new IllegalArgumentException(String.format("Cannot parse %s as a boolean", lTrimmed));
        }

    }

    public static final String RA_NAME = "RA";
    public static final String DEC_NAME = "DEC";
    public static final String TARGET_NAME_STR = "Name in the Proposal";
    public static final String ARCHIVE_NAME_STR = "Name for the Archive";

    /**
     * The target name is the one required column, and only a single column may carry it. A header
     * "target_name" matches through the "Target Name" alias.
     */
    public static final ColumnDataType<String> TARGET_NAME = new ColumnDataTypes.TargetNameColumnDataType(TARGET_NAME_STR, true, true,
            "Target Name", "Name", "Object");
    public static final ColumnDataType<String> ARCHIVE_NAME = new ColumnDataTypes.StringColumnDataType(ARCHIVE_NAME_STR, false, true, "Archive");
    public static final ColumnDataType<String> CATEGORY = new ColumnDataTypes.StringColumnDataType("Category", false, true);
    public static final ColumnDataType<String> DESCRIPTION1 = new ColumnDataTypes.StringColumnDataType("Description 1", false, true);
    public static final ColumnDataType<String> DESCRIPTION2 = new ColumnDataTypes.StringColumnDataType("Description 2", false, true);
    public static final ColumnDataType<String> DESCRIPTION3 = new ColumnDataTypes.StringColumnDataType("Description 3", false, true);
    public static final ColumnDataType<String> DESCRIPTION4 = new ColumnDataTypes.StringColumnDataType("Description 4", false, true);
    public static final ColumnDataType<String> DESCRIPTION5 = new ColumnDataTypes.StringColumnDataType("Description 5", false, true);
    /**
     * ID overrides the defaults: an empty cell raises the empty-data error, and repeated values
     * raise the duplicates warning.
     */
    public static final ColumnDataType<Integer> ID = new ColumnDataTypes.IntegerColumnDataType("ID", false, true) {
        @Override
        public boolean allowsEmpty() {
            return false;
        }
        
        @Override
        public boolean allowsDuplicates() {
            return false;
        }
    };
    /**
     * From here on, every type is optional and may be selected for only one column.
     */
    public static final ColumnDataType<Double> RAUNC = new ColumnDataTypes.DoubleColumnDataType("RA Uncertainty", false, true);
    public static final ColumnDataType<Double> DECUNC = new ColumnDataTypes.DoubleColumnDataType("DEC Uncertainty", false, true);
    public static final ColumnDataType<String> REF_FRAME = new ColumnDataTypes.StringColumnDataType("Reference Frame", false, true);
    public static final ColumnDataType<String> PLATE_ID = new ColumnDataTypes.StringColumnDataType("GSC1 Plate ID", false, true);
    /**
     * The aliases normalize to "ProperMotionRA" and "PMRA", so a header like "PM-RA" also matches.
     */
    public static final ColumnDataType<Double> RA_PROPER_MOTION_SCALAR = new ColumnDataTypes.DoubleColumnDataType("RA PM", false, true,
            "Proper Motion (RA)", "PM RA");
    public static final ColumnDataType<ProperMotion.RaUnits> RA_PROPER_MOTION_UNITS = new ColumnDataTypes.EnumColumnDataType<>("RA PM units", false, true, ProperMotion.RaUnits.values());
    public static final ColumnDataType<Double> DEC_PROPER_MOTION_SCALAR = new ColumnDataTypes.DoubleColumnDataType("Dec PM", false, true, "Proper Motion (Dec)", "PM Dec");
    public static final ColumnDataType<ProperMotion.DecUnits> DEC_PROPER_MOTION_UNITS = new ColumnDataTypes.EnumColumnDataType<>("Dec PM units", false, true, ProperMotion.DecUnits.values());
    public static final ColumnDataType<Double> EPOCH = new ColumnDataTypes.DoubleColumnDataType("Epoch", false, true);
    public static final ColumnDataType<Double> PARALLAX = new ColumnDataTypes.DoubleColumnDataType("Annual Parallax", false, true, "Parallax");
    public static final ColumnDataType<Double> RADIUS = new ColumnDataTypes.DoubleColumnDataType("Radius", false, true);
    public static final ColumnDataType<String> COMMENTS = new ColumnDataTypes.StringColumnDataType("Comments", false, true);

    /**
     * Target name column that flags repeated names and names already in the proposal.
     * 
     */
    static public class TargetNameColumnDataType extends ColumnDataTypes.StringColumnDataType {

        /**
         * Each *_DIAGNOSTIC string is the key used to add and remove a diagnostic. Each *_TEXT
         * string is the message shown to the user.
         */
        private static final String NAME_DIAGNOSTIC = "Target with this Number already in proposal";
        private static final String NAME_DIAGNOSTIC_TEXT = "The proposal already contains some of these targets.";
        
        private static final String TWO_OF_SAME_NAME_DIAGNOSTIC = "Two entries have the same name";
        private static final String TWO_OF_SAME_NAME_DIAGNOSTIC_TEXT = "The same name occurs twice in this column. All targets must have unique names.";
        
        public TargetNameColumnDataType(String aName, boolean aMustSelect, boolean aMustBeUniquelySelected, String... aColumnNames) {
            super(aName, aMustSelect, aMustBeUniquelySelected, aColumnNames);
        }
        
        @Override
        public void validateColumns(ColumnatedDataImporter<?> aImporter) {
            // The common checks run first. Then this type's two name diagnostics are removed from
            // every column, so stale ones don't survive a column reassignment.
            super.validateColumns(aImporter);
            
            // Clear the name diagnostics in all columns; they are re-added below for the current name column.
            for (DataColumn c : aImporter.getColumns()) {
                c.removeDiagnostic(NAME_DIAGNOSTIC);
                c.removeDiagnostic(TWO_OF_SAME_NAME_DIAGNOSTIC);
            }
            
            // Check for duplicate target names
            List<DataColumn> lColumns = aImporter.getColumns(this);
            // Name checks run only when exactly one column carries this type. With zero or several
            // columns, the diagnostics just removed stay off.
            if (lColumns.size() == 1) {
                DataColumn lColumn = lColumns.get(0);
                
                // Names are compared in upper case, so "m31" and "M31" count as repeats. Blank
                // cells parse to null and also go into the set, so two blank cells trigger the
                // repeat error.
                Set<String> lNames = Sets.newHashSet();
                for (String cell : lColumn.getColumnData()) {
                    try {
                        String lName = this.parse(lColumn, cell);
                        if (!lNames.add(upcase(lName))) {
                            // This error is only ever switched on here. Clearing it relies on the
                            // removal loop above.
                            DiagnosticManager.ensureDiagnostic(lColumn, TWO_OF_SAME_NAME_DIAGNOSTIC, "", Severity.ERROR,
                                    TWO_OF_SAME_NAME_DIAGNOSTIC_TEXT, null, true);
                        }
                    } catch (IllegalArgumentException e) {
                        // Do nothing
                    }
                }
                
                boolean lTargetsExist = false;
                // The scan stops at the first existing Target whose upper-cased name was collected
                // from the column.
                for (Target target : aImporter.getParent().getChildren(Target.class)) {
                    if (lNames.contains(upcase(target.getName()))) {
                        lTargetsExist = true;
                        break;
                    }
                }
                
                // The last argument is the condition that decides whether this warning applies.
                DiagnosticManager.ensureDiagnostic(lColumn, NAME_DIAGNOSTIC, "", Severity.WARNING,
                        NAME_DIAGNOSTIC_TEXT, null, lTargetsExist);
            }
        }

        private String upcase(String aName) {
            // Null is passed through unchanged so that blank names can still go into the set.
            return aName == null ? aName : aName.toUpperCase();
        }

    }
    
    /**
     * Base class of {@link ColumnDataType}'s which expect a parseable string representing an {@link Angle}, e.g. RA or DEC.
     *
     */
    static private abstract class AstroAngleColumnDataType extends AbstractColumnDataType<Angle> {

        public AstroAngleColumnDataType(String aName, String... aColumnNames) {
            // Angle columns are always required and may be selected for only one column.
            super(aName, true, true, aColumnNames);
        }

        @Override
        public Angle parseProtected(String aValue) throws IllegalArgumentException {
            // Parse with every SeparatorStyle; if two styles give different values,
            // the string is ambiguous and is rejected.
            Angle lResult = null;
            boolean lInconsistent = false;
            // Any exception from a style counts as that style not applying. If every style throws,
            // lResult stays null and the value is rejected.
            for (Coords.SeparatorStyle lStyle : Coords.SeparatorStyle.values()) {
                try {
                    Angle lAngle = convertToAngle(aValue, lStyle);
                    if (lResult == null) {
                        lResult = lAngle;
                    } else if (!lResult.equals(lAngle)) {
                        lInconsistent = true;
                    }
                } catch (Exception e) {
                    // Ignored
                }
            }
            if (lInconsistent || lResult == null) {
                throw new IllegalArgumentException("Couldn't parse " + aValue + " to a " + this);
            } else {
                return lResult;
            }

        }

        public abstract Angle convertToAngle(String aValue, Coords.SeparatorStyle aStyle);

    }

    /**
     * find() succeeds for any value that contains whitespace, a colon or a letter. So "12:30:00"
     * goes to Coords parsing, while "187.5" and "-12.5" are read as decimal degrees. "1e3"
     * contains a letter, so it also goes to Coords.
     */
    private static final Pattern RA_DEC_PATTERN = Pattern.compile(".*[\\s\\:a-zA-Z].*");

    public static final ColumnDataType<Angle> RA_TYPE = new AstroAngleColumnDataType("RA", "Right Ascension") {
        @Override
        public Angle convertToAngle(String aValue, Coords.SeparatorStyle aStyle) {
            // A plain number gives the same angle under every style, so it never counts as
            // inconsistent. A non-number here throws NumberFormatException, which the style loop
            // catches.
            if (aValue != null && RA_DEC_PATTERN.matcher(aValue).find()) {
                return Coords.raFromString(aStyle, aValue);
            } else {
                return Angle.degrees(Double.parseDouble(aValue));
            }
        }
    };

    public static final ColumnDataType<Angle> DEC_TYPE = new AstroAngleColumnDataType("DEC", "Declination") {
        @Override
        public Angle convertToAngle(String aValue, Coords.SeparatorStyle aStyle) {
            // The branch rule is the same as for RA, but it uses declination parsing. Plain
            // numbers are taken as degrees.
            if (aValue != null && RA_DEC_PATTERN.matcher(aValue).find()) {
                return Coords.decFromString(aStyle, aValue);
            } else {
                return Angle.degrees(Double.parseDouble(aValue));
            }
        }
    };
}
