/*
 * Base for NIRCam target acquisition templates, adding an acquisition target, an acquisition
 * filter, a read-only acquisition flux and an embedded acquisition exposure on top of
 * NirCamTemplate. The flux flows in two stages. A derived property recomputes it from the chosen
 * target, the instrument and the filter, and a COSI constraint copies that value into the
 * displayed flux field. Readout pattern and group accessors forward to the embedded exposure, and
 * the acquisition aperture is one fixed SIAF entry looked up by name.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Superclass for the family of NIRCam target acquisition templates.  These
 * templates let users select a different acquisition target from the science
 * target and display details of a special TACQ exposure.
 */
public abstract class NirCamTargetAcqTemplate extends NirCamTemplate implements TargetAcqTemplate {

  /**
   * Field names used when the filter and flux fields are built.
   */
  public static final String ACQ_FILTER = "AcqFilter";
  public static final String ACQ_FLUX = "AcqFlux";

  /**
   * Fixed, unmodifiable list of group counts; add or set on it throws
   * UnsupportedOperationException.
   */
  public static final List<Integer> LEGAL_GROUPS = Collections.unmodifiableList(Arrays.asList(3, 5, 9, 17));

  protected final CosiTinaField<NumberedTarget> acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this);
  protected final CosiConstrainedSelection<NirCamFilter> acqFilter =
          NirCamTemplateFieldFactory.makeAcqFilterField(this, ACQ_FILTER);
  /**
   * Flux field bounded to 0 and above; it is made read-only in the constructor and fed by
   * cosiSetAcqFluxField.
   */
  protected final CosiConstrainedDouble acqFluxField = new CosiConstrainedDouble(this, ACQ_FLUX, true, 0.0, Double.MAX_VALUE);
  /**
   * Derived flux that starts at 0.0 and is recomputed by CosiAcqFluxCalculator from the acq
   * target, instrument and acq filter.
   */
  protected final CosiDerivedProperty<Double> acqFlux = CosiDerivedProperty.createUninitializedProperty("NirCam Acq Flux", this, 0.0,
                                                                                                     new CosiAcqFluxCalculator());
  /**
   * Embedded child exposure that holds the acquisition readout pattern and group count.
   */
  protected final NirCamAcqExposure tacqExposure = new NirCamAcqExposure(this);

  public NirCamTargetAcqTemplate(String name) {
    super(name);
    // Users cannot edit the flux in the form; it is filled from the derived flux by
    // cosiSetAcqFluxField.
    acqFluxField.setEditable(false);
    setProperties(new TinaField[] { acqTargetChooser, acqFilter, acqFluxField });
    // The exposure is added as a child before it is marked embedded.
    add(tacqExposure, true);
    tacqExposure.setEmbedded(true);
    // Called last, after the properties and the child exposure exist.
    Cosi.completeInitialization(this, NirCamTargetAcqTemplate.class);
  }


//================================================================================================================================
// Special exposures
//================================================================================================================================

  @Override
  public NirCamAcqExposure getAcqExposure() {
    return tacqExposure;
  }

//================================================================================================================================
// Acquisition Target
//================================================================================================================================

  @Override
  public NumberedTarget getAcqTarget() {
    return acqTargetChooser.get();
  }

  @Override
  public void setAcqTarget(NumberedTarget target) {
    acqTargetChooser.set(target);
  }

  public String getAcqTargetAsSerializationString() {
    return acqTargetChooser.getValueAsSerializationString();
  }

  public void setAcqTargetFromSerializationString(String stringValue) {
    acqTargetChooser.setValueFromSerializationString(stringValue);
  }

  @Override
  public boolean hasSeparateAcqTarget() {
    // Compares references, not equals, so an equal but distinct target object counts as separate;
    // false only when the acq target is the very object the parent holds as its target.
    return (getAcqTarget() != getParent().getTarget());
  }

//================================================================================================================================
// Acquisition Filter
//================================================================================================================================

  @Override
  public NirCamFilter getAcqFilter() {
    return acqFilter.get();
  }

  public String getAcqFilterAsString() {
    return acqFilter.getValueAsString();
  }

  public void setAcqFilter(NirCamFilter filter) {
    acqFilter.set(filter);
  }

//================================================================================================================================
// Acq Flux
//================================================================================================================================

  /**
   * NirCam target acq templates calculate an acq flux from the chosen acq target and acq filter.
   */
  public Double getAcqFlux() {
    // Reads the displayed field, which holds the value last copied from the derived flux or
    // written through setAcqFlux.
    return acqFluxField.get();
  }

  public void setAcqFlux(Double newAcqFlux) {
    // Writes the field directly; cosiSetAcqFluxField writes the same field from the derived flux.
    acqFluxField.set(newAcqFlux);
  }

//================================================================================================================================
// Acquisition Exposure
//================================================================================================================================

  public void setAcqReadoutPattern(NirCamReadoutPattern pattern) {
    // The acquisition exposure accessors all delegate to tacqExposure, so the template keeps no
    // copy of pattern or groups.
    tacqExposure.setReadoutPattern(pattern);
  }

  public NirCamReadoutPattern getAcqReadoutPattern() {
    return tacqExposure.getReadoutPattern();
  }

  public String getAcqReadoutPatternAsString() {
    return tacqExposure.getReadoutPatternAsString();
  }

  public void setAcqGroups(Integer numGroups) {
    tacqExposure.setNumberOfGroups(numGroups);
  }

  public void setAcqGroupsFromString(String numGroups) {
    tacqExposure.setNumberOfGroupsFromString(numGroups);
  }

  public Integer getAcqGroups() {
    return tacqExposure.getNumberOfGroups();
  }

  public String getAcqGroupsAsString() {
    return tacqExposure.getNumberOfGroupsAsString();
  }

//================================================================================================================================
// COSI Methods
//================================================================================================================================

  @CosiConstraint
  private void cosiSetAcqFluxField() {
    // Copies the derived flux into the displayed field, linking the calculator's result to what
    // getAcqFlux returns.
    acqFluxField.set(acqFlux.get());
  }

  @Override
  public SiafEntry getAcqAperture() {
    // Fixed aperture name; the SIAF lookup is repeated on each call.
    final String apName = "NRCALL_FULL_CNTR";
    return JwstSiafManager.getInstance().getSiaf().getByName(apName);
  }

//================================================================================================================================
// Calculators
//================================================================================================================================

  private class CosiAcqFluxCalculator implements Calculator<Double> {

    @Override
    public Double calculate() {
      // Casts the chooser's NumberedTarget to Target for calculateFlux, then passes it with the
      // instrument and the current acq filter.
      return calculateFlux((Target) acqTargetChooser.get(), getInstrument(), getAcqFilter());
    }

  }
}
