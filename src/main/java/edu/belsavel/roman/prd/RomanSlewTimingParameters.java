/*
 * Loads a table of slew timing rows from the PRD XML and turns a slew size into a duration using a
 * sixth-degree polynomial. The constructor reads each slew_size element into a static map keyed by
 * its max_slew_size, with its seven coefficients. getSlewTiming then picks one row for the
 * requested size and evaluates that row's polynomial. The table is static, so rows from every
 * constructed instance end up in one shared map.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.Map;
import java.util.TreeMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RomanSlewTimingParameters {

    /**
     * Sorted by max_slew_size so that ceilingEntry and lastEntry can choose a row. A repeated
     * max_slew_size replaces the row stored earlier.
     */
    private static final TreeMap<Double, SlewTimingCoefficients> SLEW_TIMING_TABLE = new TreeMap<>();

    RomanSlewTimingParameters(Element prdElem) {
        loadSlewTimingParameters(prdElem);
    }

    private void loadSlewTimingParameters(Element prdElem) {
        XPathFactory xpathfactory = XPathFactory.newInstance();
        XPath xpath = xpathfactory.newXPath();
        String expression = "/slew_time_model_parameters/slew_size";
        try {
            // The leading slash resolves the path from the root of the document that holds
            // prdElem, not from prdElem itself.
            NodeList slewSizeElems = (NodeList) xpath.compile(expression).evaluate(prdElem, XPathConstants.NODESET);
            for (int i = 0; i < slewSizeElems.getLength(); i++) {
                double maxSlewSize = XmlReadSupport.getDoubleValue((Element) slewSizeElems.item(i), "max_slew_size");
                SLEW_TIMING_TABLE.put(maxSlewSize,
                        new SlewTimingCoefficients(XmlReadSupport.getDoubleValue((Element) slewSizeElems.item(i), "c0"),
                                XmlReadSupport.getDoubleValue((Element) slewSizeElems.item(i), "c1"),
                                XmlReadSupport.getDoubleValue((Element) slewSizeElems.item(i), "c2"),
                                XmlReadSupport.getDoubleValue((Element) slewSizeElems.item(i), "c3"),
                                XmlReadSupport.getDoubleValue((Element) slewSizeElems.item(i), "c4"),
                                XmlReadSupport.getDoubleValue((Element) slewSizeElems.item(i), "c5"),
                                XmlReadSupport.getDoubleValue((Element) slewSizeElems.item(i), "c6"))
                );
            }
        } catch (XPathExpressionException e) {
            // The error is only printed. Any rows stored before the failure stay in the table.
            e.printStackTrace();
        }
    }

    double getSlewTiming(double slewSize) {
        // Picks the row with the smallest max_slew_size at or above slewSize. With keys 10 and 30,
        // a slew of 12 uses the 30 row and a slew of exactly 10 uses the 10 row. A slew above the
        // largest max_slew_size uses the largest row.
        Map.Entry<Double, SlewTimingCoefficients> slewTiming = SLEW_TIMING_TABLE.ceilingEntry(slewSize);
        if (slewTiming == null) {
            slewTiming = SLEW_TIMING_TABLE.lastEntry();
        }
        SlewTimingCoefficients coeffs = slewTiming.getValue();
        // The chosen row's coefficients are applied as c0 + c1·s + … + c6·s⁶. For example, with
        // c0=1, c1=2, the other coefficients 0 and s=3, the result is 7.
        return Math.pow(slewSize, 6)*coeffs.c6 + Math.pow(slewSize, 5)*coeffs.c5 +
                Math.pow(slewSize, 4)*coeffs.c4 + Math.pow(slewSize, 3)*coeffs.c3 +
                Math.pow(slewSize, 2)*coeffs.c2 + slewSize*coeffs.c1 + coeffs.c0;
    }

    private record SlewTimingCoefficients(double c0, double c1, double c2, double c3, double c4, double c5, double c6) {}

}
