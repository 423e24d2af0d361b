/*
 * Holds a date field that parses text first with the preferred SimpleDateFormat, then with the
 * TinaConstants day-month-year or day-of-year formats. Dates are printed with the preferred format
 * in upper case, and input is upper-cased before parsing, so both sides agree in case. Text that
 * no format accepts becomes a broken link naming the two supported layouts. Range failures use the
 * date-specific texts.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents a date. The string format of the date is specified by the TinaConstants date formats.
 * <p>
 * Strings that cannot be parsed as a date are reported as broken links.
 */
public class TinaCosiDate extends CosiConstrainedComparable<Date> {

    /**
     * Tried first when parsing and used for every printed value.
     */
    private CosiObject<SimpleDateFormat> fPreferredFormatter = new CosiObject<SimpleDateFormat>(TinaConstants.sDateFormatFull);

    @CosiConstraint
    public void toolTipTextConstraint() {
        // Shows the date's own toString when set; otherwise shows a hint of the two accepted
        // layouts.
        if (isSpecified()) {
            setToolTipText(get().toString());
        } else {
            setToolTipText("DD-MMM-YYYY:hh:mm:ss or YYYY.DDD:hh:mm:ss");
        }
    }

    /**
     * Create a new date field
     *
     * @param iContainer the tina element owning this
     * @param iName      the name of the field in the container
     * @param iIsRequired whether this is a required element
     * @param iMin a minimum allowed value, or null for no min
     * @param iMax a maximum allowed value, or null for no max
     */
    public TinaCosiDate(TinaDocumentElement iContainer, String iName, boolean iIsRequired, Date iMin, Date iMax) {
        super(new CosiObject<>(), new CosiObject<>(), iContainer, iName, iIsRequired, iMin, iMax);
        Cosi.completeInitialization(this, TinaCosiDate.class);
    }


    /**
     * Shown to the user only in the UNPARSABLE_DATE message; parsing uses the TinaConstants format
     * lists.
     */
    private static final List<String> fSupportedFormats = new ArrayList<>();
    static {
        fSupportedFormats.add("DD-MMM-YYYY:hh:mm:ss");
        fSupportedFormats.add("YYYY.DDD:hh:mm:ss");
    }

    @Override
    public void setValueFromString(String iValue) {
        // Null becomes the empty string, which parses to no value; upper-casing turns e.g.
        // "01-jan-2020" into "01-JAN-2020".
        super.setValueFromString(iValue == null ? "" : iValue.toUpperCase());
    }

    @Override
    protected Date stringToValue(String iConvertThis) throws BrokenLinkException {
        if (isEmpty(iConvertThis)) {
            return null;
        } else {
            try {
                // A format is tried only when its pattern is as long as the text, e.g. a
                // 20-character pattern is never tried on an 11-character string. A parse failure
                // here falls through to the other formats.
                if (fPreferredFormatter.get().toPattern().length() == iConvertThis.length()) {
                    Date lDate = fPreferredFormatter.get().parse(iConvertThis);
                    return lDate;
                }
            } catch (ParseException pe) {
            }

            // Two digits, a dash, three letters, a dash and four digits select the day-month-year
            // list; the first format of matching length that parses wins.
            if (iConvertThis.matches("^[0-9]{2}-[A-za-z]{3}-[0-9]{4}.*")) {
                for (final SimpleDateFormat lDateForm: TinaConstants.sDateFormats) {
                    if (lDateForm.toPattern().length() == iConvertThis.length()) {
                        try {
                            return lDateForm.parse(iConvertThis);
                        } catch (ParseException pe) {
                        }
                    }
                }
            } else if (iConvertThis.matches("^[0-9]{4}.[0-9]{3}.*")) {
                // Four digits, any one character and three digits select the day-of-year list
                // instead, e.g. "2020.123:00:00:00".
                for (final SimpleDateFormat lDateForm: TinaConstants.sDateDOYFormats) {
                    if (lDateForm.toPattern().length() == iConvertThis.length()) {
                        try {
                            return lDateForm.parse(iConvertThis);
                        } catch (ParseException pe) {
                        }
                    }
                }
            }

            // Reached when neither list parsed the text; the exception gets the text and the
            // supported layouts as its two arguments.
            throw makeBrokenLinkException(CosiFieldDiagnosticText.UNPARSABLE_DATE, new Object[] {
                    iConvertThis, fSupportedFormats
            });
        }
    }

    @Override
    protected String valueToString(Date iConvertThis) {
        return iConvertThis == null ? "" : fPreferredFormatter.get().format(iConvertThis).toUpperCase();
    }

    public void setPreferredFormatter(SimpleDateFormat iFormatter) {
        // A null formatter is rejected, since parsing and printing both use it.
        if (iFormatter != null) {
            fPreferredFormatter.set(iFormatter);
        } else {
            throw new NullPointerException();
        }
    }

    public SimpleDateFormat getPreferredFormatter() {
        return fPreferredFormatter.get();
    }

    @Override
    protected DiagnosticConstraintTextSource getOutOfRangeTextSource(boolean iRangeSpecified, boolean iMinBad) {
        // iRangeSpecified picks the between-two-dates texts, otherwise the one-sided after and
        // before texts; iMinBad picks the too-early wording over the too-late one.
        if (iRangeSpecified) {
            if (iMinBad) {
                return CosiFieldDiagnosticText.DATERANGECHECK_RANGE_MINBAD;
            } else {
                return CosiFieldDiagnosticText.DATERANGECHECK_RANGE_MAXBAD;
            }
        } else {
            if (iMinBad) {
                return CosiFieldDiagnosticText.DATERANGECHECK_NORANGE_MINBAD;
            } else {
                return CosiFieldDiagnosticText.DATERANGECHECK_NORANGE_MAXBAD;
            }
        }
    }
}
