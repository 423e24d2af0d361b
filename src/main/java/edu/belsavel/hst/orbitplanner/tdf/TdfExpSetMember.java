/*
 * Exposure-set membership form keyed by set id and exposure; it creates no trans object, and a
 * changed property is only logged.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.util.lisp.LispList;

public class TdfExpSetMember extends TdfForm {

  /**
   * Assigned only after super has run, so it is still null while TdfForm's constructor calls
   * computeKey.
   */
  private TdfProcessor tdfProcessor = null;

  public TdfExpSetMember(LispList form, TransClient tx,
      TdfProcessor tdfProcessor) {
    super(form, tx);
    this.tdfProcessor = tdfProcessor;
    setupExpSetMember();
  }

  /**
   * A :set-id of "A" and an :exp of "01" give the key "A:01".
   */
  public String computeKey() {
    return getProperty(":set-id").stringVal() +
        ":" + getProperty(":exp").stringVal();
  }

  public Object computeTransObject() {
    return null;
  }

  /**
   * Each of the three branches only logs, so no change ever reaches a trans object.
   */
  public void sendChangedProperty(String property) {
    getProperty(property);
    TdfProcessor.verbosePrintln("Dispatching ExpSetMember property: " +
                                property);
    if (property.equals(":set-id")) {
      TdfProcessor.verbosePrintln("Doing nothing for changed ExpSetMember property: " +
                                  property);
    }
    else if (property.equals(":exp")) {
      TdfProcessor.verbosePrintln("Doing nothing for changed ExpSetMember property: " +
                                  property);
    }
    else {
      TdfProcessor.verbosePrintln("Doing nothing for changed ExpSetMember property: " +
                                  property);
    }

  }

  private void setupExpSetMember() {
  }

  public boolean appliesToVisit(String visitNumber) {
    // This is a prefix match on the exposure value, whereas TdfExposure compares the visit number
    // exactly.
    return getProperty(":exp").stringVal().startsWith(visitNumber);
  }
}
