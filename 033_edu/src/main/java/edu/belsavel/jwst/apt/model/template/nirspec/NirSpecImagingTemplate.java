/*
 * Models the NIRSpec imaging template: a container of NirSpecImagingExpSpec children plus a
 * subarray field locked to FULL. The container creates its children through a creation action
 * bound to this template. The constructor adds the container, builds and fixes the subarray,
 * registers it as the only property, adds a diagnostic requiring at least one exposure, and
 * completes CoSI initialization. The data volume calculator takes per-exposure group and
 * integration counts from DataVolumeCalcUtil.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecImagingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

public class NirSpecImagingTemplate extends NirSpecTemplate {

    /**
     * Passes NirSpecImagingTemplate.this so each exposure made through the container is tied to
     * this template instance.
     */
    private final CreationAction<NirSpecImagingExpSpec> fFactory =
            new CreationAction<NirSpecImagingExpSpec>(
                    NirSpecImagingExpSpec.class, "New Imaging Exposure", null, "NirSpecImagingExp") {
                @Override
                public NirSpecImagingExpSpec makeInstance() {
                    return new NirSpecImagingExpSpec(NirSpecImagingTemplate.this);
                }
            };
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);

    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecSubarray> fSubarray;
    /**
     * Static list shared by every instance, holding FULL as its one element; Arrays.asList makes
     * it fixed-size.
     */
    private static List<NirSpecInstrument.NirSpecSubarray> lLegalSubarrays = Arrays.asList(new NirSpecInstrument.NirSpecSubarray[] {
            NirSpecInstrument.NirSpecSubarray.FULL
    });

    static {
        // Register NirSpecImagingTemplate form builder
        FormFactory.registerFormBuilder(NirSpecImagingTemplate.class, new NirSpecImagingTemplateFormBuilder());
    }

    public NirSpecImagingTemplate(String aLabel) {
        super(aLabel);

        add(fImagingExposureContainer, true);

        // Built in the constructor, then made read-only, limited to the FULL-only list and set to
        // FULL, so the subarray cannot be changed from FULL.
        fSubarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);
        fSubarray.setEditable(false);
        fSubarray.setLegalValues(lLegalSubarrays);
        fSubarray.set(NirSpecInstrument.NirSpecSubarray.FULL);

        this.setProperties(new TinaField[]{
                this.fSubarray
        });

        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirSpecImagingTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return this.fImagingExposureContainer;
    }

    @Override
    public List<NirSpecImagingExpSpec> getExposures() {
        return this.fImagingExposureContainer.getChildren(NirSpecImagingExpSpec.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirSpecImagingExpSpec exposureSpec) {
        this.fImagingExposureContainer.add(exposureSpec, true);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // DataVolumeCalcUtil built from this template supplies the per-exposure group and
        // integration count lists handed to the imaging calculator.
        DataVolumeCalcUtil tool = new DataVolumeCalcUtil(this);
        return new NirSpecImagingDvc(tool.numGroupsByExp, tool.numIntegrationsByExp);
    }

    /**
     * Called once from the constructor; registers a single diagnostic on the exposure container.
     */
    protected void addDiagnosticConstraints() {

        // At least one exposure specification should be present

        Propagator.addConstraint(new DiagnosticConstraint(
                JwstDiagnosticText.MIN_NUM_ELEMENTS, this.getExposureContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                // size() is an autoboxed int, so the diagnostic fires exactly when the template
                // has zero exposures and clears as soon as one is added.
                Integer numPatts = NirSpecImagingTemplate.this.getExposures().size();
                return numPatts == null
                        || numPatts < 1;
            }
        });
    }
}
