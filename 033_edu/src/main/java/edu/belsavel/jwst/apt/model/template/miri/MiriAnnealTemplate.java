/*
 * Models a MIRI anneal template whose only user input is the detector, restricted to the imager
 * and the two MRS detectors. Loading the class registers its form builder, the constructor narrows
 * the inherited detector field and makes it the sole property, and data volume is estimated by a
 * MIRI anneal calculator.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriAnnealTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriAnnealDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;

public class MiriAnnealTemplate extends MiriTemplate {

    // Legal values for the detector field.
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTORS = new MiriInstrument.MiriDetector[]{MiriInstrument.MiriDetector.IMAGER, MiriInstrument.MiriDetector.MRSLONG, MiriInstrument.MiriDetector.MRSSHORT};

    static {
        // Runs once at class load, so the form builder is registered before any form for this
        // template is built.
        FormFactory.registerFormBuilder(MiriAnnealTemplate.class, new MiriAnnealTemplateFormBuilder<>());
    }

    public MiriAnnealTemplate(String name) {
        super(name, true, true);
        // Narrows the detector inherited from MiriTemplate to the three anneal detectors.
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTORS));
        // Replaces the property list, so the detector is the only field this template exposes.
        this.setProperties(new TinaField[]{detector});
        // Called last, after the detector has been narrowed and the properties set.
        Cosi.completeInitialization(this, MiriAnnealTemplate.class);
    }

// Getters/setters.

    public void setDetector(MiriInstrument.MiriDetector detector) {
        this.detector.set(detector);
    }

// Other methods.

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // A new calculator is created on each call; it takes no template values.
        return new MiriAnnealDvc();
    }

}
