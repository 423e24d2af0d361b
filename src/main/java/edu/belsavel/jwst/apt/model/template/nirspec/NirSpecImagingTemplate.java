/*
 * Holds NIRSpec imaging exposures in a container of their own and pins the subarray to FULL as a
 * read-only field. The constructor runs in a fixed order: it adds the container, builds and locks
 * the subarray field, registers the empty-container diagnostic, and finally calls
 * Cosi.completeInitialization. getExposures reads back the container's children of the imaging
 * exposure type, and addExposure appends to the same container.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

public class NirSpecImagingTemplate extends NirSpecTemplate {

    /**
     * Field initializers run in textual order, and the container below is built from this factory,
     * so the factory must stay declared above it.
     */
    private final CreationAction<NirSpecImagingExpSpec> fFactory = new CreationAction<NirSpecImagingExpSpec>(NirSpecImagingExpSpec.class, "New Imaging Exposure", null, "NirSpecImagingExp") {
        @Override
        public NirSpecImagingExpSpec makeInstance() {
            return new NirSpecImagingExpSpec(NirSpecImagingTemplate.this);
        }
    };
    /**
     * Imaging exposures live in their own container, created through fFactory.
     */
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);
    /**
     * Final but assigned in the constructor, because the factory that builds it needs this
     * template.
     */
    private final CosiConstrainedSelection<NirSpecSubarray> fSubarray;

    /**
     * Assigned once in the static block to a fixed-size, one-element list that is shared by every
     * instance.
     */
    private static List<NirSpecSubarray> lLegalSubarrays;

    static {
        FormFactory.registerFormBuilder(NirSpecImagingTemplate.class, new NirSpecImagingTemplateFormBuilder<>());
        // FULL is the only legal subarray. The field is read-only and fixed to it in the
        // constructor.
        lLegalSubarrays = Arrays.asList(NirSpecSubarray.FULL);
    }

    public NirSpecImagingTemplate(String aName) {
        super(aName);

        add(fImagingExposureContainer, true);

        // The legal values are set before the value, so FULL is already in the allowed list when
        // set(FULL) runs.
        fSubarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);
        fSubarray.setEditable(false);
        fSubarray.setLegalValues(lLegalSubarrays);
        fSubarray.set(NirSpecSubarray.FULL);

        setProperties(fSubarray);

        // Must be registered before completeInitialization, because the constraint reads the
        // exposure container.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirSpecImagingTemplate.class);
    }

    @Override
    CosiConstrainedSelection<NirSpecSubarray> getSubarrayField() {
        return fSubarray;
    }

    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<NirSpecImagingExpSpec> getExposures() {
        // Only children of type NirSpecImagingExpSpec are returned, so any other element in the
        // container is skipped.
        return fImagingExposureContainer.getChildren(NirSpecImagingExpSpec.class);
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposure(NirSpecImagingExpSpec exposure) {
        fImagingExposureContainer.add(exposure, true);
    }

    @Override
    public boolean supportsMtShadow() {
        return true;
    }

    @Override
    public JwstExposureSpecification createSetupExposure() {
        // Builds a new imaging exposure bound to this template. Nothing here adds it to the
        // exposure container.
        return new NirSpecImagingExpSpec(this);
    }

    protected void addDiagnosticConstraints() {
        // The diagnostic is attached to the exposure container rather than to the template itself.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            public Object[] getDiagStringArgs() {
                // Message arguments: at least 1 of "Exposures".
                return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                // size() never returns null, so only the "< 1" test matters. The constraint fires
                // when the container is empty.
                Integer numExposures = getExposures().size();
                return (numExposures == null || numExposures < 1);
            }
        });
    }
}
