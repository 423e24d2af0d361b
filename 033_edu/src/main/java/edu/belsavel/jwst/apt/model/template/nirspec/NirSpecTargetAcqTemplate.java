/*
 * Builds a NIRSpec target-acquisition template that holds a container of science exposure specs
 * and two embedded exposures, one for acquisition and one for pointing verification. A TA method
 * selection decides which of those two exposures is active. The constructor wires the fields and
 * children, registers the diagnostics, and then finishes Cosi initialization. After that, the
 * @CosiConstraint methods react to changes: one flips the required and active flags by TA method,
 * and the other refreshes the legal reference stars from the document's targets. Most acquisition
 * accessors read and write the acquisition exposure's own fields, so the template and that
 * exposure share one value.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecTargetAcqTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Set;

/**
 * NIRSpec TargetAcq template.  The TargetAcq template uses reference
 * star targets, and encapsulates a TA exposure spec.
 *
 */
public abstract class NirSpecTargetAcqTemplate extends NirSpecTemplate implements TargetAcqTemplate {

  /**
   * Factory the exposure container uses to create new science exposure specs, each owned by this
   * template through the outer-instance reference.
   */
  private final CreationAction<NirSpecScienceExposureSpec> fExposureFactory = new CreationAction<NirSpecScienceExposureSpec>(NirSpecScienceExposureSpec.class, "New Grating", null, "NewScienceExp") {
    @Override
    public NirSpecScienceExposureSpec makeInstance() {
      return new NirSpecScienceExposureSpec(NirSpecTargetAcqTemplate.this);
    }
  };
  /**
   * Container built on the factory above, so exposures added through it come from makeInstance.
   */
  private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fExposureFactory);
  /**
   * Both embedded exposures exist from field initialization so the constructor can add them; which
   * one is active is set only by updateForTaMethodConstraint.
   */
  protected final NirSpecTargetAcqExposure acqExposure = new NirSpecTargetAcqExposure(this);
  protected final NirSpecPointingVerificationExpSpec pointingExposure = new NirSpecPointingVerificationExpSpec(this);
  /**
   * Multi-selection with no legal values at creation; cosiSetLegalReferenceStarList fills them
   * once the template belongs to a document.
   */
  protected final CosiConstrainedMultiSelection<JwstReferenceStar> acqRefStars = NirSpecTemplateFieldFactory.makeReferenceStarField(this);
  protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecTaMethod> fTaMethod = NirSpecTemplateFieldFactory.makeTaMethodField(this);

  static {
    // Runs once when the class loads, so every instance of any subclass shares this form builder
    // registration.
    FormFactory.registerFormBuilder(NirSpecTargetAcqTemplate.class, new NirSpecTargetAcqTemplateFormBuilder<NirSpecTargetAcqTemplate>());
  }

  /**
   * Order matters: the fields exist before the body runs, diagnostics are registered before Cosi
   * initialization, and completeInitialization comes last so constraints see the finished object.
   */
  public NirSpecTargetAcqTemplate(String name) {
    super(name);
    // default the TA method to TACQ
    fTaMethod.set(NirSpecTaMethod.TACQ);

    // Adding the container as a child makes the science exposure specs part of this template.
    add(fExposureContainer, true);

    // Only the TA method and the reference stars are declared as the template's own properties;
    // the exposures are children instead.
    setProperties(new TinaField[]{fTaMethod, acqRefStars});
    add(acqExposure, true);
    add(pointingExposure, true);
    // Both exposures are marked embedded so they stay part of the template rather than standing
    // alone.
    acqExposure.setEmbedded(true);
    pointingExposure.setEmbedded(true);

    addDiagnosticConstraints();

    Cosi.completeInitialization(this, NirSpecTargetAcqTemplate.class);
  }

  @Override
  public boolean hasTargetAcq() {
    // Some NirSpecTa templates have a TA method choice
   if (getTaMethod() == NirSpecTaMethod.VERIFY_ONLY) {
     return false;
   }
    return super.hasTargetAcq();
  }

  @Override
  public NumberedTarget getAcqTarget() {
    // The acquisition target is the parent's target; a parent target that is not a NumberedTarget
    // raises ClassCastException from the cast.
    return (NumberedTarget) getParent().getTarget();
  }

  @Override
  public void setAcqTarget(NumberedTarget target) {
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  /***** Start target acquisition fields *****/
  public NirSpecTaMethod getTaMethod() { return fTaMethod.get(); }
  public String getTaMethodAsString() { return fTaMethod.getValueAsString(); }
  public void setTaMethod(NirSpecTaMethod method) { fTaMethod.set(method); }
  public void setTaMethodFromString(String value) { fTaMethod.setValueFromString(value); }

  public NirSpecPointingVerificationExpSpec getPointingVerificationExposure() { return pointingExposure; }

  @Override
  public NirSpecTargetAcqExposure getAcqExposure() { return acqExposure; }

  @Override
  public NirSpecFilter getAcqFilter() { return acqExposure.acqFilter.get(); }
  public String getAcqFilterAsString() { return acqExposure.acqFilter.getValueAsString(); }
  public void setAcqFilter(NirSpecFilter filter) { acqExposure.acqFilter.set(filter); }

  public NirSpecReadoutPattern getAcqReadoutPattern() { return acqExposure.readoutPatternField.get(); }
  public String getAcqReadoutPatternAsString() { return acqExposure.readoutPatternField.getValueAsString(); }
  public void setAcqReadoutPattern(NirSpecReadoutPattern pattern) { acqExposure.readoutPatternField.set(pattern); }

  public String getAcqMsaFile() { return getAcqExposure().getAcqMsaFile(); }
  public void setAcqMsaFile(String msaFile) { getAcqExposure().setAcqMsaFile(msaFile); }

  /**
   * May return null; usesTarget guards against that case.
   */
  public Set<JwstReferenceStar> getReferenceStars() { return acqRefStars.get(); }
  public void setReferenceStars(Set<JwstReferenceStar> referenceStars) { acqRefStars.set(referenceStars); }
  public void addReferenceStar(String value) { acqRefStars.addValueFromString(value); }

  /***** End target acquisition fields *****/

  /**
   * Returns the container holding this template's science exposure specs.
   */
  public IncludedElementContainer getExposureContainer() {
    return fExposureContainer;
  }

  /**
   * Return whether the supplied target is used by this template.
   */
  @Override
  public boolean usesTarget(Target target) {
    final Set<JwstReferenceStar> referenceStars = getReferenceStars();
    // A target counts as used if the superclass reports it or it is among the selected reference
    // stars; a null selection counts as none.
    return super.usesTarget(target) || (referenceStars != null && referenceStars.contains(target));
  }

  @Override
  public boolean hasSeparateAcqTarget() {
    // No separate target is needed because getAcqTarget reuses the parent's target.
    return false;
  }

  @Override
  public SiafEntry getAcqAperture() {
    // Looks up the same fixed SIAF aperture name that NirSpecTemplate reports as preferred.
    return JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_MSACNTR");
  }


  /***** Constraints *****/


  @CosiConstraint
  private void updateForTaMethodConstraint() {
    final NirSpecTaMethod taMethod = getTaMethod();
    // With no method chosen, the required and active flags keep their current values.
    if (taMethod == null) {
      return;
    }
    // Exactly one of the two embedded exposures ends up active; a TA method other than TACQ or
    // VERIFY_ONLY throws IllegalArgumentException.
    switch (taMethod) {
      case TACQ: {
        // For ACQ method reference stars are required, and the pointing
        // verification exposure spec is deactivated
        acqRefStars.setRequired(true);
        pointingExposure.setActive(false);
        acqExposure.setActive(true);
        break;
      }
      case VERIFY_ONLY: {
        // For VERIFY_ONLY method reference stars are not required, and the
        // pointing verification exposure spec is activated
        acqRefStars.setRequired(false);
        pointingExposure.setActive(true);
        acqExposure.setActive(false);
        break;
      }
      default: {
        throw new IllegalArgumentException();
      }
    }
  }

  @CosiConstraint
  private void cosiSetLegalReferenceStarList() {
    // Skipped until the template is attached to a document, which must be a
    // JwstProposalSpecification for the cast; the legal stars are that document's
    // JwstReferenceStar targets selected with ALL.
    if (getTinaDocument() != null) {
      JwstTargets targets = ((JwstProposalSpecification) getTinaDocument()).getTargets();
      acqRefStars.setLegalValues(targets.getChildren(JwstReferenceStar.class, ALL));
    }
  }

  /**
   * Called from the constructor before Cosi initialization.
   */
  protected void addDiagnosticConstraints() {
    // Min Reference Stars constraint
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, acqRefStars, Diagnostic.WARNING) {

      // Warning threshold under TACQ; for example, 5 selected stars is fewer than 8 and produces a
      // warning, while 8 does not.
      private int MIN_STARS = 8;

      public Object[] getDiagStringArgs() {
        // Arguments fill the diagnostic message: the threshold and the label.
        return new Object[] {
            MIN_STARS, "Reference Stars"
        };
      }

      public boolean isDiagNeeded() {
        if (getTaMethod() == NirSpecTaMethod.TACQ) {
          Integer num = getReferenceStars().size();
          return (num == null || num < MIN_STARS);
        }
        return false;
      }
    });

    // Max Reference Stars constraint
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAX_NUM_ELEMENTS, acqRefStars, Diagnostic.ERROR) {

      // Error threshold under TACQ; for example, 21 stars exceeds 20 and is an error, while
      // exactly 20 passes.
      private int MAX_STARS = 20;

      public Object[] getDiagStringArgs() {
        return new Object[] {
            MAX_STARS, "Reference Stars"
        };
      }

      public boolean isDiagNeeded() {
        if (getTaMethod() == NirSpecTaMethod.TACQ) {
          Integer num = getReferenceStars().size();
          return (num == null || num > MAX_STARS);
        }
        return false;
      }
    });

    // Min Gratings constraint
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

      // No severity is passed here, unlike the two reference-star constraints.
      public Object[] getDiagStringArgs() {
        return new Object[] {
            1, "Gratings/Filters"
        };
      }

      // Flags when the exposure list is empty, that is, when its size is below 1.
      public boolean isDiagNeeded() {
        Integer num = getExposures().size();
        return (num == null || num < 1);
      }
    });
  }
}
