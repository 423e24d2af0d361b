/*
 * Orbit member for a PCS acquisition, with subtype "acq" marked valid and description type
 * "pcs-acq"; everything else is inherited from OrbitMemberImpl.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcqOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberPcsAcqImpl extends OrbitMemberImpl
  implements OrbitMemberPcsAcqOperations
{
  public OrbitMemberPcsAcqImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);

    // This is set after super, so it replaces whatever subtype the base constructor left; the
    // reacquisition subclass in turn overwrites it.
    fSubtype = "acq".intern();
    fSubtypeValid = true;
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberPcsAcqImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    initializeFromDom(domRep);
  }

  public String toString() {
    return "PCSAcq:: " + super.toString();
  }

  public String getTvDescType() {
    return "pcs-acq".intern();
  }
}
