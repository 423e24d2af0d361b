/*
 * Models the NIRISS SOSS observing template on top of the target-acquisition base: a science
 * subarray choice, three SOSS exposure specifications (main CLEAR, a fixed one-group short
 * exposure and an F277W exposure) and a boolean that decides whether the extra two are used.
 * getExposures builds the exposure list from that boolean and the proposal cycle. Two constraint
 * methods keep state in step: one narrows the legal subarrays when the acquisition target is NONE,
 * the other activates the F277W exposure from the boolean. The subarray also picks the science
 * aperture, while acquisition always uses a fixed SOSS target-acquisition subarray and aperture.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissSossTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;

import static edu.belsavel.jwst.apt.model.JwstProposalInformation.Cycle.CYCLE_2;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode.SOSSBRIGHT;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode.SOSSFAINT;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter.CLEAR;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter.F277W;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern.NISRAPID;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUB17STRIPE_SOSS;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUB204STRIPE_SOSS;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUB60STRIPE_SOSS;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUB680STRIPE_SOSS;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUBSTRIP256;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUBSTRIP96;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.SUBTASOSS;
import static edu.belsavel.jwst.apt.model.template.niriss.NirissTemplateFieldFactory.makeSubarrayField;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRISS_SOSS_ACQ;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRISS_SOSS_ACQ_TIME;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRISS_SOSS_INCLUDESHORT;
import static edu.belsavel.jwst.apt.util.JwstHelpInfo.NIRISS_SOSS_SUBARRAY;
import static java.util.Optional.ofNullable;

/**
 * NIRISS SOSS Template class.
 *
 */
public class NirissSossTemplate extends NirissTargetAcqTemplate implements MaxVisitDurationOverride {

  static {
    // Registered in a static initializer, so the SOSS form builder is known to FormFactory as soon
    // as this class is loaded, before any instance exists.
    FormFactory.registerFormBuilder(NirissSossTemplate.class, new NirissSossTemplateFormBuilder<NirissSossTemplate>());
  }

  /**
   * Doubles as the name of the boolean field built in the constructor.
   */
  public static final String INCLUDE_SHORT_FIRST_EXPOSURE_AND_F277W_EXPOSURE = "Include Short First Exposure and F277W Exposure?";

  /**
   * Science subarrays only; SUBTASOSS is left out because it is reserved for acquisition through
   * getAcqSubarray.
   */
  public static final List<NirissSubarray> legalSubarrayValues = ImmutableList.of(
      SUBSTRIP256, SUBSTRIP96, SUB17STRIPE_SOSS, SUB60STRIPE_SOSS, SUB204STRIPE_SOSS, SUB680STRIPE_SOSS, FULL
  );

  /**
   * Field initializers run after the superclass constructors return, so this field exists before
   * the constructor body configures it.
   */
  private final CosiConstrainedSelection<NirissSubarray> fSubarray = makeSubarrayField(this);

  private final NirissSossExposureSpecification fSossExposure;
  private final NirissSossExposureSpecification fShortFirstExposure;
  private final NirissSossExposureSpecification fF277WExposure;

  private final CosiBooleanField fIncludeF277WAndShortFirstExposure;

  public NirissSossTemplate(String name) {
    super(name);

    // Legal values are set before the default, so SUBSTRIP256 is set against this list;
    // updatedLegalSubarrays later replaces the list with FULL alone when the acquisition target is
    // NONE.
    fSubarray.setLegalValues(legalSubarrayValues);
    fSubarray.setHelpInfo(NIRISS_SOSS_SUBARRAY);
    fSubarray.set(SUBSTRIP256);
    addProperty(fSubarray);

    // Exposure specification for the main observation in CLEAR filter.
    fSossExposure = new NirissSossExposureSpecification(this);

    // Insert a SOSS exposure to collect one short dummy exposure.
    fShortFirstExposure = new NirissSossExposureSpecification(this) {
      // The short exposure is pinned to one group and one integration below, so the
      // groups/integrations diagnostic is turned off for this instance only.
      @Override
      protected boolean suppressNumGroupsNumIntsDiagnostic() {
        return true;
      }
    };


    // Exposure specification for the F277W filter observation.
    fF277WExposure = new NirissSossExposureSpecification(this);

    // Configure the new exposures and add them to the template.
    // The parameters fixed by the template for the short exposure are not editable.
    fSossExposure.setFilter(CLEAR);
    add(fSossExposure, true);

    fShortFirstExposure.setFilter(CLEAR);
    add(fShortFirstExposure, false);
    // Everything that defines the short exposure is fixed here (NISRAPID, 1 group, 1 integration)
    // and then made read-only, so the form cannot change it.
    fShortFirstExposure.numExps.setEditable(false);
    fShortFirstExposure.setReadoutPattern(NISRAPID);
    fShortFirstExposure.setNumberOfGroups(1);
    fShortFirstExposure.setNumberOfIntegrations(1);
    fShortFirstExposure.readoutPatternField.setEditable(false);
    fShortFirstExposure.numberOfIntegrationsField.setEditable(false);
    fShortFirstExposure.numberOfGroupsField.setEditable(false);

    // The F277W exposure keeps a user-editable readout but a fixed filter and exposure count.
    fF277WExposure.numExps.setEditable(false);
    fF277WExposure.setFilter(F277W);
    add(fF277WExposure, false);

    // Controls whether the short and F277W exposures are included
    fIncludeF277WAndShortFirstExposure = new CosiBooleanField(this, INCLUDE_SHORT_FIRST_EXPOSURE_AND_F277W_EXPOSURE, false);
    addProperty(fIncludeF277WAndShortFirstExposure);

    // SOSSBRIGHT and SOSSFAINT are the only valid ACQ mode options for SOSS
    fAcqMode.setLegalValues(ImmutableList.of(SOSSBRIGHT, SOSSFAINT));

    fAcqFilter.setHelpInfo(NIRISS_SOSS_ACQ);
    fIncludeF277WAndShortFirstExposure.setHelpInfo(NIRISS_SOSS_INCLUDESHORT);
    getAcqExposure().readoutPatternField.setHelpInfo(NIRISS_SOSS_ACQ_TIME);

    // Runs last, after every field and exposure above has been created and added.
    Cosi.completeInitialization(this, NirissSossTemplate.class);
  }

  @Override
  public NirissSubarray getAcqSubarray() {
    // Acquisition uses this subarray whatever science subarray the user picks.
    return SUBTASOSS;
  }

  public NirissSossExposureSpecification getMainExposure() {
    return fSossExposure;
  }

  public NirissSossExposureSpecification getF277WExposure() {
    return fF277WExposure;
  }

  public NirissSossExposureSpecification getShortFirstExposure() {
    return fShortFirstExposure;
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtype"})
  public List<NirissSossExposureSpecification> getExposures() {
    // Order matters: the short exposure comes first. For example, flag on in cycle 2 or later
    // gives [short, main, F277W]; flag on in an earlier cycle, or with no document, gives [main,
    // F277W]; flag off gives [main].
    if (isF277WAndShortFirstExposureIncluded()) {
      return includeShortExposure()
          ? ImmutableList.of(fShortFirstExposure, fSossExposure, fF277WExposure)
          : ImmutableList.of(fSossExposure, fF277WExposure);
    } else {
      return ImmutableList.of(fSossExposure);
    }
  }

  @Override
  public NirissSubarray getSubarray() {
    return fSubarray.getValue();
  }

  public String getSubarrayAsString() {
    return fSubarray.getValueAsString();
  }

  public void setSubarray(NirissSubarray aValue) {
    fSubarray.set(aValue);
  }

  public void setSubarrayFromString(String aSubarrayString) {
    fSubarray.setValueFromString(aSubarrayString);
  }

  public boolean isF277WAndShortFirstExposureIncluded() {
    return fIncludeF277WAndShortFirstExposure.get();
  }

  public void setIncudeF277WAndShortFirstExposure(boolean aValue) {
    fIncludeF277WAndShortFirstExposure.set(aValue);
  }

  public boolean includeShortExposure() {
    // Each map step yields empty on a null result, so no document, no proposal information or no
    // cycle all give false; only CYCLE_2 or a later cycle gives true.
    return ofNullable(getTinaDocument())
        .map(JwstProposalSpecification::getProposalInformation)
        .map(JwstProposalInformation::getCycle)
        .map(cycle -> cycle.equals(CYCLE_2) || cycle.isAfter(CYCLE_2))
        .orElse(false);
  }

  @Override
  public double getMaxVisitDurationInSeconds() {
    // Time-series observations get the TSO visit limit from the PRD, all others the general
    // maximum visit time.
    return isTimeSeriesObservation()
        ? PrdManager.getInstance().getCurrentTsoMaxVisitDuration()
        : PrdManager.getInstance().getCurrentMaxVisitTime();
  }

  @Override
  public String getReasonForMaxDuration() {
    return "which is the limit for sustaining a single pointing";
  }

  @Override
  public Severity getSeverityForMaxDuration() {
    // Exceeding the limit is reported as a warning rather than an error.
    return Severity.WARNING;
  }

  @Override
  public boolean shouldSequenceVisits() {
    return true;
  }

  @Override
  public boolean shouldNonIntVisits() {
    return true;
  }

  @Override
  public boolean isSequenceVisitsRequired() {
    return true;
  }

  @Override
  public boolean isNonIntVisitsRequired() {
    return true;
  }

  @Override
  public boolean requiresSetup() {
    // Turning on the short/F277W option disables setup regardless of what the superclass decides.
    return super.requiresSetup() && !isF277WAndShortFirstExposureIncluded();
  }

  @Override
  public JwstExposureSpecification createSetupExposure() {
    // Returns the template's own short exposure instance, not a new one, so any configuration
    // applied to the result changes that exposure.
    return fShortFirstExposure;
  }

  @Override
  public boolean canHaveMosaic() {
    return false;
  }
  
  @Override
  public SiafEntry getAcqAperture(@SuppressWarnings("unused") JwstPointing aPointing) {
    // The acquisition aperture is looked up by name and does not depend on the pointing.
    return PrdManager.getInstance().getSiaf().getByName("NIS_SOSSTA");
  }

  @Override
  protected List<SiafEntry> getAperturesInternal() {
    // With no subarray chosen, the generic default aperture is used.
    if (fSubarray.get() == null) {
      return ImmutableList.of(getDefaultAperture());
    }

    // FULL maps to NIS_SOSSFULL; SUBSTRIP256 and all four stripe subarrays share NIS_SUBSTRIP256;
    // SUBSTRIP96 maps to NIS_SUBSTRIP96; anything else, such as SUBTASOSS, falls back to the
    // default aperture.
    switch (fSubarray.get()) {

      case FULL: {
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NIS_SOSSFULL"));
      }

      case SUBSTRIP256:
      case SUB17STRIPE_SOSS:
      case SUB60STRIPE_SOSS:
      case SUB204STRIPE_SOSS:
      case SUB680STRIPE_SOSS: {
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP256"));
      }

      case SUBSTRIP96: {
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP96"));
      }

      default: {
        return ImmutableList.of(getDefaultAperture());
      }

    }
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }

  @CosiConstraint
  protected void updatedLegalSubarrays() {
    // With the acquisition target set to NONE only FULL stays legal; any other target, or none
    // chosen, restores the full SOSS list.
    if ((getUserAcqTarget() != null) && (getUserAcqTarget() == PredefinedTarget.NONE)) {
      fSubarray.setLegalValues(ImmutableList.of(FULL));
    } else {
      fSubarray.setLegalValues(legalSubarrayValues);
    }
  }

  @CosiConstraint
  protected void activateF277WExposure() {
    // The F277W exposure is active exactly when the include flag is set; the short exposure's
    // activity is not touched here.
    getF277WExposure().setActive(isF277WAndShortFirstExposureIncluded());
  }

}
