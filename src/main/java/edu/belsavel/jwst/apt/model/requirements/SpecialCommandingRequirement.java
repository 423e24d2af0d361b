/*
 * Holds a limited-access special requirement with a single free-text field for commanding text.
 * Both constructors attach help info and register the field with setProperties before finishing
 * Cosi initialization. The one-argument constructor also stores the given text. The accessors read
 * the field as a value or as a string, and write it from a string.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

@LimitedAccessParametersManager.LimitedAccessParameter
public class SpecialCommandingRequirement extends AbstractJwstSpecialRequirement {

  public static final String SPECIAL_COMMANDING_TEXT_FIELD = "Special commanding text";

  //--------------------------------------------------------------
  //
  // Variables
  //
  //--------------------------------------------------------------
  private final TinaCosiStringField fSCText = new TinaCosiStringField(this, SPECIAL_COMMANDING_TEXT_FIELD, "", true);

  //--------------------------------------------------------------
  //
  // Constructors
  //
  //--------------------------------------------------------------
  public SpecialCommandingRequirement(String newScText) {
    super();
    fSCText.setHelpInfo(JwstHelpInfo.SR_SPECCOM);
    // Registration comes before setValue, so the field is already among the requirement's
    // properties when the initial text arrives.
    setProperties(fSCText);
    // Only this constructor stores text. The no-argument form leaves the field at its declared
    // initial value.
    fSCText.setValue(newScText);
    Cosi.completeInitialization(this, SpecialCommandingRequirement.class);
  }

  public SpecialCommandingRequirement() {
    super();
    fSCText.setHelpInfo(JwstHelpInfo.SR_SPECCOM);
    setProperties(fSCText);
    Cosi.completeInitialization(this, SpecialCommandingRequirement.class);
  }

  //-------------------------------------------------------------------
  //
  // AbstractJwstSpecialRequirement Overrides
  //
  //-------------------------------------------------------------------
  @Override
  public String getRequirementNameForFormat() {
    return "Special Commanding";
  }

  public String getFormattedParameters() {
    // If the text is unset, getStringOrPlaceholder supplies its placeholder instead.
    return getStringOrPlaceholder(fSCText);
  }

  //-------------------------------------------------------------------
  //
  // Accessors
  //
  //-------------------------------------------------------------------
  public String getValue() {
    // Returns the stored value through getValue, while getValueAsString below goes through the
    // field's string form.
    return fSCText.getValue();
  }

  public String getValueAsString() {
    return fSCText.getValueAsString();
  }

  /**
   * Routes the input through the field's string parsing, unlike the constructor, which uses
   * setValue.
   */
  public void setValueFromString(String newValue) {
    fSCText.setValueFromString(newValue);
  }

}
