/*
 * Describes the single exposure of an LRS template. It reuses the MIRI exposure fields without the
 * filter and takes its dither from the parent template. It unlocks the readout pattern, group and
 * integration fields only when the template overrides the exposure-time parameters.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.view.template.miri.MiriExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiriLrsExposureSpecification extends MiriExposureSpecification<MiriLrsTemplate> {

    static {
        FormFactory.registerFormBuilder(MiriLrsExposureSpecification.class, new MiriExposureSpecificationFormBuilder());
    }

    public MiriLrsExposureSpecification(MiriLrsTemplate parent) {
        super(parent);
        List<TinaField> allFields = new ArrayList<>(Arrays.asList(getProperties()));
        // The filter field is removed from a copy of the inherited property list, and that copy is
        // then set back.
        allFields.remove(filter);
        setProperties(allFields.toArray(new TinaField[0]));
        Cosi.completeInitialization(this, MiriLrsExposureSpecification.class);
    }

    @Override
    public MiriLrsTemplate getTemplate() {
        return (MiriLrsTemplate) getParent();
    }

    @Override
    public MiriLrsDither getDither() {
        // Returns null when the exposure has no parent template.
        return getTemplate() != null ? getTemplate().getDither() : null;
    }

    @Override
    protected void configureEditableFields() {
        // With no parent, or with no override, all three timing fields stay read-only.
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
