/*
 * Special requirement holding one duration, the minimum interval. Text access uses the
 * serialization form in both directions, so the output of getMinIntervalAsString can be passed
 * back to the String constructor or to setMinIntervalFromString.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

/**
 * Observes a moving target a second time, in its own shadow: the shadow visits follow the science
 * visits after at least the minimum interval.
 */
public class MovingTargetShadowRequirement extends AbstractJwstSpecialRequirement {

  public static final String MIN_INTERVAL_FIELD = "Min interval";

  private final TinaCosiDuration fMinInterval =
      new TinaCosiDuration(this, MIN_INTERVAL_FIELD, true, Duration.seconds(0.0), null);

  public MovingTargetShadowRequirement() {
    super();
    fMinInterval.setHelpInfo(JwstHelpInfo.SR_MTSHADOW);
    setProperties(new TinaField[]{fMinInterval});
    Cosi.completeInitialization(this, MovingTargetShadowRequirement.class);
  }

  public MovingTargetShadowRequirement(String minInterval) {
    this();
    // Runs after the no-argument constructor, so the field exists and is registered before the
    // text is parsed.
    setMinIntervalFromString(minInterval);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Moving Target Shadow";
  }

  public String getFormattedParameters() {
    // The cast makes the call use the CosiTinaField parameter type of getStringOrPlaceholder.
    return getStringOrPlaceholder((CosiTinaField) fMinInterval);
  }

  public Duration getMinInterval() {
    return fMinInterval.get();
  }

  public void setMinInterval(Duration minInterval) {
    fMinInterval.set(minInterval);
  }

  public String getMinIntervalAsString() {
    // Returns the serialization form, not the display form, so it pairs with
    // setMinIntervalFromString.
    return fMinInterval.getValueAsSerializationString();
  }

  public void setMinIntervalFromString(String minInterval) {
    fMinInterval.setValueFromSerializationString(minInterval);
  }
}
