/*
 * Orbit member for setup overhead: its subtype is "overhead", marked valid, and it reports the
 * "gap" description type; everything else is inherited from OrbitMemberImpl.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetupOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberSetupImpl extends OrbitMemberImpl
  implements OrbitMemberSetupOperations
{
  public OrbitMemberSetupImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);
    // The subtype names overhead, while the description type groups this member with
    // reconfigurations as a gap.
    fSubtype = "overhead".intern();
    fSubtypeValid = true;
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberSetupImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    initializeFromDom(domRep);
  }

  public String getTvDescType() {
    return "gap".intern();
  }

  public String toString() {
    return "Setup:: " + super.toString();
  }
}
