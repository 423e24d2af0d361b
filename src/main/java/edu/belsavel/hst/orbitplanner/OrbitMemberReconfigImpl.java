/*
 * Orbit member for a reconfiguration, with subtype "reconfig" marked valid; it is drawn with the
 * "gap" description type, the same one the setup member uses.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfigOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberReconfigImpl extends OrbitMemberImpl
  implements OrbitMemberReconfigOperations
{
  public OrbitMemberReconfigImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);
    fSubtype = "reconfig".intern();
    fSubtypeValid = true;
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberReconfigImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    initializeFromDom(domRep);
  }

  public String toString() {
    // The prefix marks the member kind ahead of the inherited description.
    return "Reconfig:: " + super.toString();
  }

  public String getTvDescType() {
    return "gap".intern();
  }
}
