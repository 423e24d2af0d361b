/*
 * Holds a required choice of background noise tolerance among five percentile levels, starting at
 * the 10th percentile, and offers its label as text and its level as a fraction. The string
 * constructor normalises bare numbers before parsing them into the field, while the no-argument
 * constructor keeps the default.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class BackgroundLimitedRequirement extends AbstractJwstSpecialRequirement {
  private static final BNR DEFAULT = BNR.B10;
  private static final String BACKGROUND_NOISE_FIELD = "Background noise tolerance";

  private final CosiConstrainedSelection<BNR> fBackgroundNoiseVal
          = CosiConstrainedSelection.builder(this, BACKGROUND_NOISE_FIELD, true).setLegalValues(BNR.values()).setInitialValue(DEFAULT).build();

  public BackgroundLimitedRequirement(String aBackgroundNoise) {
    super();

    fBackgroundNoiseVal.setHelpInfo(JwstHelpInfo.SR_BKGNOISE);
    setProperties(fBackgroundNoiseVal);

    // A digit followed by one or two zeros, such as "30" or "100", gets a "%" suffix; other
    // strings, such as "30%" or "30th percentile", pass to the field unchanged.
    if (aBackgroundNoise.matches("^\\d0{1,2}$")) {
      aBackgroundNoise += "%";
    }

    fBackgroundNoiseVal.setValueFromString(aBackgroundNoise);

    Cosi.completeInitialization(this, BackgroundLimitedRequirement.class);
  }

  public BackgroundLimitedRequirement() {
    super();

    fBackgroundNoiseVal.setHelpInfo(JwstHelpInfo.SR_BKGNOISE);
    setProperties(fBackgroundNoiseVal);

    Cosi.completeInitialization(this, BackgroundLimitedRequirement.class);
  }


  /**
   * Enumerates permitted values of the Background Noise Requirement field, along with their
   * normalized values.
   *
   * @formatter:off
   */
  private enum BNR {
    B10 ("10th percentile", 0.1),
    B20 ("20th percentile", 0.2),
    B30 ("30th percentile", 0.3),
    B40 ("40th percentile", 0.4),
    B50 ("50th percentile", 0.5);

    private final String name;
    /**
     * The level as a fraction of one, read by getNormalizedValue.
     */
    private final Double value;
    BNR(String aName, Double aValue) { name = aName; value = aValue; }
    public String toString() { return name; }
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Background Limited";
  }

  /**
   * Always null; getFormattedString builds the complete sentence directly instead.
   */
  public String getFormattedParameters() {
    return null;
  }

  public String getFormattedString() {
    return "Background Limited. Background no more than " + getStringOrPlaceholder(fBackgroundNoiseVal) + " above minimum";
  }
  
  public Double getNormalizedValue() {
    // Null when no level is selected, otherwise the fraction, for example 0.3 for the 30th
    // percentile.
    return fBackgroundNoiseVal.getValue() == null ? null : fBackgroundNoiseVal.getValue().value;
  }

  public String getValueAsString() {
    return fBackgroundNoiseVal.getValueAsString();
  }
}
