/*
 * Models a NIRCam dark template, which holds a container of dark exposures plus module and
 * subarray selections. Legal modules are limited to A, B and ALL, and legal subarrays to FULL,
 * SUB640, SUB320, SUB160 and SUB128. New exposures are built through a creation action that binds
 * each one to this template, and each exposure reads this template's module to set its own limits.
 * A diagnostic reports an empty exposure list. getDataVolumeCalculator gathers per-exposure
 * groups, integrations, readout patterns and exposure counts, together with the subarray and the
 * module text, into a NirCamDarkDvc.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamDarkTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamDarkDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

/**
 * Represents the basic layout of a NirCam Dark Template. Darks do not have
 * filters.
 * 
 */
public class NirCamDarkTemplate extends NirCamTemplate {

    static {
        FormFactory.registerFormBuilder(NirCamDarkTemplate.class, new NirCamDarkTemplateFormBuilder<>());
    }
    /**
     * These arrays replace the subarray and module choices in the constructor.
     */
    private static final NirCamInstrument.NirCamSubarray[] LEGAL_SUBARRAYS = new NirCamInstrument.NirCamSubarray[] { NirCamInstrument.NirCamSubarray.FULL, NirCamInstrument.NirCamSubarray.SUB640, NirCamInstrument.NirCamSubarray.SUB320, NirCamInstrument.NirCamSubarray.SUB160, NirCamInstrument.NirCamSubarray.SUB128 };
    private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = new NirCamInstrument.NirCamModule[] { NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B, NirCamInstrument.NirCamModule.ALL };

    /**
     * The exposure container uses this factory, and makeInstance passes this template to each new
     * exposure so that getTemplate() and the module-based limits work.
     */
    private final CreationAction<NirCamDarkExposureSpecification> fFactory = new CreationAction<NirCamDarkExposureSpecification>(NirCamDarkExposureSpecification.class, "New Dark Exposure", null, "") {
        @Override
        public NirCamDarkExposureSpecification makeInstance() {
            return new NirCamDarkExposureSpecification(NirCamDarkTemplate.this);
        }
    };
    /**
     * Field initializers run in textual order, so fFactory is already set when the container is
     * built from it.
     */
    private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

    /*
     * Required fields for NIRCAM Dark template
     */
    private final CosiConstrainedSelection<NirCamInstrument.NirCamSubarray> subarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    public NirCamDarkTemplate(String name) {
        super(name, true, true);

        add(fDarkExposureContainer, true);

        // Override the options
        subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAYS));
        // The module field comes from the parent class, and its choices are narrowed here to A, B
        // and ALL.
        module.setLegalValues(Arrays.asList(LEGAL_MODULES));

        // Only module and subarray are template-level properties, because the readout and count
        // fields live on each exposure.
        setProperties(new TinaField[] { module, subarray });

        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirCamDarkTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return subarray.get();
    }

    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarray(NirCamInstrument.NirCamSubarray subarray) {
        this.subarray.setValue(subarray);
    }

    @Override
    public List<NirCamDarkExposureSpecification> getExposures() {
        return fDarkExposureContainer.getChildren(NirCamDarkExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirCamDarkExposureSpecification exposure) {
        fDarkExposureContainer.add(exposure, true);
    }

    /**
     * Add all diagnostic constraints for this template. This includes all the
     * field constraints, but also any constraints between fields.
     */
    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] { 1, "Exposures" };
            }

            @Override
            public boolean isDiagNeeded() {

                // User needs to define at least one exposure
                Integer iCount = getExposures().size();
                // size() of an empty list is 0, so a template with no exposures shows the
                // diagnostic with the arguments 1 and "Exposures".
                return (iCount == null || iCount < 1);
            }
        });
    }

    /**
     * Returns the {@link DataVolumeCalculator} for this object.
     */
    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {

        // Calculate the number of groups, number of integrations and the
        // readout pattern for each exposure
        DataVolumeCalcUtil util = new DataVolumeCalcUtil(this);
        // Guava's Lists.transform returns a lazy view, so the NIRCAMDARK transform runs each time
        // an element is read rather than once here.
        List<Integer> numExposures = Lists.transform(getChildren(NirCamDarkExposureSpecification.class), DataVolumeCalcUtil.ExposuresTransform.NUMEXPOSURES.NIRCAMDARK);

        // Get the module
        String module = this.getModuleAsString();

        // The module is passed as its display string, not as the enum value.
        return new NirCamDarkDvc(util.numGroupsByExp, util.numIntegrationsByExp, numExposures, util.subarray, util.readoutPatByExp, module);
    }

}
