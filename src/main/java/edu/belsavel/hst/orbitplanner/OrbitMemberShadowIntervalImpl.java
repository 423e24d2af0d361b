/*
 * Orbit member for a shadow interval, reported with the "label" description type and otherwise
 * fully inherited from OrbitMemberImpl.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowIntervalOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberShadowIntervalImpl extends OrbitMemberImpl
  implements OrbitMemberShadowIntervalOperations
{
  public OrbitMemberShadowIntervalImpl(OrbitPlannerContainer fContainer) {
    // Unlike the activity members, this constructor assigns no subtype, so fSubtype and
    // fSubtypeValid keep whatever the base constructor gives them.
    super(fContainer);
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberShadowIntervalImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    initializeFromDom(domRep);
  }

  public String toString() {
    return "ShadowInterval:: " + super.toString();
  }

  public String getTvDescType() {
    return "label".intern();
  }
}
