/*
 * Parallel-with form keyed by its :line value; a change to its primary or parallel lines rebuilds
 * both exposure-spec arrays.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.util.lisp.LispList;

public class TdfParallelWith extends TdfForm {

  private ExposureSpec[] primaries = null;
  private ExposureSpec[] parallels = null;

  public TdfParallelWith(LispList form, TransClient tx) {
    super(form, tx);
  }

  public String computeKey() {
    // Throws NullPointerException if the form has no :line property, because this runs inside
    // TdfForm's constructor.
    return getProperty(":line").stringVal();
  }

  public Object computeTransObject() {
    return null;
  }

  public void sendChangedProperty(String property) {
    TdfProcessor.verbosePrintln("Dispatching ParallelWith property: " +
                                property);
    if (property.equals(":primary-lines")) {
      // Either of the two line properties triggers the same rebuild of both arrays.
      sendParallelRelationship();
    }
    else if (property.equals(":parallel-lines")) {
      sendParallelRelationship();
    }
    else {
      TdfProcessor.verbosePrintln("Doing nothing for changed ParallelWith property: " +
                                  property);
    }

  }

  /**
   * Collects the exposure spec arrays for the primaries and parallels
   * properties.
   */
  private void sendParallelRelationship() {
    // Casting through Object lets a LispToken be cast to LispList; a null property passes the
    // cast, while a value of another kind throws ClassCastException.
    primaries = getExposureSpecList( (LispList) (Object) getProperty(":primaries"));
    parallels = getExposureSpecList( (LispList) (Object) getProperty(":parallels"));

  }

  public boolean appliesToVisit(String visitNumber) {
    // The form applies only when its :visit-number equals the given visit exactly.
    return getProperty(":visit-number").stringVal().equals(visitNumber);
  }
}
