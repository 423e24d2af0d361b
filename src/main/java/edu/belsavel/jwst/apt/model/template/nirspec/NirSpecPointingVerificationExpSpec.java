/*
 * Describes the fixed pointing-verification exposure attached to a target acquisition template.
 * The constructor pins integrations to one, narrows the filters to the verify-only set, hardcodes
 * the MIRROR grating and leaves the MSA shutters optional, then lists the shown properties.
 * Overrides report no dither or autocal, a FULL subarray and no parallels, and take the default
 * aperture from the template's acquisition aperture. Two inherited constraints are overridden so
 * that the MSA stays optional and no unusual-configuration warning is raised.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecPointingVerificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

public class NirSpecPointingVerificationExpSpec extends NirSpecScienceExposureSpec<NirSpecTargetAcqTemplate> implements MsaConfigurationExposure {

  NirSpecPointingVerificationExpSpec(NirSpecTargetAcqTemplate template) {
    super(template);
    // The value is set before editing is turned off, so it stays fixed at 1.
    this.numberOfIntegrationsField.set(1);
    this.numberOfIntegrationsField.setEditable(false);
    // cosiSetMSARequired repeats this whenever that constraint is evaluated, so the setting also
    // holds after construction.
    this.msaShutters.setRequired(false);
    this.filter.setLegalValues(NirSpecInstrument.getInstance().getVerifyOnlyFilters());
    // isGratingHardcoded returns true to match this fixed grating.
    this.grating.set(NirSpecInstrument.NirSpecGrating.MIRROR);

    setProperties(new TinaField[]{msaShutters, filter,
        readoutPatternField, (TinaField) numberOfGroupsField,
        (TinaField) numberOfIntegrationsField, (TinaField) totalDithersField,
        (TinaField) totalIntegrationsField, (TinaField) totalExposureTimeField});
    Cosi.completeInitialization(this, NirSpecPointingVerificationExpSpec.class);
  }

  @Override
  public DitherSpecification getDither() {
    return null;
  }

  @Override
  protected SiafEntry getDefaultAperture() {
    // The default aperture comes from the owning template, with null passed to getAcqAperture.
    return getTemplate().getAcqAperture(null);
  }

  @Override
  public JwstExposureSpecification.ExposureType getExposureType() {
    return JwstExposureSpecification.ExposureType.POINTING_VERIFICATION;
  }

  @Override
  public NirSpecInstrument.NirSpecAutocal getAutocal() {
    return null;
  }

  @Override
  public NirSpecInstrument.NirSpecSubarray getSubarray() {
    return NirSpecInstrument.NirSpecSubarray.FULL;
  }

  @Override
  public boolean isGratingHardcoded() {
    return true;
  }

  @Override
  public boolean allowsParallels() {
    return false;
  }

  @Override
  public boolean isNoFileMsaConfig() {
    // ALLOPEN, or no configuration at all, counts as needing no file; any other configuration does
    // not.
    return (getMsaConfiguration() == PredefinedConfiguration.ALLOPEN) || (getMsaConfiguration() == null);
  }

  @Override
  protected MsaConfigurationChooser makeMSAShuttersField() {
    return NirSpecTemplateFieldFactory.makeMsaShuttersField(this, false, false);
  }

  @CosiConstraint
  @Override
  protected void cosiSetMSARequired() {
    // MSA not required for pointing verify.
    this.msaShutters.setRequired(false);
  }

  /**
   * The empty body, at the same priority, replaces the inherited warning check so that it raises
   * nothing here.
   */
  @CosiConstraint(priority = 20)
  @Override
  protected void cosiWarnOnUnusualConfigSelection() {
    // Override to do nothing.
  }

  static {
    FormFactory.registerFormBuilder(NirSpecPointingVerificationExpSpec.class, new NirSpecPointingVerificationFormBuilder());
  }
}
