package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcqOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

public class OrbitMemberPcsAcqImpl extends OrbitMemberImpl
  implements OrbitMemberPcsAcqOperations
{
  public OrbitMemberPcsAcqImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);

    // Set after super() so these values replace whatever the base constructor assigned.
    fSubtype = "acq".intern();
    fSubtypeValid = true;
  }

  public String toString() {
    return "PCSAcq:: " + super.toString();
  }

  public String getTvDescType() {
    return "pcs-acq".intern();
  }
}
