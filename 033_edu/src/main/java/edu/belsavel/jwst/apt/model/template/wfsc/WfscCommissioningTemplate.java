/*
 * Defines the commissioning WFSC template, which holds one exposure created in its constructor
 * plus a module selection and a reacquisition selection. The module's legal values are A, B and
 * ALL. The module picks the preferred aperture and, through the exposure's constraint, the allowed
 * group and integration counts. Reacquisition is limited to REACQ or NOREACQ. Each call to the
 * data volume calculator builds it fresh from the exposure's current counts and the module text,
 * so it reflects the latest settings.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCommissioningTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.WfscCommissioningDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class WfscCommissioningTemplate extends WfscTemplate {

    /**
     * Created in the constructor, after the module field exists, because the exposure's limits
     * constraint reads the module while the exposure is being built.
     */
    private final WfscCommissioningExposureSpecification exposure;

    protected final CosiConstrainedSelection<NirCamInstrument.NirCamModule> module = NirCamTemplateFieldFactory.makeModuleField(this);
    /**
     * This reads the static LEGAL_REACQUISITIONS array during instance field initialization.
     * Static fields are assigned when the class is loaded, so the array is already filled when any
     * instance is built.
     */
    protected final CosiConstrainedSelection<NirCamInstrument.NirCamReacquisition> reacquisition =
            NirCamTemplateFieldFactory.makeReacquisitionField(this, Arrays.asList(LEGAL_REACQUISITIONS));

    public static NirCamInstrument.NirCamModule[] LEGAL_MODULES = new NirCamInstrument.NirCamModule[]{NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B, NirCamInstrument.NirCamModule.ALL};

    public static NirCamInstrument.NirCamReacquisition[] LEGAL_REACQUISITIONS = new NirCamInstrument.NirCamReacquisition[]{NirCamInstrument.NirCamReacquisition.REACQ, NirCamInstrument.NirCamReacquisition.NOREACQ};

    static {
        FormFactory.registerFormBuilder(WfscCommissioningTemplate.class, new WfscCommissioningTemplateFormBuilder());
    }

    public WfscCommissioningTemplate(String name) {
        super(name);

        module.setLegalValues(Arrays.asList(LEGAL_MODULES));

        exposure = new WfscCommissioningExposureSpecification(this);
        // Attaches the exposure as a child of this template, passing true as the notify flag.
        add(exposure, true);

        Cosi.completeInitialization(this, WfscCommissioningTemplate.class);
        setProperties(new TinaField[]{module, reacquisition});
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // With no module, or with any module other than A or B (ALL, for example), the
        // NRCALL_FULL_CNTR aperture is used. A and B get their own named apertures.
        if (getModule() == null) {
            return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
        }
        switch (getModule()) {
            case A:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
            case B:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"));
            default:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
        }
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
    }

    public WfscCommissioningExposureSpecification getExposure() {
        return exposure;
    }

    public NirCamInstrument.NirCamReacquisition getReacquisition() {
        return reacquisition.get();
    }

    public String getReacquisitionAsString() {
        return reacquisition.getValueAsString();
    }

    public void setReacquisition(NirCamInstrument.NirCamReacquisition reacquisition) {
        this.reacquisition.set(reacquisition);
    }

    public NirCamInstrument.NirCamModule getModule() {
        return module.get();
    }

    public String getModuleAsString() {
        return module.getValueAsString();
    }

    public void setModule(NirCamInstrument.NirCamModule module) {
        this.module.set(module);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // The module is passed as its text form from getValueAsString. The group and integration
        // counts are read from the single exposure at the time of the call.
        return new WfscCommissioningDvc(exposure.getNumberOfGroups(), exposure.getNumberOfIntegrations(), module.getValueAsString());
    }
}
