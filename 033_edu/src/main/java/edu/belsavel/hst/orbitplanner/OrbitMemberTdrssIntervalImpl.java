package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssIntervalOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

public class OrbitMemberTdrssIntervalImpl extends OrbitMemberImpl
  implements OrbitMemberTdrssIntervalOperations
{
  public OrbitMemberTdrssIntervalImpl(OrbitPlannerContainer fContainer) {
    // No subtype is assigned, so the base constructor's values stand.
    super(fContainer);
  }

  public String toString() {
    return "TDRSSInterval:: " + super.toString();
  }

  /**
   * Shown as "label", the same display type as shadow intervals.
   */
  public String getTvDescType() {
    return "label".intern();
  }
}
