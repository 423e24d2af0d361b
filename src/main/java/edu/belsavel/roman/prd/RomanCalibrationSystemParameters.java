package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class representing the calibration system parameters, specifically the LED settle times
 */
public class RomanCalibrationSystemParameters extends XmlReadSupport {

  /** The string representation of the active CSU RED side */
  final String fActiveSide;

  /** A map between the LED bank and band number (e.g., an HLZ wideband switch position would be 5,3) and
   * the time needed to switch to that LED and settle */
  final Map<Integer, Double> fSettleTimes;

  RomanCalibrationSystemParameters(Element aElement) {

    fActiveSide = getTextValue(aElement,"active_side");

    // Each led element must contain bank, band and settling_duration children; a missing one fails
    // with a null item, bad text with NumberFormatException.
    final NodeList lEmissionPointNodes = aElement.getElementsByTagName("led");
    Map<Integer, Double> lSettleTimes = new HashMap<>();

    for (int i = 0; i < lEmissionPointNodes.getLength(); i++) {
      final Element lLed = (Element)lEmissionPointNodes.item(i);
      final int lBank = Integer.parseInt(lLed.getElementsByTagName("bank").item(0).getTextContent());
      final int lBand = Integer.parseInt(lLed.getElementsByTagName("band").item(0).getTextContent());
      final double lSettlingDuration =
          Double.parseDouble(lLed.getElementsByTagName("settling_duration").item(0).getTextContent());

      // Key packs bank and band as 10*bank+band, so bank 5 band 3 becomes 53; a band of 10 or more
      // would collide with the next bank, and a repeated pair keeps the last settle time.
      lSettleTimes.put(10*lBank+lBand, lSettlingDuration);
    }

    // Wrapped read-only so callers of getSettleTime cannot alter the parsed table.
    fSettleTimes = Collections.unmodifiableMap(lSettleTimes);

  }

  public String getActiveSide() {
    return fActiveSide;
  }

  /**
   * Return the corresponding settle time.  Identifying the bank and band as:
   * YX, where Y=the bank number and X=the band number (e.g 4,1)
   * @param aBankBandNumber - the lookup key
   * @return PRD reported settle time for that bank/band pair
   */
  public Double getSettleTime(int aBankBandNumber) {

    // Returns null, not zero, when the bank/band key is absent.
    return fSettleTimes.get(aBankBandNumber);

  }
}
