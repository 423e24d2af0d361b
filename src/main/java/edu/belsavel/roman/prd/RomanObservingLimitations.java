/*
 * Reads three observing limits from a PRD XML element through the inherited getDoubleValue:
 * maximum exposure time and maximum visit duration in seconds, and minimum scheduling window in
 * days.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

public class RomanObservingLimitations extends XmlReadSupport {

  public final double fMaxExposureTime;  // s
  public final double fMaxVisitDuration; // s
  public final double fMinimumSchedulingWindow; // days

  public RomanObservingLimitations(Element aElement) {

    fMaxExposureTime = getDoubleValue(aElement, "max_exposure_duration");
    fMaxVisitDuration = getDoubleValue(aElement, "max_visit_duration");
    fMinimumSchedulingWindow = getDoubleValue(aElement, "min_scheduling_window");

  }

  /**
   * Returns aDefaultValue when the inherited two-argument reader throws IllegalStateException for
   * this tag.
   */
  private double getDoubleValue(Element aElement, String aTagName, double aDefaultValue) {
    try {
      return getDoubleValue(aElement, aTagName);
    } catch (IllegalStateException e) {
      return aDefaultValue;
    }
  }
}
