/*
 * Reads the maximum exposure time and maximum visit duration once from a classpath XML resource
 * and keeps them in a lazily created, package-visible singleton.
 */
package edu.belsavel.jwst.apt.model.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

class AptParametersPrd extends XmlReadSupport {

  private static AptParametersPrd INSTANCE = null;

  private final double fMaxExposureTime;
  private final double fMaxVisitTime;

  public static AptParametersPrd getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new AptParametersPrd("/resources/prd/apt_parameters.xml");
    }
    return INSTANCE;
  }

  /**
   * Both values are read eagerly here, so the fields can be final and the resource is not read
   * again.
   */
  AptParametersPrd(String pFileName) {
    Element tElement = readXml(AptParametersPrd.class.getResource(pFileName));

    fMaxExposureTime = getDoubleValue(tElement, "maximum_exposure_time");
    fMaxVisitTime = getDoubleValue(tElement, "maximum_visit_duration");
  }


  public double getMaxExposureTime() {
    return fMaxExposureTime;
  }

  public double getMaxVisitTime() {
    return fMaxVisitTime;
  }
}
