/*
 * Reads the multi-accum science tables from a PRD XML element into a map keyed by table name,
 * keeping only tables marked active. The resultant elements of each table become
 * MultiAccumResultant records carrying the table's minimum resultant count, and each table becomes
 * a MultiAccumPrdEntry. Loading happens once in the constructor; getMultiAccumEntry only looks
 * entries up, and the map is not changed afterwards.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;
import edu.belsavel.util.BigMath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class RomanMultiAccumParameters {

  /**
   * Converts gigabits to megabytes: 1 gigabit is 1000 megabits, or 125 megabytes, so a
   * volume_dense of 0.4 becomes 50.
   */
  private final static double GIGABITS_TO_MB = 125;

  private final Map<String, RomanPrdManager.MultiAccumPrdEntry> fMultiAccumTables = new HashMap<>();

  RomanMultiAccumParameters(Element aElement) {

    loadMultiAccumTables(aElement);

  }

  private void loadMultiAccumTables(Element aElement) {

    XPath lXPath = XPathFactory.newInstance().newXPath();
    // An absolute path is evaluated from the root of the document that owns aElement, not from
    // aElement itself, so tables are found only when multi_accum_tables is that document's root
    // element.
    String lExpression = "/multi_accum_tables/science_tables/table";
    try {
      NodeList lTables = (NodeList)lXPath.compile(lExpression).evaluate(aElement, XPathConstants.NODESET);
      for (int i = 0; i < lTables.getLength(); i++) {
        Element lTable = (Element)lTables.item(i);
        String lTableName = XmlReadSupport.getTextValue(lTable, "ma_table_name");
        String lTableDescription = XmlReadSupport.getTextValue(lTable, "ma_table_description");
        int lTableNumber = XmlReadSupport.getIntValue(lTable, "ma_table_number");
        int lMinResultants = XmlReadSupport.getIntValue(lTable, "min_resultants");
        String lObservingMode = XmlReadSupport.getTextValue(lTable, "observing_mode");
        int lFswSlot = XmlReadSupport.getIntValue(lTable, "fsw_slot");
        // Only the exact text True counts as active; any other value, including other casing,
        // skips the table.
        boolean lIsActive = XmlReadSupport.getTextValue(lTable, "active").equals("True");

        if (lIsActive) {
          // A negative slot is only logged; the table is still stored.
          if (lFswSlot < 0) {
            RomanPrdManager.LOGGER.severe("Multi accum table %s is marked as active but has negative FSW slot number".formatted(lTableName));
          }
          NodeList lResultants = ((Element)lTables.item(i)).getElementsByTagName("resultant");
          List<RomanPrdManager.MultiAccumResultant> lResultantList =
              IntStream.range(0, lResultants.getLength())
                  .mapToObj(lResultants::item).map(Element.class::cast)
                  .map(n -> makeResultant(n, lMinResultants))
                  .toList();
          RomanPrdManager.MultiAccumPrdEntry lMultiAccumPrdEntry = new RomanPrdManager.MultiAccumPrdEntry(lTableName,
              lTableNumber, lTableDescription,
              lMinResultants, lObservingMode,
              lResultantList,
              lFswSlot);
          fMultiAccumTables.put(lTableName, lMultiAccumPrdEntry);
        }
      }
    } catch (XPathExpressionException xee) {
      // A failed XPath evaluation is printed and not rethrown, leaving the map empty so every
      // lookup returns null.
      xee.printStackTrace();
    }

  }

  private static RomanPrdManager.MultiAccumResultant makeResultant(Element aElement, int aMinResultant) {

    return new RomanPrdManager.MultiAccumResultant(XmlReadSupport.getIntValue(aElement, "resultant_number"),
        aMinResultant,
        XmlReadSupport.getDoubleValue(aElement, "integration_duration"),
        XmlReadSupport.getDoubleValue(aElement, "accumulated_exposure_time"),
        BigMath.multiply(XmlReadSupport.getDoubleValue(aElement, "volume_dense"), GIGABITS_TO_MB),
        XmlReadSupport.getIntValue(aElement, "instruction_id"));

  }

  /**
   * Returns null for a name that was inactive or absent; a later table with the same name replaces
   * an earlier one.
   */
  RomanPrdManager.MultiAccumPrdEntry getMultiAccumEntry(String aMaTableName){

    return fMultiAccumTables.get(aMaTableName);
  }

}
