/*
 * Template for NIRSpec internal-lamp calibration, holding an ordered list of
 * NirSpecInternalLampExpSpec children in an IncludedElementContainer. Each child is created
 * through a CreationAction bound to this template, and the children call back into the template's
 * inherited lamp-off-time bookkeeping while computing move times. The template is unpointed, has
 * no subarray and allows no mosaic. It reports a no-parallel-attachments requirement, and its
 * slew-only parallel usage depends on the exposures' lamps and modes. CoSI diagnostics flag an
 * empty exposure list and an expose-only requirement combined with BRIGHTOBJ or GRATING_ONLY
 * exposures.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecInternalLampTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.List;

@ExposeOnlyRequirement.ExposeOnlyAllowed
public class NirSpecInternalLampTemplate extends NirSpecTemplate {
    /**
     * makeInstance passes the enclosing template, so every new exposure shares this template's
     * lamp-off state.
     */
    private final CreationAction<NirSpecInternalLampExpSpec> fFactory = new CreationAction<NirSpecInternalLampExpSpec>(NirSpecInternalLampExpSpec.class, "New Internal Lamp Exposure", null, "NirSpecInternalLampExpSpec") {
        @Override
        public NirSpecInternalLampExpSpec makeInstance() {
            return new NirSpecInternalLampExpSpec(NirSpecInternalLampTemplate.this);
        }
    };

    private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fFactory);

    static {
        // Runs once when the class loads, registering the same form builder for every instance.
        FormFactory.registerFormBuilder(NirSpecInternalLampTemplate.class, new NirSpecInternalLampTemplateFormBuilder<>());
    }

    public NirSpecInternalLampTemplate(String str) {
        super(str);
        add(fExposureContainer, true);

        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirSpecInternalLampTemplate.class);
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray() {
        return null;
    }

    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        // allMatch is true for an empty list, so a template with no exposures gets ALLOWED. Any
        // exposure that is not GRATING_ONLY and has a lamp other than NONE, including a null lamp,
        // makes the usage REQUIRED.
        if (getExposures().stream().allMatch(spec -> spec.getOpMode() == NirSpecInstrument.NirSpecOpMode.GRATING_ONLY || spec.getLamp() == NirSpecInstrument.NirSpecLamp.NONE)) {
            return JwstSpecialRequirement.Usage.ALLOWED;
        } else {
            return JwstSpecialRequirement.Usage.REQUIRED;
        }
    }

    public IncludedElementContainer getExposureContainer() {
        return fExposureContainer;
    }

    @Override
    public List<NirSpecInternalLampExpSpec> getExposures() {
        return fExposureContainer.getChildren(NirSpecInternalLampExpSpec.class);
    }

    public void addExposure(NirSpecInternalLampExpSpec exposure) {
        fExposureContainer.add(exposure, true);
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public int getVisitEovOverheads(JwstPointing currentPointing) {
        // An expose-only requirement removes the end-of-visit overheads. A missing observation
        // falls back to the superclass value.
        if (getObservation() != null && getObservation().getRequirements().hasExposeOnly()) {
            return 0;
        }
        return super.getVisitEovOverheads(currentPointing);
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    void addDiagnosticConstraints() {
        // Raises the minimum-count diagnostic on the container, with arguments 1 and "Exposures",
        // whenever the template has no exposures.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                return getExposures().size() < 1;
            }
        });
    }

    @CosiConstraint(priority = 20)
    private void exposeOnlyBrightObj() {
        // True if any exposure, not just a single one, uses the mode in question.
        boolean singleBrightObj = getExposures().stream().anyMatch(spec -> spec.getOpMode() == NirSpecInstrument.NirSpecOpMode.BRIGHTOBJ);
        boolean singleGratingOnly = getExposures().stream().anyMatch(spec -> spec.getOpMode() == NirSpecInstrument.NirSpecOpMode.GRATING_ONLY);

        boolean exposeOnlyReqPresent = getObservation() != null && getObservation().getRequirements().hasExposeOnly();

        boolean exposeOnlyBrightObjIssue = exposeOnlyReqPresent && (singleBrightObj || singleGratingOnly);
        // The diagnostic is attached to the expose-only requirement when one exists and otherwise
        // to the template. The computed condition is passed as the final argument on each run.
        DiagnosticManager.ensureDiagnostic(exposeOnlyReqPresent ? getObservation().getRequirements().getExposeOnlyRequirement() : this,
                JwstDiagnosticText.EXPOSE_ONLY_DISALLOWED_FOR_NRS_BRIGHTOBJ_GRATING_ONLY,
                this,
                Diagnostic.ERROR,
                exposeOnlyBrightObjIssue);
    }
}
