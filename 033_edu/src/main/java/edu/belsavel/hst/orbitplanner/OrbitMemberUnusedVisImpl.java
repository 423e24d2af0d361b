package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVisOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

public class OrbitMemberUnusedVisImpl extends OrbitMemberImpl
  implements OrbitMemberUnusedVisOperations
{
  public OrbitMemberUnusedVisImpl(OrbitPlannerContainer fContainer) {
    // No subtype is assigned, so the base constructor's values stand.
    super(fContainer);
  }

  public String toString() {
    return "Unused vis:: " + super.toString();
  }

  /**
   * Returned exactly as written, with its capital, space and trailing period.
   */
  public String getTvDescType() {
    return "Unused vis.".intern();
  }

}
