/*
 * Holds detector responses keyed by response type name, kept in insertion order, and treats them
 * as one unit. It is built from an array of simple responses or from a JDOM element whose
 * "Response" children each become one, and toJdom writes them back in that same shape. Lookups by
 * type return NaN when the type is absent, and the formatted getters turn NaN into "unknown". Text
 * headers and records join each simple response's output with ", " in map order, so header and
 * record columns match as long as the map is unchanged between the two calls.
 */
package edu.belsavel.bot.brightobjects;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;

/**
 * Class that represents the advertised detector response for a BrightObject 
 * observation.
 *  
 */
public class DetectorCompoundResponse {
    // Maps from response type names to responses
    private final LinkedHashMap<String, DetectorSimpleResponse> fResponses = new LinkedHashMap<String, DetectorSimpleResponse>();

    /**
     * A null type and a type already seen earlier in the array are both rejected. Array order
     * becomes the order of every later header, record and JDOM output.
     */
    public DetectorCompoundResponse(DetectorSimpleResponse[] responses)
            throws IllegalArgumentException {
        super();
        for (int item = 0; item < responses.length; item++) {
            if (responses[item].getResponseType() == null) {
                throw new IllegalArgumentException(
                        "Response types may not be null.");
            }
            if (fResponses.containsKey(responses[item].getResponseType())) {
                throw new IllegalArgumentException(
                        "Response types may not be duplicated.");
            }
            fResponses.put(responses[item].getResponseType(), responses[item]);
        }
    }

    /**
     * Adds the passed compound response to this one. Only response types
     * present in both are accumulated.
     */
    public void add(DetectorCompoundResponse otherResponse) {
        // Here thisSimpleResponse is the other object's response and thatSimpleResponse is this
        // object's own, so the stored response is changed in place.
        for (String responseType : otherResponse.getResponseTypes()) {
            DetectorSimpleResponse thisSimpleResponse = otherResponse
                    .getSimpleResponse(responseType);
            DetectorSimpleResponse thatSimpleResponse = this.fResponses
                    .get(responseType);
            // Types present on only one side are skipped, so this object's set of types never
            // grows.
            if (thisSimpleResponse != null && thatSimpleResponse != null) {
                thatSimpleResponse.add(thisSimpleResponse);
            }
        }
    }

    public DetectorSimpleResponse getSimpleResponse(String responseType) {
        return fResponses.get(responseType);
    }

    /**
     * Each "Response" child goes through the simple response's element constructor, which throws
     * IllegalArgumentException when it lacks both signal values. Unlike the array constructor, a
     * repeated name is not rejected. The later entry replaces the earlier value but keeps the
     * earlier entry's position in iteration order.
     */
    public DetectorCompoundResponse(Element element) {
        super();
        List<Element> list = element.getChildren("Response");
        for (int i = 0; i < list.size(); i++) {
            Element containedElement = list.get(i);
            DetectorSimpleResponse response = new DetectorSimpleResponse(
                    containedElement);
            fResponses.put(response.getResponseType(), response);
        }
    }

    /**
     * A null or empty name falls back to "DetectorResponse". Each child is written as "Response",
     * the child name the element constructor reads back.
     */
    public final Element toJdom(String name) {
        String derivedName = name;
        if (derivedName == null || derivedName.length() == 0) {
            derivedName = "DetectorResponse";
        }
        Element newElement = new Element(derivedName);
        Iterator<DetectorSimpleResponse> itrSimpleResponses = fResponses
                .values().iterator();
        while (itrSimpleResponses.hasNext()) {
            DetectorSimpleResponse response = (DetectorSimpleResponse) itrSimpleResponses
                    .next();
            newElement.addContent(response.toJdom("Response"));
        }
        return newElement;
    }

    /**
     * The returned array is a snapshot of the keys in insertion order.
     */
    public final String[] getResponseTypes() {
        return fResponses.keySet().toArray(new String[fResponses.size()]);
    }

    /**
     * Equal when both maps have the same size and each key of this one maps to an equal simple
     * response in the other. With equal sizes, finding every key of this map in the other means
     * the key sets match. Insertion order is ignored.
     */
    public boolean equals(Object object) {
        boolean result = true;
        if (object != this) {
            if (object.getClass() != getClass()) {
                result = false;
            } else {
                DetectorCompoundResponse test = (DetectorCompoundResponse) object;

                // | Compare hash maps.
                if (this.fResponses.size() != test.fResponses.size()) {
                    result = false;
                } else {
                    Iterator<String> itrKeys = this.fResponses.keySet()
                            .iterator();
                    while (itrKeys.hasNext()) {
                        String keyValue = (String) itrKeys.next();
                        if (!test.fResponses.containsKey(keyValue)) {
                            result = false;
                            break;
                        }
                        if (!((DetectorSimpleResponse) fResponses
                                .get(keyValue)).equals(test.fResponses
                                .get(keyValue))) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Summing the values' hashes ignores order, which matches equals comparing the maps without
     * regard to order.
     */
    public int hashCode() {
        int result = 0;
        for (Object value : this.fResponses.values()) {
            result = result + value.hashCode();
        }
        return result;
    }

    public String getFormattedSignalRate(String responseType) {
        return getFormattedRate(getSignalRate(responseType));
    }

    /**
     * Returns NaN for an unknown type, which getFormattedSignalRate then renders as "unknown".
     */
    public double getSignalRate(String responseType) {
        double result = Double.NaN;
        if (this.fResponses.containsKey(responseType)) {
            result = this.fResponses.get(responseType)
                    .getSignalRate();
        }
        return result;
    }

    public final String getFormattedTotalSignal(String responseType) {
        return getFormattedRate(getTotalSignal(responseType));
    }

    public final double getTotalSignal(String responseType) {
        double result = Double.NaN;
        if (this.fResponses.containsKey(responseType)) {
            result = this.fResponses.get(responseType)
                    .getTotalSignal();
        }
        return result;
    }

    /**
     * NaN, for example from an unknown type, gives "unknown". Otherwise "0.####E0" keeps one
     * integer digit and up to four fraction digits: 12345.0 becomes "1.2345E4" and 0.00015 becomes
     * "1.5E-4".
     */
    public final String getFormattedRate(double rate) {
        String result = "unknown";
        if (!Double.isNaN(rate)) {
            result = EXPONENTIAL_FORMAT.format(rate);
        }
        return result;
    }

    public final double getBackgroundRate(String responseType) {
        double result = Double.NaN;
        if (this.fResponses.containsKey(responseType)) {
            result = this.fResponses.get(responseType)
                    .getBackgroundSignalRate();
        }
        return result;
    }

    public final double getTotalBackgroundSignal(String responseType) {
        double result = Double.NaN;
        if (this.fResponses.containsKey(responseType)) {
            result = this.fResponses.get(responseType)
                    .getTotalBackgroundSignal();
        }
        return result;
    }

    /**
     * A separator is added only once the buffer holds text, so an empty map yields "" and one
     * response yields its header alone.
     */
    private final String getTextRecordHeaderInternal(boolean withBackground) {
        StringBuffer result = new StringBuffer();
        Iterator<DetectorSimpleResponse> itrRecords = this.fResponses
                .values().iterator();
        while (itrRecords.hasNext()) {
            DetectorSimpleResponse response = (DetectorSimpleResponse) itrRecords
                    .next();

            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(response.getTextRecordHeader(withBackground));
        }
        return result.toString();
    }

    public final String getTextRecordHeader() {
        return getTextRecordHeaderInternal(true);
    }

    public final String getTextRecordHeader(boolean withBackground) {
        return getTextRecordHeaderInternal(withBackground);
    }

    /**
     * This walks the map in the same order as getTextRecordHeaderInternal, so each value lands
     * under its own header column.
     */
    private final String getTextRecordInternal(boolean withBackground) {
        StringBuffer result = new StringBuffer();
        Iterator<DetectorSimpleResponse> itrRecords = this.fResponses
                .values().iterator();
        while (itrRecords.hasNext()) {
            DetectorSimpleResponse response = (DetectorSimpleResponse) itrRecords
                    .next();

            if (result.length() > 0) {
                result.append(", ");
            }
            result.append(response.getTextRecord(withBackground));
        }
        return result.toString();
    }

    public final String getTextRecord() {
        return getTextRecordInternal(true);
    }

    public final String getTextRecord(boolean withBackground) {
        return getTextRecordInternal(withBackground);
    }

    /**
     * This single static instance is shared by all instances through getFormattedRate.
     */
    protected static final DecimalFormat EXPONENTIAL_FORMAT = new DecimalFormat(
            "0.####E0");

    /**
     * A formatter of its own in the rates' format, for callers formatting outside this class.
     */
    public static DecimalFormat makeRateFormatter() {
        return (DecimalFormat) EXPONENTIAL_FORMAT.clone();
    }

    /**
     * Relies on the map's toString, which prints each simple response's toString, and that shows
     * only its signal rate.
     */
    public String toString() {
        return "CompoundResponse: " + fResponses;
    }

}
