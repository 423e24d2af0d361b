/*
 * Supplies the wording for field diagnostics. Each constant holds a short text, a longer
 * explanation and a list of CollectionFormatter values, and fills the placeholders of either
 * through String.format. Constants given one string use it as both text and explanation, and those
 * given no formatters get CollectionFormatter.DEFAULT. Positional placeholders such as %3$s let a
 * message skip or reuse arguments, so callers must pass arguments in the order the comments above
 * each group describe.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum CosiFieldDiagnosticText implements DiagnosticConstraintTextSource {

    CANT_DUPLICATE_COLUMN_TYPE("Each value must be selected exactly once. %s %s", CollectionFormatter.AND_SEPARATED),

    REQUIRED("%s is a required field.",
            "This field may not be left empty. Please enter a suitable value."),

    /**
     * The explanation prints only %3$s, yet it still needs three arguments in place; two
     * formatters are attached here instead of one.
     */
    LEGALMODES("%s may not be specified in %s.",
            "Please clear the value or change the mode.  Legal mode(s) for this field: %3$s",
            CollectionFormatter.DEFAULT, CollectionFormatter.OR_SEPARATED),

    // Range check: fieldName = %1$s, value = %2$s, MinRange = %3$s, MaxRange = %4$s.
    RANGECHECK_RANGE_MINBAD("%1$s: %2$s is too small. The legal range is %3$s to %4$s. "),
    RANGECHECK_RANGE_MAXBAD("%1$s: %2$s is too large. The legal range is %3$s to %4$s."),
    /**
     * With no range only the minimum, in third position, is printed.
     */
    RANGECHECK_NORANGE_MINBAD("%1$s: %2$s is too small. It must be &gt= %3$s."),
    /**
     * Even without a range, the maximum message reads %4$s, so the maximum must still be passed
     * fourth, after a third argument. For example, field "Exposure" with value 12 and maximum 10
     * needs the arguments (Exposure, 12, anything, 10).
     */
    RANGECHECK_NORANGE_MAXBAD("%1$s: %2$s is too large. It must be &lt= %4$s."),

    // DateRange: fieldName = %1$s, value = %2$s, legal values = %3$s and  %4$s.
    DATERANGECHECK_RANGE_MINBAD("%1$s: %2$s is too early a date. It must be between %3$s and %4$s."),
    DATERANGECHECK_RANGE_MAXBAD("%1$s: %2$s is too late a date. It must be between %3$s and %4$s."),
    DATERANGECHECK_NORANGE_MINBAD("%1$s: %2$s is too early a date. It must be after %3$s."),
    /**
     * As with the numeric checks, the before-date message reads the fourth argument.
     */
    DATERANGECHECK_NORANGE_MAXBAD("%1$s: %2$s is too late a date. It must be before %4$s."),

    /**
     * Three arguments: field name, lower count and upper count.
     */
    ENOUGHSELECTED_RANGE("%1$s: Select from %2$s to %3$s items."),
    ENOUGHSELECTED_EXACT("%1$s: Select %2$s item(s)."),
    RECOMMENDEDSELECTED("%1$s: Selecting at least %2$s items is recommended."),

    /**
     * The single argument is the text that failed to parse; the explanation has no placeholder.
     */
    OVERRIDDEN_BROKENLINK("Couldn't understand \"%1$s\" it must start with 'O[' or 'C[' and end with ']'.",
            "This field is overridable which means that it's value may be calculated or input. When prefixed by an O the value is overridden, when prefixed with a C the value is calculated."),
    ILLEGALOVERRIDE("The value of %1$s is illegally overridden.", "You're not allowed to override it."),

    /**
     * The text is passed through whole, so the caller supplies the complete message.
     */
    REGEXP("%s"),

    // UnparsableDate, %1$s = <The invalid string>, %2$s = <the supported formats>
    UNPARSABLE_DATE("Unable to parse date. Format should be %2$s. ",
            "%1$s can not be recognized as a date. The format should follow the pattern %2$s.",
            CollectionFormatter.OR_SEPARATED),

    /**
     * Takes the unparsed text as its only argument, as do the UNPARSABLE_ conversions that follow.
     */
    UNPARSABLE_DURATION("Couldn't convert %s to a Duration."),

    UNPARSABLE_INTEGER("Couldn't convert %s to an integer."),
    UNPARSABLE_LONG("Couldn't convert %s to a long integer."),
    UNPARSABLE_DOUBLE("Couldn't convert %s to a number."),
    UNPARSABLE_ANGLE("Couldn't convert %s to an Angle."),
    /**
     * The explanation has no placeholder, so it reads the same whatever was typed.
     */
    UNPARSABLE_COORDINATES("Couldn't convert %s to coordinates.",
            "Coordinates format is as follows. Right-Ascension: 12 34 56.7, 12:34:56.7, or decimal degrees. "
                    + "Declination: 12 34 56.7, 12:34:56.7, or decimal degrees. "
                    + "Valid ranges are 0 to 24 hours for RA and -90 to 90 degrees for DEC. "
                    + "Degrees are converted to HMS/DMS."),

    UNPARSABLE_XYOFFSET("Couldn't convert %s to XY Offset.",
            "XY Offset should be defined as a pair of arcseconds."),

    // UnparsableBoolean, value = <The invalid string>, %1$s
    UNPARSABLE_BOOLEAN("Couldn't convert %s into true or false."),

    // IllegalSelection, %1$s = <The invalid selection>
    ILLEGAL_SELECTION_BROKENLINK("Couldn't identify \"%s\" as a legal selection."),

    /**
     * Used when one selection is invalid; %3$s lists the legal values in the explanation, and an
     * AND_SEPARATED formatter is attached.
     */
    MULTI_SELECTION_BROKENLINK_SINGLE("%1$s: %2$s is not a valid selection.",
            "The selected object, %2$s, is not a valid selection. It may have been moved, deleted, or become an invalid "
                    + "selection due to other changes. The legal values are: %3$s.",
            CollectionFormatter.AND_SEPARATED),

    /**
     * Plural form of the single-selection text, with the same three arguments.
     */
    MULTI_SELECTION_BROKENLINK_MULTI("%1$s: %2$s are not valid selections.",
            "The selected objects, %2$s, are not valid selections. They may have been moved, deleted, or become an invalid "
                    + "due to other changes. The legal values are: %3$s.",
            CollectionFormatter.AND_SEPARATED),
    MULTI_SELECTION_FIRST_BRACKETS_MISSING("Can't parse %s it must start with a sequence of integers contained between a '[' and a ']'"),
    MULTI_SELECTION_SECOND_BRACKETS_MISSING("Can't parse %1$s from %2$s it must start with a '[' and end with ']'"),
    MULTI_SELECTION_OUT_OF_RANGE_INT("%s from %s exceeds the length of %s"),
    MULTI_SELECTION_UNPARSABLE_INT("%s from %s must be a number."),
    MULTI_SELECTION_LAST_NUMBER_TOO_SMALL("The last number in %s must point at the last character in %s."),
    MULTI_SELECTION_NUMBERS_MUST_INCREASE("Numbers in %s from %s must be in increasing order."),


    // The given object value is not permitted for use in this program.
    VALUE_IS_NOT_ALLOWED("Permission has not been granted for this program to use value %s for field %s."),

    // The given field is not permitted for use in this program.
    FIELD_IS_NOT_ALLOWED("Permission has not been granted for this program to use field %s."),

    // The given element is not permitted for use in this program.
    TDE_IS_NOT_ALLOWED("Permission has not been granted for this program to use %s '%s'."),

    /**
     * The second %s follows "system" directly, so the caller supplies any separator or extra
     * detail itself.
     */
    FILE_NOT_FOUND("Cannot find file %s, The given file cannot be found on the local file system%s"),

    /**
     * The %s names what held the characters; the explanation has no placeholder.
     */
    UNICODE_REPLACED("Unsupported characters were found in %s and replaced with |*|",
            "Unsupported characters were found in this field's value"
                    + " and were replaced with |*|. You can remove this warning by deleting or replacing these with supported text.");

    /**
     * Unmodifiable, so getFormatters can hand out the list directly.
     */
    private final List<CollectionFormatter> fCollectionFormatters;
    private final String fExplanation;
    private final String fText;

    /**
     * One string serves as both text and explanation, with the DEFAULT formatter; e.g. REGEXP
     * returns the same message from getText and getExplanation.
     */
    CosiFieldDiagnosticText(String iTextAndExplanation) {
        this(iTextAndExplanation, iTextAndExplanation, CollectionFormatter.DEFAULT);
    }

    CosiFieldDiagnosticText(String iText, String iExplanation) {
        this(iText, iExplanation, CollectionFormatter.DEFAULT);
    }

    /**
     * Formatters without an explanation reuse the text as the explanation.
     */
    CosiFieldDiagnosticText(String iText, CollectionFormatter... iFormatters) {
        this(iText, iText, iFormatters);
    }

    CosiFieldDiagnosticText(String iText, String iExplanation, CollectionFormatter... iFormatters) {
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(iFormatters));
        fExplanation = iExplanation;
        fText = iText;
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    /**
     * Formats the explanation with the same arguments as getText. String.format ignores extra
     * arguments, while too few for a placeholder throw MissingFormatArgumentException.
     */
    public String getExplanation(Object... preformat) {
        return String.format(fExplanation, preformat);
    }

    @Override
    public String getText(Object... preformat) {
        return String.format(fText, preformat);
    }

}
