/*
 * Defines the fixed set of column types used to recognise and parse imported target data: names,
 * IDs, RA and Dec angles, uncertainties, proper motion values and units, epoch, parallax, radius
 * and comments. Each constant is built from one of the nested parser classes, which supply only
 * parseProtected; matching by normalized name or alias, and the per-column parse checks, come from
 * AbstractColumnDataType. The target-name type adds validation that flags repeated names within
 * its column and names already held by the parent's Target children. The RA and Dec types try
 * every coordinate separator style and accept a value only when all styles that succeed agree.
 */
package edu.belsavel.apt.io;

import com.google.common.collect.Sets;

import edu.belsavel.apt.model.ProperMotion;
import edu.belsavel.apt.model.Target;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Holder of shared column type instances; the private constructor below keeps it from being
 * instantiated.
 */
public class ColumnDataTypes {

    public static final String RA_NAME = "RA";
    public static final String DEC_NAME = "DEC";
    public static final String TARGET_NAME_STR = "Target Name";
    /**
     * Required and must be uniquely selected; matches headers such as "target_name" because
     * normalization strips punctuation ("targetname") and the comparison ignores case against
     * "TargetName", "Name" or "Object".
     */
    public static final ColumnDataType<String> TARGET_NAME = new StringColumnDataType(TARGET_NAME_STR, true, true, "Name", "Object"){
        // These names are used both to add and to remove the diagnostics, so each add must use the
        // same string as its matching removal.
        private static final String NAME_DIAGNOSTIC = "Target with this Number already in proposal";
        private static final String NAME_DIAGNOSTIC_TEXT = "The proposal already contains some of these targets.";
        private static final String TWO_OF_SAME_NAME_DIAGNOSTIC = "Two entries have the same name";
        private static final String TWO_OF_SAME_NAME_DIAGNOSTIC_TEXT = "The same name occurs twice in this column. All targets must have unique names.";

        @Override
        public void validateColumns(ColumnatedDataImporter importer) {

            // Runs the base checks first (required column, duplicate selection, unparsable rows),
            // then layers the name-specific diagnostics on top.
            super.validateColumns(importer);
            //For the column diagnostics, we want a warning if the target name already exists
            for (DataColumn column : importer.getColumns()) {
                //Remove stale name diagnostics so they're recomputed
                column.removeDiagnostic(NAME_DIAGNOSTIC);
                // Cleared on every column, not just those of this type, so a column that is no
                // longer mapped to names loses its old name diagnostics.
                column.removeDiagnostic(TWO_OF_SAME_NAME_DIAGNOSTIC);
            }
            List<DataColumn> columns = importer.getColumns(this);
            // Name checks run only with exactly one name column; with zero or several, the base
            // class's required or duplicate errors already apply and no name diagnostics are
            // added.
            if (columns.size() == 1) {
                final DataColumn column = columns.get(0);
                //This finds names that are in the proposal now, but isn't unanimously an error
                //Check each of the eventual names against the existing names
                Set<String> newTargetNames = Sets.newHashSet();
                for(String columnValue:column.getColumnData()) {
                    try {
                        // Comparison is case-insensitive: "m31" and "M31" both become "M31". Empty
                        // cells parse to null and upcase passes null through, so a second empty
                        // cell also fails the add.
                        String possibleUpcased = upcase(parse(column, columnValue));//It's an error to use the same name twice (even if capitalization is different)
                        if (!newTargetNames.add(possibleUpcased)) {
                            // Raised on the first repeat and never cleared within this loop; the
                            // removal above resets it on the next validation.
                            DiagnosticManager.ensureDiagnostic(column, TWO_OF_SAME_NAME_DIAGNOSTIC, "", Severity.ERROR, TWO_OF_SAME_NAME_DIAGNOSTIC_TEXT, null, true);
                        }
                    }
                    catch (IllegalArgumentException ex) {
                        //Invalid name won't be added to set
                    }
                }
                final Set<String> finalNames = newTargetNames;
                //If any of them already have names in the proposal, make a warning
                boolean conflicts = false;
                // getChildren returns an untyped list, hence the double cast; existing names are
                // uppercased the same way, and the scan stops at the first hit.
                for(Target target:(List<Target>) (List) importer.getParent().getChildren(Target.class)) {
                    if (finalNames.contains(upcase(target.getName()))) {
                        conflicts = true;
                        break;
                    }
                }
                // The final flag adds the warning when true and removes it when false.
                DiagnosticManager.ensureDiagnostic(column, NAME_DIAGNOSTIC, "", Severity.WARNING, NAME_DIAGNOSTIC_TEXT, null, conflicts);
            }
        }

        // Null-tolerant so empty cells and unnamed targets do not throw.
        private String upcase(String name) {
            return name == null ? name : name.toUpperCase();
        }
    };
    public static final ColumnDataType<Integer> ID = new IntegerColumnDataType("ID", false, true);
    /**
     * Matches any value containing whitespace, a colon or an ASCII letter: "12:30:00" is treated
     * as formatted text, while "187.5" is read as plain decimal degrees.
     */
    private static final Pattern RA_DEC_PATTERN = Pattern.compile(".*[\\s\\:a-zA-Z].*");
    public static final ColumnDataType<Angle> RA_TYPE = new AstroAngleColumnDataType(RA_NAME, "Right Ascension") {
        @Override
        public Angle convertToAngle(String value, Coords.SeparatorStyle separatorStyle) {
            // Formatted text goes to the coordinate parser with the style under trial; a plain
            // number gives the same degrees whatever the style.
            if (value != null && RA_DEC_PATTERN.matcher(value).find()) {
                return Coords.raFromString(separatorStyle, value);
            }
            return Angle.degrees(Double.valueOf(value));
        }
    };
    public static final ColumnDataType<Angle> DEC_TYPE = new AstroAngleColumnDataType(DEC_NAME, "Declination") {
        @Override
        public Angle convertToAngle(String value, Coords.SeparatorStyle separatorStyle) {
            if (value != null && RA_DEC_PATTERN.matcher(value).find()) {
                return Coords.decFromString(separatorStyle, value);
            }
            return Angle.degrees(Double.valueOf(value));
        }
    };
    public static final ColumnDataType<Double> RAUNC = new DoubleColumnDataType("RA Uncertainty", false, true);
    public static final ColumnDataType<Double> DECUNC = new DoubleColumnDataType("DEC Uncertainty", false, true);
    public static final ColumnDataType<String> REF_FRAME = new StringColumnDataType("Reference Frame", false, true);
    public static final ColumnDataType<String> PLATE_ID = new StringColumnDataType("GSC1 Plate ID", false, true);
    /**
     * Aliases are normalized too, so a header "PM-RA" becomes "PMRA" and matches "PM RA".
     */
    public static final ColumnDataType<Double> RA_PROPER_MOTION_SCALAR = new DoubleColumnDataType("RA PM", false, true, "Proper Motion (RA)", "PM RA");
    /**
     * Unit columns accept only the enum's constants, compared by toString ignoring case.
     */
    public static final ColumnDataType<ProperMotion.RaUnits> RA_PROPER_MOTION_UNITS = new EnumColumnDataType<>("RA PM units", false, true, ProperMotion.RaUnits.values());

    public static final ColumnDataType<Double> DEC_PROPER_MOTION_SCALAR = new DoubleColumnDataType("DEC PM", false, true, "Proper Motion (Dec)", "PM Dec");
    public static final ColumnDataType<ProperMotion.DecUnits> DEC_PROPER_MOTION_UNITS = new EnumColumnDataType<>("DEC PM units", false, true, ProperMotion.DecUnits.values());
    public static final ColumnDataType<Double> EPOCH = new DoubleColumnDataType("Epoch", false, true);
    public static final ColumnDataType<Double> PARALLAX = new DoubleColumnDataType("Annual Parallax", false, true, "Parallax");
    public static final ColumnDataType<Double> RADIUS = new DoubleColumnDataType("Radius", false, true);
    public static final ColumnDataType<String> COMMENTS = new StringColumnDataType("Comments", false, true);

    private ColumnDataTypes() {

    }

    /**
     * Both RA and Dec are required and must be uniquely selected.
     */
    private static abstract class AstroAngleColumnDataType extends AbstractColumnDataType<Angle> {

        public AstroAngleColumnDataType(String name, String... aliases) {
            super(name, true, true, aliases);
        }

        /**
         * Tries every separator style and ignores styles that throw; a value is returned only if
         * at least one style succeeds and every success gives an equal Angle.
         */
        @Override
        public Angle parseProtected(final String value) throws IllegalArgumentException {
            boolean lDifferent = false;
            Angle rv = null;
            for (Coords.SeparatorStyle style : Coords.SeparatorStyle.values()) {
                try {
                    Angle newAngle = convertToAngle(value, style);
                    if (rv == null) {
                        rv = newAngle;
                    }
                    else if (!rv.equals(newAngle)) {
                        lDifferent = true;
                    }
                }
                catch (Exception ex) {
                    //Wrong parse style
                }
            }
            if (lDifferent || rv == null) {
                // Thrown both when no style parsed the value and when two styles disagreed;
                // AbstractColumnDataType.parse wraps it with the column name.
                throw new IllegalArgumentException("Couldn't parse " + value + " to a " + this);
            }
            else {
                return rv;
            }
        }

        public abstract Angle convertToAngle(String value, Coords.SeparatorStyle style);
    }

    public static class DoubleColumnDataType extends AbstractColumnDataType<Double> {

        public DoubleColumnDataType(String name, boolean strict, boolean mustBeUnique, String... aliases) {
            super(name, strict, mustBeUnique, aliases);
        }

        @Override
        public Double parseProtected(String value) throws IllegalArgumentException {
            try {
                // Double.valueOf trims surrounding whitespace and accepts forms such as "1e3".
                return Double.valueOf(value);
            }
            catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Can't convert " + value + " to a number.", ex);
            }
        }
    }

    public static class IntegerColumnDataType extends AbstractColumnDataType<Integer> {

        public IntegerColumnDataType(String name, boolean strict, boolean mustBeUnique, String... aliases) {
            super(name, strict, mustBeUnique, aliases);
        }

        @Override
        public Integer parseProtected(String value) throws IllegalArgumentException {
            try {
                // Integer.valueOf accepts no decimal point or surrounding spaces: "5.0" and " 5"
                // are both rejected.
                return Integer.valueOf(value);
            }
            catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Can't convert " + value + " to a number.", ex);
            }
        }
    }

    public static class StringColumnDataType extends AbstractColumnDataType<String> {

        public StringColumnDataType(String name, boolean strict, boolean mustBeUnique, String... aliases) {
            super(name, strict, mustBeUnique, aliases);
        }

        @Override
        public String parseProtected(String value) throws IllegalArgumentException {
            //Strings always parse to strings
            return value;
        }
    }

    public static class EnumColumnDataType<T extends Enum<T>> extends AbstractColumnDataType<T> {
        private final T[] fPossibleValues;

        public EnumColumnDataType(String name, boolean strict, boolean mustBeUnique, T[] possibleValues, String... aliases) {
            super(name, strict, mustBeUnique, aliases);
            fPossibleValues = possibleValues;
        }

        @Override
        public T parseProtected(String value) throws IllegalArgumentException {
            // Returns the first constant whose toString equals the value ignoring case; no match
            // is rejected.
            for (T possibility : fPossibleValues) {
                if (possibility.toString().equalsIgnoreCase(value)) {
                    return possibility;
                }
            }
            throw new IllegalArgumentException(value + " isn't a legal " + nameForUser());
        }
    }


}
