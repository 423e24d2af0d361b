/*
 * Holds four detector values for one named response type: signal rate, total signal, background
 * rate and total background, each NaN when unknown. Values come from constructor arguments or from
 * attributes of a JDOM element. toJdom writes back only the non-NaN values under the same
 * attribute names, so what was read can be written back. add sums another response into this one
 * in place, which the compound response uses to accumulate matching types. Text headers and
 * records give each value a column, and each number is formatted at its header's width so the rows
 * line up.
 */
package edu.belsavel.bot.brightobjects;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;

import org.jdom.Element;

/**
 * Class that represents the advertised detector response of a single
 * response type for a BrightObject observation.
 *  
 */
public class DetectorSimpleResponse {
    /**
     * The exponent is written with at least two digits. The instance is shared by every object
     * through getTextRecordInternal.
     */
    static final DecimalFormat SIGNAL_FORMAT = new DecimalFormat("#.###E00");

    private double fSignalRate = Double.NaN;
    private double fTotalSignal = Double.NaN;
    private double fBackgroundSignalRate = Double.NaN;
    private double fTotalBackgroundSignal = Double.NaN;
    private String fResponseType = null;

    /**
     * These are also the XML attribute names. The background names are built differently:
     * "background" + "rate" gives "backgroundrate", while "integrated" + "background" gives
     * "integratedbackground". toJdom uses the same concatenations, so reading and writing agree.
     */
    public static final String INTEGRATED_UNITS_TYPE = "integrated".intern();
    public static final String RATE_UNITS_TYPE = "rate".intern();

    /**
     * No checks are made here. A null type or all-NaN values are accepted, unlike in the element
     * constructor.
     */
    public DetectorSimpleResponse(String responseType, double signalRate,
            double totalSignal, double backgroundRate,
            double totalBackgroundSignal) {
        super();
        this.fSignalRate = signalRate;
        this.fTotalSignal = totalSignal;
        this.fBackgroundSignalRate = backgroundRate;
        this.fTotalBackgroundSignal = totalBackgroundSignal;
        this.fResponseType = responseType;
    }

    /**
     * Adds field by field and does not compare response types; the compound caller pairs responses
     * by type. A NaN on either side leaves that field NaN, since NaN plus anything is NaN.
     */
    public void add(DetectorSimpleResponse otherResponse) {
        this.fSignalRate += otherResponse.fSignalRate;
        this.fTotalSignal += otherResponse.fTotalSignal;
        this.fBackgroundSignalRate += otherResponse.fBackgroundSignalRate;
        this.fTotalBackgroundSignal += otherResponse.fTotalBackgroundSignal;
    }

    public DetectorSimpleResponse(Element element) {
        super();
        // When the "name" attribute is absent, JDOM's getAttributeValue returns null and intern
        // throws NullPointerException here, before the check below.
        this.fResponseType = element.getAttributeValue("name").intern();
        this.fSignalRate = Double.NaN;
        this.fTotalSignal = Double.NaN;
        this.fBackgroundSignalRate = Double.NaN;
        this.fTotalBackgroundSignal = Double.NaN;

        // Missing or malformed attributes leave the value as NaN.
        try {
            // A missing attribute passes null to Double.parseDouble, which throws
            // NullPointerException rather than NumberFormatException. Catching Exception absorbs
            // both cases.
            this.fSignalRate = Double.parseDouble(element.getAttributeValue(
                    RATE_UNITS_TYPE));
        } catch (Exception whatever) {
        }

        try {
            this.fTotalSignal = Double.parseDouble(element
                    .getAttributeValue(INTEGRATED_UNITS_TYPE));
        } catch (Exception whatever) {
        }

        try {
            this.fBackgroundSignalRate = Double.parseDouble(element
                    .getAttributeValue("background" + RATE_UNITS_TYPE));
        } catch (Exception whatever) {
        }
        try {

            this.fTotalBackgroundSignal = Double.parseDouble(element
                    .getAttributeValue(INTEGRATED_UNITS_TYPE + "background"));
        } catch (Exception whatever) {
        }

        // | If we don't have a name for the response or have no signal
        // | rate or integrated response present then we can't hope to use
        // | this element to receive a response as it's content.
        if ((this.fResponseType == null) || (this.fResponseType.length() == 0)
                || (Double.isNaN(this.fSignalRate) && Double
                        .isNaN(this.fTotalSignal))) {
            // For example, an element with name="UV" and only backgroundrate="3.0" has NaN for
            // both rate and integrated, so it is rejected here.
            throw new IllegalArgumentException(
                    "Name must be provided and "
                            + "there must be at least one specified "
                            + "signal response.");
        }
    }

    /**
     * A null or empty name falls back to "Response". Values are written in Double.toString form,
     * such as 1.5E-4 as "1.5E-4", which Double.parseDouble in the element constructor reads back
     * to the same double.
     */
    public final Element toJdom(String name) {
        String derivedName = name;
        if (derivedName == null || derivedName.length() == 0) {
            derivedName = "Response";
        }
        Element newElement = new Element(derivedName);
        newElement.setAttribute("name", getResponseType());
        if (!Double.isNaN(getSignalRate())) {
            newElement.setAttribute(RATE_UNITS_TYPE, (getSignalRate() + ""));
        }
        if (!Double.isNaN(getTotalSignal())) {
            newElement.setAttribute(INTEGRATED_UNITS_TYPE,
                    (getTotalSignal() + ""));
        }
        if (!Double.isNaN(getBackgroundSignalRate())) {
            newElement.setAttribute("background" + RATE_UNITS_TYPE,
                    (getBackgroundSignalRate() + ""));
        }
        if (!Double.isNaN(getTotalBackgroundSignal())) {
            newElement.setAttribute(INTEGRATED_UNITS_TYPE + "background",
                    (getTotalBackgroundSignal() + ""));
        }

        return newElement;
    }

    public final double getSignalRate() {
        return fSignalRate;
    }

    public final double getTotalSignal() {
        return fTotalSignal;
    }

    public final double getBackgroundSignalRate() {
        return fBackgroundSignalRate;
    }

    public final double getTotalBackgroundSignal() {
        return fTotalBackgroundSignal;
    }

    public final String getResponseType() {
        return fResponseType;
    }

    /**
     * Only the four numbers are compared, not the response type. A field that is NaN on both sides
     * compares unequal, because NaN == NaN is false.
     */
    public boolean equals(Object that) {
        boolean result = true;
        if (that != this) {
            if (that.getClass() != getClass()) {
                result = false;
            } else {
                DetectorSimpleResponse test = (DetectorSimpleResponse) that;
                result = getSignalRate() == test.getSignalRate()
                        && getTotalSignal() == test.getTotalSignal()
                        && getBackgroundSignalRate() == test
                                .getBackgroundSignalRate()
                        && getTotalBackgroundSignal() == test
                                .getTotalBackgroundSignal();
            }
        }
        return result;
    }

    /**
     * Equal field values give equal hashValue results, so equal objects hash alike.
     */
    public int hashCode() {
        return hashValue(fSignalRate) + hashValue(fTotalSignal)
                + hashValue(fBackgroundSignalRate)
                + hashValue(fTotalBackgroundSignal);
    }

    /**
     * The exponent is log10 truncated toward zero, and the mantissa times 1000 is truncated and
     * then multiplied by that exponent. For 2500: the exponent is 3, 2500/1000 = 2.5, which gives
     * 2500, and times 3 gives 7500. Any value in [1, 10) has exponent 0 and hashes to 0. NaN,
     * negative values and zero also give 0, because (int) of NaN is 0.
     */
    private static final int hashValue(double value) {
        int exponent = (int) (Math.log(value) / Math.log(10));
        return (int) ((value / Math.pow(10, exponent)) * 1000) * exponent;
    }

    /**
     * For type "UV" with background, the result is "UV Rate, Total UV, UV Background Rate, Total
     * UV Background". Without background, only the first two columns appear.
     */
    private final String getTextRecordHeaderInternal(boolean withBackground) {
        String rateHeader = fResponseType + " Rate";
        String integratedHeader = ", Total " + fResponseType;
        String backgroundRateHeader = "";
        String totalBackgroundRateHeader = "";
        if (withBackground) {
            backgroundRateHeader = ", "
                    + fResponseType + " Background Rate";
            totalBackgroundRateHeader = ", "
                    + "Total " + fResponseType + " Background";
        }
        return rateHeader + integratedHeader + backgroundRateHeader
                + totalBackgroundRateHeader;
    }

    public String getTextRecordHeader(boolean withBackground) {
        return getTextRecordHeaderInternal(withBackground);
    }

    public final String getTextRecordHeader() {
        return getTextRecordHeaderInternal(true);
    }

    /**
     * Each number is padded using the length of its own column header as the width. For "UV", the
     * rate is padded to the length of "UV Rate", which is 7. This keeps the values under the
     * headers from getTextRecordHeaderInternal.
     */
    private final String getTextRecordInternal(boolean withBackground) {
        StringBuffer result = new StringBuffer();
        StringBuffer buffer = null;

        buffer = new StringBuffer();
        // The FieldPosition is required by this format overload and is not read afterwards. A new
        // buffer for each value keeps each padded field separate.
        SIGNAL_FORMAT.format(fSignalRate, buffer,
                new FieldPosition(NumberFormat.FRACTION_FIELD));
        result.append(BrightObjectUtilities.padWithTrailingSpaces(
                buffer.toString(), (fResponseType + " Rate").length()));
        result.append(", ");
        buffer = new StringBuffer();
        SIGNAL_FORMAT.format(fTotalSignal, buffer, new FieldPosition(
                NumberFormat.FRACTION_FIELD));
        result.append(BrightObjectUtilities.padWithTrailingSpaces(
                buffer.toString(), ("Total " + fResponseType).length()));
        if (withBackground) {
            result.append(", ");
            buffer = new StringBuffer();
            SIGNAL_FORMAT.format(fBackgroundSignalRate, buffer,
                    new FieldPosition(NumberFormat.FRACTION_FIELD));
            result.append(BrightObjectUtilities.padWithTrailingSpaces(
                    buffer.toString(), (fResponseType + " Background Rate")
                            .length()));
            result.append(", ");
            buffer = new StringBuffer();
            SIGNAL_FORMAT.format(fTotalBackgroundSignal, buffer,
                    new FieldPosition(NumberFormat.FRACTION_FIELD));
            result.append(BrightObjectUtilities.padWithTrailingSpaces(
                    buffer.toString(), ("Total " + fResponseType + " Background"
                            ).length()));
        }

        return result.toString();
    }

    public String getTextRecord(boolean withBackground) {
        return getTextRecordInternal(withBackground);
    }

    public String getTextRecord() {
        return getTextRecordInternal(true);
    }

    /**
     * Only the signal rate is shown, so two responses that differ in the other fields print the
     * same.
     */
    public String toString() {
        return "SimpleResponse: " + fSignalRate;
    }
}
