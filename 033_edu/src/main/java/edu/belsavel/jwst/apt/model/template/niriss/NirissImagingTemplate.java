/*
 * Models an imaging template that holds a user-editable list of exposure specifications and a
 * subarray choice, and derives preferred apertures and a data volume calculator from them. The
 * constructor attaches the exposure container, registers the subarray field as a property and
 * installs a diagnostic constraint. It calls Cosi.completeInitialization last, after all of these
 * exist. The subarray selection sets both the apertures returned and the subarray string given to
 * the calculator. The container's children feed the exposure list, the minimum-count diagnostic
 * and the group and integration counts.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.niriss.NirissImagingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirissImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public class NirissImagingTemplate extends NirissTemplate {

    static {
        // Runs once when the class is loaded, so FormFactory can build forms for this type from
        // then on.
        FormFactory.registerFormBuilder(NirissImagingTemplate.class, new NirissImagingTemplateFormBuilder<>());
    }

    /**
     * Built by the shared factory with every NirissSubarray constant as a legal value; get() can
     * still return null, which getPreferredApertures checks.
     */
    final private CosiConstrainedSelection<NirissSubarray> subarray = NirissTemplateFieldFactory.makeSubarrayField(this);

    /**
     * Creation action given to the exposure container; each instance it makes is a
     * NirissExposureSpecification bound to this template through the outer-class reference.
     */
    private final CreationAction<NirissExposureSpecification> fFactory = new CreationAction<NirissExposureSpecification>(
            NirissExposureSpecification.class, "New Filter", null, "ImagingExp") {
        @Override
        public NirissExposureSpecification makeInstance() {
            return new NirissExposureSpecification<NirissImagingTemplate>(NirissImagingTemplate.this);
        }
    };

    /**
     * The one container that getExposures reads, addExposure writes and the minimum-count
     * diagnostic watches.
     */
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);

    public NirissImagingTemplate(String name) {
        super(name);

        // add the subelement of the NirissImagingTemplate that contains NirissExposureSpecifications
        this.add(fImagingExposureContainer, true);

        this.setProperties(subarray);

        // set constraints
        addDiagnosticConstraints();

        // Called last, after the container, property and constraint are in place, as every
        // constructor in this hierarchy does.
        Cosi.completeInitialization(this, NirissImagingTemplate.class);
    }

    @Override
    public NirissSubarray getSubarray() {
        return this.subarray.get();
    }

    public String getSubarrayAsString() {
        return this.subarray.getValueAsString();
    }

    public void setSubarray(NirissSubarray subarray) {
        this.subarray.set(subarray);
    }

    public IncludedElementContainer getExposureContainer() {
        return this.fImagingExposureContainer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<NirissExposureSpecification> getExposures() {
        // Reads the exposures back from the container filtered to NirissExposureSpecification, so
        // the list includes those added through addExposure and those made by the creation action.
        return this.fImagingExposureContainer.getChildren(NirissExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirissExposureSpecification<NirissImagingTemplate> exposure) {
        // Writes to the same container that getExposures reads, so the new exposure counts toward
        // the minimum-count diagnostic.
        this.fImagingExposureContainer.add(exposure, true);
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // With no subarray selected, falls back to the parent's list holding NIS_FULL_CNTR.
        if (this.subarray.get() == null)
            return super.getPreferredApertures();

        // Maps each subarray to the single SIAF entry named after it, e.g. SUB128 looks up
        // NIS_SUB128_CNTR; any constant without a case reaches default and gets the parent's
        // full-frame list.
        switch (this.subarray.get()) {
            case FULL:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NIS_FULL_CNTR"));
            case SUB256:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NIS_SUB256_CNTR"));
            case SUB128:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NIS_SUB128_CNTR"));
            case SUB64:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NIS_SUB64_CNTR"));
            default:
                return super.getPreferredApertures();
        }
    }


    protected void addDiagnosticConstraints() {
        // Attaches the diagnostic to the exposure container and passes 1 and "Wavelengths" as its
        // message arguments.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, this.getExposureContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{Integer.valueOf(1), "Wavelengths"};
            }

            @Override
            public boolean isDiagNeeded() {
                Integer numberExposures = getExposures().size();
                // An empty container gives 0, so the diagnostic is needed; one or more exposures
                // clears it.
                if ((numberExposures == null) || (numberExposures < 1)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Gets a data volume calculator for this template.
     *
     * @return A data volume calculator to compute the data volume.
     */
    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Builds a new calculator on each call from dvcUtil's numGroupsByExp and
        // numIntegrationsByExp and the subarray string, so the result follows the current
        // exposures and subarray.
        DataVolumeCalcUtil dvcUtil = new DataVolumeCalcUtil(this);
        String subarray = this.getSubarrayAsString();
        DataVolumeCalculator dvc = new NirissImagingDvc(dvcUtil.numGroupsByExp, dvcUtil.numIntegrationsByExp, subarray);
        return dvc;
    }
}
