/*
 * Reads FGS optical element wheel moves from the PRD XML into a static two-level map, from element
 * name to target element name to an integer move duration. getWheelMoveTiming looks up a pair in
 * that map. Rows from every constructed instance are stored in the same shared map.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RomanWheelMoveTimingParameters {

    private static final Map<String, Map<String, Integer>> WHEEL_MOVE_TIMING_TABLE = new HashMap<>();

    RomanWheelMoveTimingParameters(Element prdElem) {
        loadWheelMoveTimingTable(prdElem);
    }

    private void loadWheelMoveTimingTable(Element prdElem) {
        XPathFactory xpathfactory = XPathFactory.newInstance();
        XPath xpath = xpathfactory.newXPath();
        String expression = "/fgs_optical_element_wheel_moves/move";
        try {
            NodeList wheelMoveElems = (NodeList) xpath.compile(expression).evaluate(prdElem, XPathConstants.NODESET);
            for (int i = 0; i < wheelMoveElems.getLength(); i++) {
                String fromElement = XmlReadSupport.getTextValue((Element) wheelMoveElems.item(i), "from_optical_element");
                // Creates the inner map only the first time a from-element appears, so every move
                // from that element collects in one map. A repeated from/to pair keeps the later
                // duration.
                WHEEL_MOVE_TIMING_TABLE.putIfAbsent(fromElement, new HashMap<>());
                WHEEL_MOVE_TIMING_TABLE.get(fromElement).put(
                        XmlReadSupport.getTextValue((Element) wheelMoveElems.item(i), "to_optical_element"),
                        XmlReadSupport.getIntValue((Element) wheelMoveElems.item(i), "duration_of_move")
                );
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
    }

    int getWheelMoveTiming(String fromWheelElementName, String toWheelElementName) {
        // Returns 0 if either name is not in the table. The empty default map is never stored.
        return WHEEL_MOVE_TIMING_TABLE.getOrDefault(fromWheelElementName, new HashMap<>()).getOrDefault(toWheelElementName, 0);
    }
}
