package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadoutOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

public class OrbitMemberReadoutImpl extends OrbitMemberImpl
  implements OrbitMemberReadoutOperations
{
  /**
   * No subtype is assigned here, unlike most members, so it stays as the base constructor left it.
   */
  public OrbitMemberReadoutImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);
  }

  public String toString() {
    return "Readout:: " + super.toString();
  }

  /**
   * Readouts get their own display type.
   */
  public String getTvDescType() {
    return "readout".intern();
  }

  // Readouts carry no label text: setting is ignored and getting yields null.
  public void setLabelText(String t) {
  }

  public String getLabelText() {
    return null;
  }
}
