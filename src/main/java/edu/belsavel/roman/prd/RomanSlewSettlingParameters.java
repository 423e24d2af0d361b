/*
 * Loads a slew settle table from PRD XML, keyed by maximum slew size with three coefficients per
 * row, and computes settle time as a linear function of slew size using the row with the smallest
 * maximum that covers the slew.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.TreeMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RomanSlewSettlingParameters {

  /**
   * Static, so the table is shared by all instances and each construction adds rows to, or
   * overwrites rows of, the same map.
   */
  private static final TreeMap<Double, SlewSettlingCoefficients> SLEW_SETTLING_TABLE = new TreeMap<>();

  RomanSlewSettlingParameters(Element aElement) {

    loadSlewTimingParameters(aElement);

  }

  private void loadSlewTimingParameters(Element aElement) {
    XPath lXPath = XPathFactory.newInstance().newXPath();
    String lExpression = "/slew_settle_time_parameters/slew_size";
    try {
      NodeList lNodeList = (NodeList)lXPath.compile(lExpression).evaluate(aElement, XPathConstants.NODESET);
      for (int i = 0; i < lNodeList.getLength(); i++) {
        double lMaxSlewSize = XmlReadSupport.getDoubleValue((Element)lNodeList.item(i), "max_slew_size");

        SlewSettlingCoefficients lRomanSlewSettlingCoeffs = new SlewSettlingCoefficients(
            XmlReadSupport.getDoubleValue((Element)lNodeList.item(i), "a"),
            XmlReadSupport.getDoubleValue((Element)lNodeList.item(i), "b"),
            XmlReadSupport.getDoubleValue((Element)lNodeList.item(i), "c")
        );
        SLEW_SETTLING_TABLE.put(lMaxSlewSize, lRomanSlewSettlingCoeffs);
      }
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the slew settle time in seconds for the given slew size.
   */
  double getSlewSettleTiming(double aSlewSize) {

    // ceilingEntry picks the smallest max_slew_size at or above aSlewSize; a slew larger than
    // every max_slew_size gets null here and throws NullPointerException.
    SlewSettlingCoefficients lRomanSlewSettlingCoefficients = SLEW_SETTLING_TABLE.ceilingEntry(aSlewSize).getValue();
    Double a = lRomanSlewSettlingCoefficients.a;
    Double b = lRomanSlewSettlingCoefficients.b;
    Double c = lRomanSlewSettlingCoefficients.c;

    // With a=10, b=2, c=5 and a slew of 20 the result is 10 + 2 × 25 = 60.
    return a + (b * (aSlewSize + c));

  }

  private record SlewSettlingCoefficients(double a, double b, double c) { }

}
