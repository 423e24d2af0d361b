/*
 * A NIRCam template with no editable properties whose module is fixed: reads always yield ALL, and
 * any attempt to set one throws.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.tina.model.TinaField;

public class NirCamWheelThresholdCurrentTemplate extends NirCamTemplate {

    public NirCamWheelThresholdCurrentTemplate(String name) {
        super(name, true);
        setProperties(new TinaField[0]);
        // The module field need not be filled in, since getModule ignores it.
        module.setRequired(false);
        Cosi.completeInitialization(this, NirCamWheelThresholdCurrentTemplate.class);
    }

    @Override
    public NirCamModule getModule() {
        return NirCamModule.ALL;
    }

    @Override
    public void setModule(NirCamModule module) {
        // Rejects every call, including one passing ALL.
        throw new UnsupportedOperationException("Module is derived for this Template and should not be set.");
    }
}
