package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadoutOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberReadoutImpl extends OrbitMemberImpl
  implements OrbitMemberReadoutOperations
{
  /**
   * No subtype is assigned here, unlike most members, so it stays as the base constructor left it.
   */
  public OrbitMemberReadoutImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberReadoutImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    initializeFromDom(domRep);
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
