/*
 * Special requirement with a single integer field. The value accessors and the String constructor
 * all go through that field, so parsing and formatting follow CosiConstrainedInt.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

/**
 * Limits the number of reference stars an MSA target acquisition may use.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class MaxReferenceStarsRequirement extends AbstractJwstSpecialRequirement {

  public static final String MAX_REFERENCE_STARS_FIELD = "Maximum Reference Stars";

  private final CosiConstrainedInt fMaxReferenceStars = new CosiConstrainedInt(this, MAX_REFERENCE_STARS_FIELD, true, 1, null);

  public MaxReferenceStarsRequirement() {
    super();
    // The field is registered as a property before completeInitialization, which runs last.
    setProperties(new TinaField[]{fMaxReferenceStars});
    Cosi.completeInitialization(this, MaxReferenceStarsRequirement.class);
  }

  public MaxReferenceStarsRequirement(String value) {
    // Chains to the no-argument constructor so the field is set up and registered before the
    // string is parsed into it.
    this();
    setValueFromString(value);
  }

  @Override
  public String getRequirementNameForFormat() {
    return MAX_REFERENCE_STARS_FIELD;
  }

  public String getFormattedParameters() {
    return getStringOrPlaceholder(fMaxReferenceStars);
  }

  public Integer getValue() {
    return fMaxReferenceStars.get();
  }

  public void setValue(Integer value) {
    fMaxReferenceStars.set(value);
  }

  public String getValueAsString() {
    return fMaxReferenceStars.getValueAsString();
  }

  /**
   * The text is handed to the field's own parser, so what counts as valid text follows
   * CosiConstrainedInt.
   */
  public void setValueFromString(String value) {
    fMaxReferenceStars.setValueFromString(value);
  }
}
