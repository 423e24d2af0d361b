/*
 * Exposure-link form that takes its key from a running count shared by every instance, creates no
 * trans object and sends no property changes.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.util.lisp.LispList;

public class TdfExpLink extends TdfForm {

  private static int keyCounter = 0;

  public TdfExpLink(LispList form, TransClient tx) {
    // TdfForm's constructor calls computeKey before the increment below runs, so the first link
    // gets key "0" and the second gets "1"; a later call to computeKey returns the counter's
    // current value instead.
    super(form, tx);
    keyCounter++;
  }

  public String computeKey() {
    return String.valueOf(keyCounter);
  }

  public Object computeTransObject() {
    return null;
  }

  public void sendChangedProperty(String property) {
  }

  public boolean appliesToVisit(String visitNumber) {
    TdfProcessor.verbosePrintln("Prop :exp = " + getProperty(":exp"));
    TdfProcessor.verbosePrintln("Prop :exp string = " + getProperty(":exp")
        .stringVal());
    TdfProcessor.verbosePrintln("Starts with visit 01 = " +
        getProperty(":exp").stringVal().startsWith(visitNumber));
    return getProperty(":exp").stringVal().startsWith(visitNumber);
  }

}
