/*
 * Models a NIRISS imaging template that owns a container of imaging exposures and one embedded
 * imaging dither. The factory creates exposures parented to this template, and each exposure reads
 * its dither back through getDither. getDither hides the dither whenever the template runs as a
 * pure parallel or as a non-prime coordinated parallel. A CoSI constraint keeps the dither's
 * active flag matched to that same test, and a diagnostic flags a template with no exposures.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.NirissDither;
import edu.belsavel.jwst.apt.model.dithers.NirissImagingDither;
import edu.belsavel.jwst.apt.view.template.niriss.NirissImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;

public class NirissImagingTemplate extends NirissTemplate {

    /**
     * Factory for the exposure container; each instance it makes is a new imaging exposure whose
     * parent is this template.
     */
    private final CreationAction<NirissImagingExposureSpecification> fFactory = new CreationAction<NirissImagingExposureSpecification>(NirissImagingExposureSpecification.class, "New Filter", null, "ImagingExp") {
        @Override
        public NirissImagingExposureSpecification makeInstance() {
            return new NirissImagingExposureSpecification(NirissImagingTemplate.this);
        }
    };

    private final IncludedElementContainer fImagingExposureContainer;

    private final NirissImagingDither fDither;

    static {
        // Runs once when the class is loaded, so all instances share this registered form builder.
        FormFactory.registerFormBuilder(NirissImagingTemplate.class, new NirissImagingTemplateFormBuilder<NirissImagingTemplate>());
    }

    public NirissImagingTemplate(String aName) {
        super(aName);

        // The container must exist before addDiagnosticConstraints runs, because that constraint
        // is built on getExposureContainer.
        fImagingExposureContainer = new IncludedElementContainer(fFactory);
        add(fImagingExposureContainer, true);

        setProperties();

        fDither = new NirissImagingDither();
        add(fDither, true);
        fDither.setEmbedded(true);

        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirissImagingTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<NirissImagingExposureSpecification> getExposures() {
        return fImagingExposureContainer.getChildren(NirissImagingExposureSpecification.class);
    }

    @Override
    public boolean isExternalParallel() {
        return super.isExternalParallel();
    }

    public boolean isParallel() {
        return isPureParallel() || isCoordinatedParallelAndNonPrime();
    }

    @Override
    public NirissImagingDither getDither() {
        // Returns null for parallel use, so callers must handle a missing dither; hasDithering
        // depends on this.
        return isParallel() ? null : fDither;
    }

    @Override
    public boolean hasDithering() {
        // True only when a dither is available and its primary dither setting is not
        // NISDITHER_NONE.
        return ((getDither() != null) && (getDither().getPrimaryDithers() != NirissDither.DitherPositions.NISDITHER_NONE));
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposure(NirissImagingExposureSpecification aExposure) {
        fImagingExposureContainer.add(aExposure, true);
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        return true;
    }

    @Override
    public boolean hasOffAxisSusceptibility() {
        return Feature.NIRISS_SUSCEPTIBILITY.isEnabled();
    }

    @Override
    public NirissImagingExposureSpecification createSetupExposure() {
        // The new exposure is parented to this template but is not added to the exposure container
        // here.
        return new NirissImagingExposureSpecification(this);
    }

    protected void addDiagnosticConstraints() {
        // Raises the minimum-elements diagnostic, with arguments 1 and "Wavelengths", while the
        // container holds no imaging exposures.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Wavelengths"};
            }

            @Override
            public boolean isDiagNeeded() {
                return (getExposures().size() < 1);
            }
        });
    }

    @CosiConstraint
    private void configureDither() {
        // CoSI runs this again when its inputs change, so the stored dither is inactive exactly
        // when getDither returns null.
        fDither.setActive(!isParallel());
    }
}
