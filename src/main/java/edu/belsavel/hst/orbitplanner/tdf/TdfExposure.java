/*
 * Exposure form keyed by its :exp value whose trans object is an ExposureSpec made for the form's
 * visit. sendChangedProperty sends one named property to that ExposureSpec through the setter
 * matching that property. A missing value becomes an empty string first. Flag properties send
 * whether the flag is present, and unknown names are logged. With no trans, no ExposureSpec exists
 * and each change is only logged.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispString;
import edu.belsavel.util.lisp.LispToken;

public class TdfExposure extends TdfForm {

  public TdfExposure(LispList form, TransClient tx) {
    super(form, tx);
  }

  public String computeKey() {
    return getProperty(":exp").stringVal();
  }

  /**
   * Called through setTransObject, after the TdfForm constructor has already set key and trans.
   */
  public Object computeTransObject() {
    // The exposure is made for its visit, as the Orbit Planner's mapper does; with no trans it is
    // not made.
    return trans == null ? null : trans.makeExposureSpec(key, getProperty(":visit-number").stringVal());
  }

  public void sendChangedProperty(String property) {
    LispToken value = getProperty(property);
    // Null until setTransObject has run, and it stays null whenever computeTransObject returned
    // null.
    ExposureSpec exp = (ExposureSpec)transObject;
    // A property listed as changed but absent from this form, such as one removed during a merge,
    // arrives as an empty string rather than null.
    if (value == null) {
      value = new LispString("", false);
    }
    // Without a trans there is no ExposureSpec, and a change is only logged.
    if (exp == null) {
      TdfProcessor.verbosePrintln("Would send property <" + property + "> with value <" +
                                  value.toString() + "> to ExposureSpec " + key + ".");
      return;
    }
    else {
      TdfProcessor.verbosePrintln("Dispatching ExposureSpec property: " +
                                  property);
      if (property.equals(":visit-number")) {
        exp.visitNumber(value.stringVal());
      }
      else if (property.equals(":targname")) {
        // the target name is not sent
      }
      else if (property.equals(":exp")) {
        exp.originalExp(value.stringVal());
      }
      else if (property.equals(":exp-time")) {
        // Numeric values here and below are converted by anyVal using the ORB held in
        // TransClient.sStaticOrb.
        exp.timePerExposure(value.anyVal(TransClient.sStaticOrb));
      }
      else if (property.equals(":config")) {
        exp.config(value.stringVal());
      }
      else if (property.equals(":opmode")) {
        exp.opmode(value.stringVal());
      }
      else if (property.equals(":apertures")) {
        exp.apertures(value.stringSeqVal());
      }
      else if (property.equals(":spectral-elements")) {
        exp.spectralElements(value.stringSeqVal());
      }
      else if (property.equals(":minwave")) {
        exp.minwave(value.anyVal(TransClient.sStaticOrb));
      }
      else if (property.equals(":numb-of-exp")) {
        // The count is read with intVal from the value, which is the empty string substituted
        // above when the property has been removed.
        exp.numbOfExp(value.intVal());
      }
      else if (property.equals(":pos-targ-x")) {
        exp.posTargX(value.anyVal(TransClient.sStaticOrb));
      }
      else if (property.equals(":pos-targ-y")) {
        exp.posTargY(value.anyVal(TransClient.sStaticOrb));
      }
      else if (property.equals(":pcs-mode")) {
        exp.PCSMode(value.stringVal());
      }
      else if (property.equals(":saa-contour")) {
        exp.SAAContour(value.stringVal());
      }
      else if (property.equals(":int-acq")) {
        exp.intAcq(value.stringVal());
      }
      else if (property.equals(":req-uplink")) {
        // Presence of this flag means true; its value is not read, and a removed flag sends
        // false.
        exp.reqUplink(getProperty(property) != null);
      }
      else if (property.equals(":rt-analysis")) {
        // Like :req-uplink, and also :shadow and :low-sky below, this sends the flag's presence
        // and ignores its value.
        exp.RTAnalysis(getProperty(property) != null);
      }
      else if (property.equals(":format")) {
        exp.format(value.stringVal());
      }
      else if (property.equals(":sr-gspair")) {
        exp.GSPair(value.stringVal());
      }
      else if (property.equals(":use-offset")) {
        exp.useOffset(value.stringVal());
      }
      else if (property.equals(":shadow")) {
        exp.shadow(getProperty(property) != null);
      }
      else if (property.equals(":low-sky")) {
        exp.lowSky(getProperty(property) != null);
      }
      else if (property.equals(":requires-ephemeris-correction")) {
        // The value is never read, so "" is sent whenever this property is reported as changed.
        exp.requiresEphemerisCorrection("");
      }
      else if (property.equals(":orient-nominal")) {
        exp.orientNominal(value.stringVal());
      }
      else if (property.equals(":period")) {
        exp.period(value.anyVal(TransClient.sStaticOrb));
      }
      else if (property.equals(":phase-from")) {
        exp.phaseFrom(value.anyVal(TransClient.sStaticOrb));
      }
      else if (property.equals(":phase-to")) {
        exp.phaseTo(value.anyVal(TransClient.sStaticOrb));
      }
      else if (property.equals(":gs-acq-scenario")) {
        exp.GSAcqScenario(value.stringVal());
      }
      else {
        // Names not matched above are only logged, so a new property needs its own branch to reach
        // the ExposureSpec.
        TdfProcessor.verbosePrintln("Doing nothing for changed ExposureSpec property: " +
                                    property);
      }
    }
  }

  public boolean appliesToVisit(String visitNumber) {
    // Exact match, unlike the prefix test used by the exposure-set and link forms.
    return getProperty(":visit-number").stringVal().equals(visitNumber);
  }
}
