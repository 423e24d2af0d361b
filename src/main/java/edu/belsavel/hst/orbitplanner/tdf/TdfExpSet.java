package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExpSet;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

public class TdfExpSet extends TdfForm {

  public TdfExpSet(LispList tdfEntry, TransClient trans) {
    super(tdfEntry, trans);
  }

  /** This method returns the value of the :set-id argument */
  public String computeKey() {
    String set_id = getProperty(":set-id").stringVal();
    return set_id;
  }

  public Object computeTransObject() {
    // With no trans, no ExpSet is made and members of this set are not added to anything.
    if (trans != null) {
      ExpSet expSet = null;
      String set_type = getProperty(":set-type").stringVal();
      TdfProcessor.verbosePrintln("Making new ExpSet for key = " + key);
      expSet = trans.makeExpSet(key, set_type);
      return (Object)expSet;
    } else
      return null;
  }

  /** Logs a changed ExpSet property; no property is forwarded. */
  public void sendChangedProperty(String propertyName) {
    LispToken value = getProperty(propertyName);

    // A null transObject means computeTransObject returned null, either because there was no trans
    // or because makeExpSet returned null.
    if (((ExpSet) transObject) == null) {
      // No ExpSet was created (e.g. no trans available), so only report what would be sent.
      TdfProcessor.verbosePrintln("Would send property <" + propertyName + "> with value <" + value + "> to ExpSet " + key + ".");
      return;
    }

    TdfProcessor.verbosePrintln("Dispatching ExpSet property: " + propertyName);
    TdfProcessor.verbosePrintln("Doing nothing for changed ExpSet property: " + propertyName);
  }
}
