/*
 * Special requirement with three optional double fields, one per axis, registered in x, y, z
 * order. getFormattedParameters lists only the biases that are set, in that order, through
 * appendBias. The string accessors let each bias be read and written as text.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

/**
 * A momentum unload done with the observation, with optional biases along the x, y and z axes.
 * The biases are recorded with the first visit.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class MomentumUnloadRequirement extends AbstractJwstSpecialRequirement {

  public static final String BIAS_X_FIELD = "Bias x";
  public static final String BIAS_Y_FIELD = "Bias y";
  public static final String BIAS_Z_FIELD = "Bias z";

  private final CosiConstrainedDouble fBiasX = new CosiConstrainedDouble(this, BIAS_X_FIELD, false, null, null);
  private final CosiConstrainedDouble fBiasY = new CosiConstrainedDouble(this, BIAS_Y_FIELD, false, null, null);
  private final CosiConstrainedDouble fBiasZ = new CosiConstrainedDouble(this, BIAS_Z_FIELD, false, null, null);

  public MomentumUnloadRequirement() {
    super();
    fBiasX.setHelpInfo(JwstHelpInfo.SR_BIAS_X);
    fBiasY.setHelpInfo(JwstHelpInfo.SR_BIAS_Y);
    fBiasZ.setHelpInfo(JwstHelpInfo.SR_BIAS_Z);
    setProperties(new TinaField[]{fBiasX, fBiasY, fBiasZ});
    // Runs last, once the fields have their help info and are registered as properties.
    Cosi.completeInitialization(this, MomentumUnloadRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Momentum Unload";
  }

  /**
   * The biases that are set, e.g. "x=1.0 z=-2.0"; empty when none is.
   */
  public String getFormattedParameters() {
    StringBuilder parameters = new StringBuilder();
    appendBias(parameters, "x", fBiasX);
    appendBias(parameters, "y", fBiasY);
    appendBias(parameters, "z", fBiasZ);
    return parameters.toString();
  }

  /**
   * Skips an unset bias and puts a space only between entries, never at the start. With only y
   * set, the result begins "y=" with no leading space, followed by the field's own text.
   */
  private static void appendBias(StringBuilder parameters, String axis, CosiConstrainedDouble bias) {
    if (bias.get() != null) {
      parameters.append(parameters.length() == 0 ? "" : " ").append(axis).append('=').append(bias.getValueAsString());
    }
  }

  /**
   * Each bias getter returns null while that bias is unset, which is the case appendBias checks
   * for.
   */
  public Double getBiasX() {
    return fBiasX.get();
  }

  public Double getBiasY() {
    return fBiasY.get();
  }

  public Double getBiasZ() {
    return fBiasZ.get();
  }

  public String getBiasXAsString() {
    return fBiasX.getValueAsString();
  }

  public String getBiasYAsString() {
    return fBiasY.getValueAsString();
  }

  public String getBiasZAsString() {
    return fBiasZ.getValueAsString();
  }

  public void setBiasXFromString(String value) {
    fBiasX.setValueFromString(value);
  }

  public void setBiasYFromString(String value) {
    fBiasY.setValueFromString(value);
  }

  public void setBiasZFromString(String value) {
    fBiasZ.setValueFromString(value);
  }
}
