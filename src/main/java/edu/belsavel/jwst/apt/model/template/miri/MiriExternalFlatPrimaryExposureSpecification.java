/*
 * Builds the primary external flat exposure from three lamp-on children and owns a shadow exposure
 * built on the same template. The shadow's group, integration and ETC fields are offered here as
 * string accessors. Cosi constraints copy the filter, wavelengths, readout patterns and exposure
 * counts from the primary children into the shadow. Other constraints make the shadow active only
 * for OFF_THEN_ON and give it the lamp state opposite to the primary's.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.IMAGER;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSLONG;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector.MRSSHORT;

public class MiriExternalFlatPrimaryExposureSpecification extends MiriExternalFlatExposureSpecification {

  private final MiriExternalFlatShadowExposureSpecification fShadowExp;

  public MiriExternalFlatPrimaryExposureSpecification(MiriExternalFlatTemplate template) {
    // All three children are lamp-on, so their exposure count and readout pattern stay editable;
    // the shadow receives these values through the sync constraints.
    super(template,
        new MiriExternalFlatChildExposureSpecification(template, IMAGER, LampPower.ON),
        new MiriExternalFlatChildExposureSpecification(template, MRSSHORT, LampPower.ON),
        new MiriExternalFlatChildExposureSpecification(template, MRSLONG, LampPower.ON));
    fLongestExposure = fImagerExposure;
    // The shadow is created before completeInitialization because each constraint below
    // dereferences fShadowExp.
    fShadowExp = new MiriExternalFlatShadowExposureSpecification(fTemplate);
    add(fShadowExp, false);
    Cosi.completeInitialization(this, MiriExternalFlatPrimaryExposureSpecification.class);
  }


  /**
   * These read the MRS long child, which is the source that the wavelength sync constraints copy
   * from.
   */
  public String getWavelength1_4AsString() { return fMrsLongExposure.getWavelength1_4AsString(); }

  public String getWavelength2_3AsString() { return fMrsLongExposure.getWavelength2_3AsString(); }

  /**
   * The shadow accessors forward to the shadow exposure, so its values can be read and written
   * through the primary.
   */
  public String getShadowNumberOfGroupsImagerAsString() { return fShadowExp.getNumberOfGroupsImagerAsString(); }

  public String getShadowNumberOfIntegrationsImagerAsString() { return fShadowExp.getNumberOfIntegrationsImagerAsString(); }

  public String getShadowNumberOfGroupsLongAsString() { return fShadowExp.getNumberOfGroupsLongAsString(); }

  public String getShadowNumberOfIntegrationsLongAsString() { return fShadowExp.getNumberOfIntegrationsLongAsString(); }

  public String getShadowNumberOfGroupsShortAsString() { return fShadowExp.getNumberOfGroupsShortAsString(); }

  public String getShadowNumberOfIntegrationsShortAsString() { return fShadowExp.getNumberOfIntegrationsShortAsString(); }

  public String getShadowEtcIdImagerAsString() { return fShadowExp.getEtcIdImagerAsString(); }

  public String getShadowEtcIdLongAsString() { return fShadowExp.getEtcIdLongAsString(); }

  public String getShadowEtcIdShortAsString() { return fShadowExp.getEtcIdShortAsString(); }


  /**
   * The filter is set on the imager child only; syncFilterToShadow then carries it to the shadow.
   */
  @Override
  public void setFilterFromString(String value) { fImagerExposure.setFilterFromString(value); }

  /**
   * Wavelengths are written to the MRS long child only; the sync constraints spread them to the
   * short child and to the shadow.
   */
  public void setWavelength1_4FromString(String value) { fMrsLongExposure.setWavelength1_4FromString(value); }

  public void setWavelength2_3FromString(String value) { fMrsLongExposure.setWavelength2_3FromString(value); }

  public void setShadowNumberOfGroupsImagerFromString(String value) { fShadowExp.setNumberOfGroupsImagerFromString(value); }

  public void setShadowNumberOfGroupsLongFromString(String value) { fShadowExp.setNumberOfGroupsLongFromString(value); }

  public void setShadowNumberOfGroupsShortFromString(String value) { fShadowExp.setNumberOfGroupsShortFromString(value); }

  public void setShadowNumberOfIntegrationsImagerFromString(String value) { fShadowExp.setNumberOfIntegrationsImagerFromString(value); }

  public void setShadowNumberOfIntegrationsLongFromString(String value) { fShadowExp.setNumberOfIntegrationsLongFromString(value); }

  public void setShadowNumberOfIntegrationsShortFromString(String value) { fShadowExp.setNumberOfIntegrationsShortFromString(value); }

  public void setShadowEtcIdImagerFromString(String value) { fShadowExp.setEtcIdImagerFromString(value); }

  public void setShadowEtcIdLongFromString(String value) { fShadowExp.setEtcIdLongFromString(value); }

  public void setShadowEtcIdShortFromString(String value) { fShadowExp.setEtcIdShortFromString(value); }


  @Override
  public MiriExternalFlatDither getDither() {
    MiriExternalFlatTemplate flatTemplate = getTemplate();
    // A null or false useDither gives null, which also makes isSpecialCaseDiagNeeded return false.
    if (flatTemplate.getUseDither() != null && flatTemplate.getUseDither()) {
      return flatTemplate.getDither();
    } else {
      return null;
    }
  }

  // Only turn on 'Off Then On' Shadow exposure if lamp use option is 'Off Then On'
  @CosiConstraint
  private void activateLampOnConstraint() {
    // The shadow is active only for OFF_THEN_ON and inactive for every other lamp use.
    if (getTemplate().getLampUse() == MiriLampUse.OFF_THEN_ON) {
      fShadowExp.setActive(true);
    } else {
      fShadowExp.setActive(false);
    }
  }

  // Primary exposure filter needs to update shadow exposure's filter
  @CosiConstraint
  private void syncFilterToShadow() {
    fShadowExp.fImagerExposure.setPrimaryFilter(fImagerExposure.getPrimaryFilter());
  }

  // Primary exposure wavelength 1&4 needs to update shadow exposure's wavelength 1&4
  @CosiConstraint
  private void syncWavelength1_4() {
    // The long child's value overwrites the primary's short child and both shadow MRS children, so
    // a value set directly on those children is replaced whenever this constraint runs.
    MiriWavelength wavelength1_4 = fMrsLongExposure.getWavelength1_4();
    fMrsShortExposure.setWavelength1_4(wavelength1_4);
    fShadowExp.fMrsLongExposure.setWavelength1_4(wavelength1_4);
    fShadowExp.fMrsShortExposure.setWavelength1_4(wavelength1_4);
  }

  // Primary exposure wavelength 2&3 needs to update shadow exposure's wavelength 2&3
  @CosiConstraint
  private void syncWavelength2_3() {
    MiriWavelength wavelength2_3 = fMrsLongExposure.getWavelength2_3();
    fMrsShortExposure.setWavelength2_3(wavelength2_3);
    fShadowExp.fMrsLongExposure.setWavelength2_3(wavelength2_3);
    fShadowExp.fMrsShortExposure.setWavelength2_3(wavelength2_3);
  }

  @CosiConstraint
  private void syncImagerReadoutPatternToShadow() {
    // Each detector's readout pattern is copied to the matching shadow child.
    fShadowExp.fImagerExposure.setReadoutPattern(fImagerExposure.getReadoutPattern());
  }

  @CosiConstraint
  private void syncShortReadoutPatternToShadow() {
    fShadowExp.fMrsShortExposure.setReadoutPattern(fMrsShortExposure.getReadoutPattern());
  }

  @CosiConstraint
  private void syncLongReadoutPatternToShadow() {
    fShadowExp.fMrsLongExposure.setReadoutPattern(fMrsLongExposure.getReadoutPattern());
  }

  @CosiConstraint
  private void syncImagerNumExposuresToShadow() {
    // Exposure counts are copied only for the imager and MRS long children.
    fShadowExp.fImagerExposure.setNumberOfExposures(fImagerExposure.getNumberOfExposures());
  }

  @CosiConstraint
  private void syncLongNumExposuresToShadow() {
    fShadowExp.fMrsLongExposure.setNumberOfExposures(fMrsLongExposure.getNumberOfExposures());
  }

  @CosiConstraint
  private void setLampState() {
    // The lamp is on for ON_ONLY and OFF_THEN_ON. The shadow always takes the opposite state, through
    // setChildLampState.
    MiriLampUse lampUse = getTemplate().getLampUse();
    setLampOn(lampUse == MiriLampUse.ON_ONLY || lampUse == MiriLampUse.OFF_THEN_ON);
  }

  @CosiConstraint
  private void setChildLampState() { fShadowExp.setLampOn(!isLampOn()); }

}
