/*
 * Orbit member for an unused visibility interval, adding an overrun flag to the inherited state.
 * isOverrun(boolean) changes the flag and notifies listeners; initializeDomElement saves it as an
 * "Overrun" child and initializeFromDom restores it.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVisOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;

import org.jdom2.Element;

public class OrbitMemberUnusedVisImpl extends OrbitMemberImpl
  implements OrbitMemberUnusedVisOperations
{
  public OrbitMemberUnusedVisImpl(OrbitPlannerContainer fContainer) {
    super(fContainer);
  }

  /**
   * A member read back from a saved visit.
   */
  public OrbitMemberUnusedVisImpl(OrbitPlannerContainer container, Element domRep) {
    this(container);
    // This call dispatches to the override below; the field initializer already ran inside
    // this(container), so the parsed flag is not reset to false afterwards.
    initializeFromDom(domRep);
  }

  /**
   * Whether Trans reports this unused visibility as an overrun of the orbit; changes fire
   * "Overrun" to the view's label listener.
   */
  protected boolean fOverrun = false;

  public boolean isOverrun() {
    return fOverrun;
  }

  public void isOverrun(boolean aOverrun) {
    boolean oldOverrun = fOverrun;
    fOverrun = aOverrun;
    // PropertyChangeSupport skips equal old and new values, so setting true twice notifies
    // listeners only once.
    fChangeSupport.firePropertyChange("Overrun", oldOverrun, aOverrun);
  }

  protected void initializeDomElement(Element aElement) {
    super.initializeDomElement(aElement);
    aElement.addContent(new Element("Overrun").setText(String.valueOf(fOverrun)));
  }

  public void initializeFromDom(Element aElement) {
    super.initializeFromDom(aElement);
    // A missing Overrun child yields null, which parseBoolean turns into false.
    fOverrun = Boolean.parseBoolean(aElement.getChildText("Overrun"));
  }

  public String toString() {
    return "Unused vis:: " + super.toString();
  }

  public String getTvDescType() {
    return "Unused vis.".intern();
  }

}
