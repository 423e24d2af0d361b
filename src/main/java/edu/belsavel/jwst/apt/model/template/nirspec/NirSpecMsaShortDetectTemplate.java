/*
 * Models a quadrant template in which every quadrant carries two thresholds, plus error-response
 * and region-check settings. Because hasThresholds is overridden to return true, both setQuadrants
 * and the inherited "New Quadrant" factory build quadrants with required threshold fields. The
 * overhead estimate multiplies the number of quadrants by one of two per-quadrant durations,
 * chosen by the region check.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbQuadrantType;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaShortDetectTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;
import java.util.Optional;

public class NirSpecMsaShortDetectTemplate extends NirSpecMsaQuadrantTemplate {

  /**
   * Both durations are read from JwstPrdManager once, when the class loads, and are then held as
   * final ints.
   */
  private static final int QUAD_DURATION_REGIONCHECK_STANDARD
      = JwstPrdManager.getInstance().getNirSpecShortDetQuadStdDuration();

  private static final int QUAD_DURATION_REGIONCHECK_ALL
      = JwstPrdManager.getInstance().getNirSpecShortDetQuadAllDuration();

  private final CosiConstrainedSelection<NirSpecInstrument.NirSpecErrorResponse> errorResponse;

  private final CosiConstrainedSelection<NirSpecInstrument.NirSpecRegionCheck> fRegionCheck;

  public NirSpecMsaShortDetectTemplate(String name) {
    super(name);
    errorResponse = NirSpecTemplateFieldFactory.makeErrorResponseField(this);
    fRegionCheck = NirSpecTemplateFieldFactory.makeRegionCheckField(this);
    add(quadList, true);
    setProperties(new TinaField[]{errorResponse, fRegionCheck});
    // Called last so that the quadrant list and both properties are already in place.
    Cosi.completeInitialization(this, NirSpecMsaShortDetectTemplate.class);
  }

  public NirSpecInstrument.NirSpecErrorResponse getErrorResponse() {
    return errorResponse.get();
  }

  public String getErrorResponseAsString() {
    return errorResponse.getValueAsString();
  }

  public void setErrorResponse(NirSpecInstrument.NirSpecErrorResponse aErrorResponse) {
    this.errorResponse.set(aErrorResponse);
  }

  public NirSpecInstrument.NirSpecRegionCheck getRegionCheck() {
    return fRegionCheck.get();
  }

  public void setRegionCheck(NirSpecInstrument.NirSpecRegionCheck aRegionCheck) {
    fRegionCheck.set(aRegionCheck);
  }

  public String getRegionCheckAsString() {
    return fRegionCheck.getValueAsString();
  }

  public void setRegionCheckFromString(String value) {
    this.fRegionCheck.setValueFromString(value);
  }

  /**
   * Each JAXB entry becomes a new quadrant whose quadrant and both thresholds are parsed from
   * strings. Entries are appended; existing quadrants are not replaced.
   */
  public void setQuadrants(List<JaxbQuadrantType> aJaxbQuadrants) {
    for (JaxbQuadrantType aJaxbQuadrant : aJaxbQuadrants) {
      NirSpecQuadrant quadrant = new NirSpecQuadrant(hasThresholds());
      quadrant.setQuadrantFromString(aJaxbQuadrant.getQuadrant());
      quadrant.setThreshold171FromString(aJaxbQuadrant.getThreshold171());
      quadrant.setThreshold365FromString(aJaxbQuadrant.getThreshold365());
      quadList.add(quadrant, true);
    }
  }

  /**
   *
   * @return true since a Short Detector Target Phase always has thresholds
   */
  @Override
  protected final boolean hasThresholds() {
    // The method is final, so no further subclass can switch the thresholds off.
    return true;
  }

  @Override
  public Optional<String> specialCommanding() {
    // The commanding text here is just the template name.
    return Optional.of(getName());
  }

  @Override
  public Integer getTemplateSpecificOverhead() {
    // All quadrant elements are counted, whether or not a quadrant is selected. Example: three
    // quadrants with STANDARD give 3 × QUAD_DURATION_REGIONCHECK_STANDARD. Any other value,
    // including no selection, uses the ALL duration.
    return getQuadrantElements().size() * ((getRegionCheck() == NirSpecInstrument.NirSpecRegionCheck.STANDARD)
        ? QUAD_DURATION_REGIONCHECK_STANDARD
        : QUAD_DURATION_REGIONCHECK_ALL);
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }

  static {
    FormFactory.registerFormBuilder(NirSpecMsaShortDetectTemplate.class,
        new NirSpecMsaShortDetectTemplateFormBuilder<>());
  }
}
