/*
 * Defines the coarse-phasing WFSC template, whose only setting is a NIRCam module limited to A or
 * B. The module chooses the preferred aperture, which is looked up by name through
 * JwstSiafManager, and the subarray is always full-frame. The data volume calculator is built with
 * no arguments, so it takes nothing from the module choice. The constructor narrows the module's
 * legal values before Cosi initialization and only afterwards sets the module as the template's
 * sole property.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCoarsePhasingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.WfscCoarsePhasingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class WfscCoarsePhasingTemplate extends WfscTemplate {

    protected final CosiConstrainedSelection<NirCamInstrument.NirCamModule> module = NirCamTemplateFieldFactory.makeModuleField(this);

    public static NirCamInstrument.NirCamModule[] LEGAL_MODULES = new NirCamInstrument.NirCamModule[]{NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B};

    static {
        // Runs once, when the class is initialized, so the form builder is registered before the
        // first instance of this template exists.
        FormFactory.registerFormBuilder(WfscCoarsePhasingTemplate.class, new WfscCoarsePhasingTemplateFormBuilder());
    }

    public WfscCoarsePhasingTemplate(String name) {
        super(name);

        module.setLegalValues(Arrays.asList(LEGAL_MODULES));

        Cosi.completeInitialization(this, WfscCoarsePhasingTemplate.class);
        setProperties(new TinaField[]{module});
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        // With no module chosen yet, this falls back to the aperture named NRCALL_FULL_CNTR. A and
        // B each map to their own named aperture below.
        if (getModule() == null) {
            return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR"));
        }
        switch (getModule()) {
            case A:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCAS_FULL_CNTR"));
            case B:
                return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRCBS_FULL_CNTR"));
            default:
                // Any module other than A or B, the two legal values, ends here with an
                // IllegalArgumentException rather than a fallback aperture.
                throw new IllegalArgumentException();

        }
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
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
        return new WfscCoarsePhasingDvc();
    }
}
