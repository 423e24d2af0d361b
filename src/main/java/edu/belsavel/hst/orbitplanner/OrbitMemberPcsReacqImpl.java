/*
 * Reacquisition variant of the PCS acquisition member: it inherits the acquisition setup and swaps
 * the subtype for "reacq", while keeping the "pcs-acq" description type.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacqOperations;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberPcsReacqImpl extends OrbitMemberPcsAcqImpl
  implements OrbitMemberPcsReacqOperations
{
  public OrbitMemberPcsReacqImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);
    // This runs after the parent constructor has set "acq", so this later assignment wins.
    fSubtype = "reacq".intern();
    fSubtypeValid = true;
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberPcsReacqImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    initializeFromDom(domRep);
  }

  public String toString() {
    return "PCSReacq:: " + super.toString();
  }

  public String getTvDescType() {
    return "pcs-acq".intern();
  }
}
