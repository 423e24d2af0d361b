package edu.belsavel.tina.model;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import javax.swing.Action;

/**
 * A TinaField which holds a single Swing Action as its value.
 */
@Deprecated
public class TinaActionField extends AbstractTinaField {

  /**
   * Default object for this field
   */
  Action fAction;

  String fRequiredText = "Please refresh this address as it cannot be verified.";

  String fRequiredExplanation = "This action is required";

  /**
   * Constructor for a non-required TinaField and default action
   * @deprecated
   */
  @Deprecated
  public TinaActionField(TinaDocumentElement iContainer, String iName) {
    super(iContainer, iName);
  }

  /**
   * Constructor for a TinaField with the given required text and explanation
   * @deprecated
   */
  @Deprecated
  public TinaActionField(TinaDocumentElement iContainer, String iName, String iText, String iExplanation) {
    // Posts the required diagnostic right away if the field is required.
    this(iContainer, iName);
    setRequiredExplanation(iText, iExplanation);
  }

  /**
   * Accessor for this field's action
   */
  public Object getValue() {
    return fAction;
  }

  public void setRequiredExplanation(String iRequiredText, String iRequiredExplanation) {
    fRequiredText = iRequiredText;
    fRequiredExplanation = iRequiredExplanation;
    checkRequiredValue(getValue());
  }

  /**
   * Update action of this field
   */
  public void setValue(Object iNewValue) {
    // Anything other than an Action, null included, is ignored and the current action is kept. No
    // property change is fired.
    if (iNewValue instanceof Action) {
      fAction = (Action)iNewValue;
    }
  }

  protected void checkRequiredValue(Object aValue) {
    // Post diagnostic whenever the field is required, regardless of value
    DiagnosticManager.ensureDiagnostic(this, "IsRequired", this,
        Diagnostic.ERROR, fRequiredText, fRequiredExplanation, fIsRequired);
  }

  /**
   * Override of base method to provide more readable string
   */
  public String toString() {
    // Falls back to the field name when no action is set.
    return (fAction == null) ? fName : fAction.toString();
  }

  /**
   * Override of base method: never reports a difference against
   * another TinaActionField
   */

  public boolean diffTinaField(TinaField iField) {
    // Any two action fields compare as equal, whatever actions they hold.
    if (iField instanceof TinaActionField) {
      // Not an elegant solution
      return false;
    }

    return super.diffTinaField(iField);
  }
}
