/*
 * Defines the global alignment WFSC template, which pairs one NIRCam exposure and one FGS
 * exposure, both created with the template. Users pick an iteration type and a NIRCam module, A or
 * B. The module chooses the preferred NIRCam aperture, which is reported together with two FGS
 * apertures. The creation actions hand back the existing exposures instead of new ones, and the
 * add override refuses a second child of either exposure class. The data volume calculator
 * combines both exposures' counts with the iteration type text.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.WfscGlobalAlignmentDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class WfscGaTemplate extends WfscTemplate {

    /**
     * These exposures are built in field initializers with this, before the constructor body runs
     * and before fModule below is initialized. Their constructors only store the reference.
     */
    private final WfscGaNircamExposureSpecification nircamExposure = new WfscGaNircamExposureSpecification(this);
    private final WfscGaFgsExposureSpecification fgsExposure = new WfscGaFgsExposureSpecification(this);


    protected final CosiConstrainedSelection<NirCamInstrument.NirCamModule> fModule = NirCamTemplateFieldFactory.makeModuleField(this);

    /**
     * GA_ITERATION_TYPE is declared below, but it is a compile-time string constant, so its value
     * is already available here. Every iteration type enum value is legal.
     */
    protected final CosiConstrainedSelection<WfscInstrument.WfscGaIterationType> fGaIterationType =
            CosiConstrainedSelection.<WfscInstrument.WfscGaIterationType>builder(this, GA_ITERATION_TYPE, true)
                    .setLegalValues(WfscInstrument.WfscGaIterationType.values())
                    .build();

    public static final String GA_ITERATION_TYPE = "GA Iteration Type";

    public static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = new NirCamInstrument.NirCamModule[]{NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B};

    static {
        FormFactory.registerFormBuilder(WfscGaTemplate.class, new WfscGaTemplateFormBuilder());
    }

    public WfscGaTemplate(String name) {
        super(name);

        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));

        // Both calls go through the overridden add below. Each exposure is attached only if
        // getChildren reports no child of its class yet.
        add(nircamExposure, true);
        add(fgsExposure, true);

        // makeInstance returns the template's existing NIRCam exposure rather than building one,
        // so every use of this action yields the same object. The FGS action below works the same
        // way.
        nircamExposureCreationAction = new CreationAction(WfscGaNircamExposureSpecification.class, this, "New Nircam Exposure Specification", JwstObservation.ICON, "Create a new Nircam Exposure Specification") {
            @Override
            public Object makeInstance() {
                return nircamExposure;
            }
        };

        fgsExposureCreationAction = new CreationAction(WfscGaFgsExposureSpecification.class, this, "New Fgs Exposure Specification", JwstObservation.ICON, "Create a new Fgs Exposure Specification") {
            @Override
            public Object makeInstance() {
                return fgsExposure;
            }
        };

        fActions = CreationAction.listOf(new CreationAction[]{nircamExposureCreationAction, fgsExposureCreationAction});

        Cosi.completeInitialization(this, WfscGaTemplate.class);
        setProperties(new TinaField[]{fGaIterationType, fModule});
    }


    public WfscInstrument.WfscGaIterationType getGaIterationType() {
        return fGaIterationType.get();
    }

    public String getGaIterationTypeAsString() {
        return fGaIterationType.getValueAsString();
    }

    public void setGaIterationType(WfscInstrument.WfscGaIterationType gaIterationType) {
        fGaIterationType.set(gaIterationType);
    }


    public void setGaIterationTypeFromString(String gaIterationType) { fGaIterationType.setValueFromString(gaIterationType);
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // A null module returns only NRCALL_FULL_CNTR, without the FGS apertures, even though both
        // are fetched first. A and B return their NIRCam aperture followed by FGS1 and FGS2.
        SiafEntry fgs1Aperture = JwstSiafManager.getInstance().getSiaf().getByName("FGS1_FULL_CNTR");
        SiafEntry fgs2Aperture = JwstSiafManager.getInstance().getSiaf().getByName("FGS2_FULL_CNTR");
        if (getModule() == null) {
            return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
        }
        switch (getModule()) {
            case A:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"), fgs1Aperture, fgs2Aperture);
            case B:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"), fgs1Aperture, fgs2Aperture);
            // Any other module yields null rather than a list.
            default:
                return null;
        }
    }

    public WfscGaNircamExposureSpecification getNircamExposure() {
        return nircamExposure;
    }

    public WfscGaFgsExposureSpecification getFgsExposure() {
        return fgsExposure;
    }

    public NirCamInstrument.NirCamModule getModule() {
        return fModule.get();
    }

    public String getModuleAsString() {
        return fModule.getValueAsString();
    }

    public void setModule(NirCamInstrument.NirCamModule module) {
        this.fModule.set(module);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // The arguments are FGS groups, FGS integrations, NIRCam groups, NIRCam integrations, then
        // the iteration type text. All counts are read at call time.
        return new WfscGlobalAlignmentDvc(fgsExposure.getNumberOfGroups(), fgsExposure.getNumberOfIntegrations(), nircamExposure.getNumberOfGroups(), nircamExposure.getNumberOfIntegrations(), fGaIterationType.getValueAsString());
    }

    /**
     * Not supported for this template; it must not be called.
     */
    @Override
    public JwstSubarray getSubarray() {
        throw new UnsupportedOperationException("This method should not be called.");
    }

    @Override
    public void add(TinaDocumentElement child, boolean notify) {
        // A child of either exposure class is added only while getChildren finds none of its exact
        // runtime class. A duplicate is dropped silently, without an exception. All other children
        // pass straight to the superclass.
        if (child instanceof WfscGaNircamExposureSpecification || child instanceof WfscGaFgsExposureSpecification) {
            if (getChildren(child.getClass()).isEmpty()) {
                super.add(child, notify);
            }
        } else {
            super.add(child, notify);
        }
    }

    /**
     * Assigned once in the constructor, to an action that always returns the fixed NIRCam
     * exposure.
     */
    final public CreationAction nircamExposureCreationAction;

    final public CreationAction fgsExposureCreationAction;
}
