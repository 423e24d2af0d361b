/*
 * Orbit member for a pointing maneuver, whose subtype and description type are both "sam"; its
 * state, persistence and display text come from OrbitMemberImpl.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuverOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberPointingManeuverImpl extends OrbitMemberImpl
  implements OrbitMemberPointingManeuverOperations
{
  public OrbitMemberPointingManeuverImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);
    fSubtype = "sam".intern();
    fSubtypeValid = true;
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberPointingManeuverImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    // This is called only after this(container) has set the subtype, so whatever the element
    // restores is applied on top of those constructor defaults.
    initializeFromDom(domRep);
  }

  public String toString() {
    return "PointingManeuver:: " + super.toString();
  }

  public String getTvDescType() {
    return "sam".intern();
  }
}
