/*
 * Describes one MRS exposure. It drops the inherited filter field and adds a read-only MRS
 * detector field whose value comes from the constructor. It unlocks the readout pattern, group and
 * integration fields only when the parent template overrides the exposure-time parameters.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiriMrsExposureSpecification extends MiriExposureSpecification<MiriMrsTemplate> {

    static {
        FormFactory.registerFormBuilder(MiriMrsExposureSpecification.class, new MiriExposureSpecificationFormBuilder());
    }

    /**
     * MRS detector choice for this exposure, set once from the constructor argument.
     */
    private final CosiConstrainedSelection<MiriInstrument.MiriMrsDetector> detector = MiriTemplateFieldFactory.makeMrsDetectorField(this);

    public MiriMrsExposureSpecification(MiriMrsTemplate parent, MiriInstrument.MiriMrsDetector detector) {
        super(parent);
        List<TinaField> allFields = new ArrayList<>(Arrays.asList(getProperties()));
        allFields.remove(filter);
        allFields.add(this.detector);
        // Made read-only before its value is set, so the detector can come only from the
        // constructor argument.
        this.detector.setEditable(false);
        setProperties(allFields.toArray(new TinaField[0]));
        this.detector.set(detector);
        Cosi.completeInitialization(this, MiriMrsExposureSpecification.class);
    }

    @Override
    protected void configureEditableFields() {
        // Without a parent template, or without an override, the three timing fields stay locked.
        if (getTemplate() != null && getTemplate().isExpTimeParameterOverridden()) {
            readoutPatternField.setEditable(true);
            numberOfGroupsField.setEditable(true);
            numberOfIntegrationsField.setEditable(true);
        } else {
            readoutPatternField.setEditable(false);
            numberOfGroupsField.setEditable(false);
            numberOfIntegrationsField.setEditable(false);
        }
    }
}
