/*
 * Orbit member for a TDRSS interval; like the shadow interval, it uses the "label" description
 * type and sets no subtype of its own.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssIntervalOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberTdrssIntervalImpl extends OrbitMemberImpl
  implements OrbitMemberTdrssIntervalOperations
{
  public OrbitMemberTdrssIntervalImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberTdrssIntervalImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    initializeFromDom(domRep);
  }

  public String toString() {
    // The prefix tells this member apart from a shadow interval, which shares its description
    // type.
    return "TDRSSInterval:: " + super.toString();
  }

  public String getTvDescType() {
    return "label".intern();
  }
}
