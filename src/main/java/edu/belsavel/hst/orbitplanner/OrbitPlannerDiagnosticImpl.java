package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnosticOperations;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.DiagnosticSourceImpl;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom2.Element;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * A diagnostic of a visit, holding a type and a text; each setter notifies property-change
 * listeners.
 */
public class OrbitPlannerDiagnosticImpl
  implements OrbitPlannerDiagnosticOperations
{
  protected String fType = null;
  protected String fText = null;
  protected String fExplanation = null;
  /**
   * One of the OrbitPlannerDiagnostic levels, NONE until Trans sets one.
   */
  protected int fSeverity = OrbitPlannerDiagnostic.NONE;

  /**
   * The visit specification the diagnostic is shown on in APT, set when it is added there.
   */
  protected OpVisitSpecification fObject = null;

  protected ObjectImpl fTie = null;

  /**
   * The source of every Orbit Planner diagnostic in APT, so a visit's old ones can be told from
   * those of other checks.
   */
  public static final DiagnosticSource sTransDiagnosticSource = new DiagnosticSourceImpl("Orbit Planner");

  protected OrbitPlannerVisitImpl fContainer = null;

  private PropertyChangeSupport  fChangeSupport;

  /**
   * Property names passed to listeners so they can filter on TYPE or TEXT.
   */
  public static final String TYPE = "type".intern();
  public static final String TEXT = "text".intern();
  public static final String EXPLANATION = "explanation".intern();
  public static final String SEVERITY = "severity".intern();

  /**
   * aContainer may be null; deleteThis then does nothing.
   */
  public OrbitPlannerDiagnosticImpl(OrbitPlannerVisitImpl aContainer) {
    fContainer = aContainer;
    fChangeSupport = new PropertyChangeSupport(this);
  }

  public void
    type(String val)
  {
    String oldValue = fType;
    fType = val;

    // PropertyChangeSupport skips the event when the old and new values are equal and non-null.
    fChangeSupport.firePropertyChange(TYPE,oldValue,val);
  }

  /**
   * A diagnostic read back from a saved visit.
   */
  public OrbitPlannerDiagnosticImpl(OrbitPlannerVisitImpl aContainer, Element aElement) {
    this(aContainer);
    fType = aElement.getChildText(TYPE);
    fText = aElement.getChildText(TEXT);
    fExplanation = aElement.getChildText(EXPLANATION);
    String severity = aElement.getChildText(SEVERITY);
    if (severity != null) {
      fSeverity = Integer.parseInt(severity.trim());
    }
  }

  public Element getDomElement() {
    Element element = new Element("OrbitPlannerDiagnostic");
    if (fType != null) element.addContent(new Element(TYPE).setText(fType));
    if (fText != null) element.addContent(new Element(TEXT).setText(fText));
    if (fExplanation != null) element.addContent(new Element(EXPLANATION).setText(fExplanation));
    element.addContent(new Element(SEVERITY).setText(String.valueOf(fSeverity)));
    return element;
  }

  public void setType(String val) {
    type(val);
  }

  public void setText(String val) {
    text(val);
  }

  public void setExplanation(String val) {
    String oldValue = fExplanation;
    fExplanation = val;
    fChangeSupport.firePropertyChange(EXPLANATION, oldValue, val);
  }

  public void setSeverity(int val) {
    int oldValue = fSeverity;
    fSeverity = val;
    fChangeSupport.firePropertyChange(SEVERITY, oldValue, val);
  }

  public String getExplanation() {
    return fExplanation;
  }

  /**
   * The APT severity of the same level; the two scales count alike from NONE.
   */
  public Severity getSeverity() {
    return Severity.values()[fSeverity];
  }

  /**
   * A diagnostic goes to APT once it has a text and a severity above NONE.
   */
  public boolean isComplete() {
    return fText != null && fSeverity > OrbitPlannerDiagnostic.NONE && fSeverity <= OrbitPlannerDiagnostic.MAXSEVERITY;
  }

  public void setObject(OpVisitSpecification aObject) {
    fObject = aObject;
  }

  public OpVisitSpecification getObject() {
    return fObject;
  }

  public void setTie(ObjectImpl aTie) {
    fTie = aTie;
  }

  /**
   * Takes the diagnostic off the visit specification it was shown on.
   */
  public void detach() {
    if (fObject != null) {
      DiagnosticManager.removeDiagnostic(fObject, this);
    }
  }

  /**
   * Drops the references to APT and to the servant.
   */
  public void cleanup() {
    fObject = null;
    if (fTie != null) {
      try {
        fTie._orb().disconnect(fTie);
      } catch (BAD_OPERATION e) {
        // The servant was never connected to an ORB.
      }
    }
    fTie = null;
  }

  /**
   * One line for the DG diagnostics list, e.g. "Error Exposure: text".
   */
  public String toDGString() {
    return Diagnostic.getSeverityString(getSeverity()) + " " + fType + ": " + fText;
  }

  /**
   * The whole diagnostic, explanation included, for the DG explanation window.
   */
  public String longDgHTML() {
    return "<html><b>" + Diagnostic.getSeverityString(getSeverity()) + "</b> " + fType + "<p>" + fText + "</p><p>"
        + (fExplanation == null ? "" : fExplanation) + "</p></html>";
  }

  public String
    type()
  {
    return fType;
  }

  public void
    text(String val)
  {
    String oldValue = fText;
    fText = val;

    fChangeSupport.firePropertyChange(TEXT,oldValue,val);
  }

  public String
    text()
  {
    return fText;
  }

  public void
    addPropertyChangeListener(PropertyChangeListener listener)
      {
    fChangeSupport.addPropertyChangeListener(listener);
  }

  public void
    addPropertyChangeListener(String propertyName,
                              PropertyChangeListener listener)
  {
    fChangeSupport.addPropertyChangeListener(propertyName,
                                             listener);
  }

  public void
    removePropertyChangeListener(PropertyChangeListener listener)
  {
    fChangeSupport.removePropertyChangeListener(listener);
  }

  public void
    removePropertyChangeListener(String propertyName,
                                 PropertyChangeListener listener)
  {
    fChangeSupport.removePropertyChangeListener(propertyName,
                                                listener);
  }

  /**
   * Removal failures are printed to stderr and swallowed, so callers never see an exception.
   */
  public void deleteThis() {
    if(fContainer != null) {
      try {
        fContainer.removeFromContainer(this);
      } catch (Exception e) {
        System.err.println("Exception deleting OrbitPlannerDiagnostic:");
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the text alone, which is null until text(String) is called.
   */
  public String toString() {
    return fText;
  }

}
