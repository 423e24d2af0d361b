/*
 * Models an IPR imaging template with a module field limited to A, B or BOTH, an LED lamp
 * selection, and exactly one embedded exposure specification created along with the template.
 * Unlike the imaging template, it has no exposure container, so the exposure count is fixed at
 * one. Its data volume calculator is built only from the string forms of the module and the lamp.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamIprImagingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamIprImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;

public class NirCamIprImagingTemplate extends NirCamTemplate {

    static {
        // Registers the form builder when the class first loads, so an editor exists before any
        // instance is shown.
        FormFactory.registerFormBuilder(NirCamIprImagingTemplate.class, new NirCamIprImagingTemplateFormBuilder<>());
    }

    private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = {
            NirCamInstrument.NirCamModule.A,
            NirCamInstrument.NirCamModule.B,
            NirCamInstrument.NirCamModule.BOTH
    };

    /**
     * Created by the shared field factory with this template as owner; it is exposed as a property
     * next to module.
     */
    private final CosiConstrainedSelection<NirCamInstrument.NirCamLedLamp> ledLamp = NirCamTemplateFieldFactory.makeLedLampField(this);

    /**
     * Built in the field initializer with this template as parent, so the exposure exists before
     * the constructor body marks it embedded and adds it as a child.
     */
    private final NirCamIprImagingExposureSpecification exposure = new NirCamIprImagingExposureSpecification(this);

    public NirCamIprImagingTemplate(String name) {
        super(name);
        this.module.setLegalValues(Arrays.asList(LEGAL_MODULES));
        this.setProperties(new TinaField[]{
                module, ledLamp
        });
        this.exposure.setEmbedded(true);
        this.add(exposure, true);
        // Runs last, after the legal modules, properties and embedded exposure are set.
        Cosi.completeInitialization(this, NirCamIprImagingTemplate.class);
    }

    /********************************************************************************************/

    /*                                                                                          */

    /*............................................. get/set ....................................*/

    /*                                                                                          */

    /********************************************************************************************/
    public NirCamInstrument.NirCamLedLamp getLedLamp() {
        return ledLamp.get();
    }

    public String getLedLampAsString() {
        return ledLamp.getValueAsString();
    }

    public void setLedLamp(NirCamInstrument.NirCamLedLamp ledLamp) {
        this.ledLamp.set(ledLamp);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Passes string forms, so the calculator sees whatever getValueAsString yields for an
        // unset module or lamp.
        return new NirCamIprImagingDvc(this.getModuleAsString(), this.getLedLampAsString());
    }

}
