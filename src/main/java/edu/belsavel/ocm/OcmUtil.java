package edu.belsavel.ocm;

/**
 * Custom utilities required by the OCM.
 */

public class OcmUtil {

  /**
   * Get the detector name from the instrument detector pair.
   * ACS/HRC returns HRC
   * A name without a slash returns an empty string.
   * @param instrumentDetector
   */
  public static String getDetectorName(String instrumentDetector) {
    String detectorName = "";
    // Only the first slash splits the string, so "A/B/C" gives "B/C". A trailing slash gives an
    // empty string.
    int slash = instrumentDetector.indexOf('/');
    if (slash != -1) {
      detectorName = instrumentDetector.substring(slash+1);
    }
    return detectorName;
  }
  
}
