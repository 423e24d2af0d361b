/*
 * Defines the exposure specification for NirSpecInternalLampTemplate. Its properties are a
 * grating, a number-of-exposures field capped at 50, and the readout pattern, group, integration,
 * calculated duration and photon time fields. A CoSI constraint ties the grating's legal values
 * and required flag to the owning template's operating mode.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecInternalLampExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.Arrays;

public class NirSpecInternalLampExpSpec extends NirSpecExposureSpecification<NirSpecInternalLampTemplate> {

    static {
        FormFactory.registerFormBuilder(NirSpecInternalLampExpSpec.class, new NirSpecInternalLampExpSpecFormBuilder());
    }

    /**
     * Package-private, so only code in this package can create one; the cap and property list are
     * set before CoSI initialization completes.
     */
    NirSpecInternalLampExpSpec(NirSpecInternalLampTemplate template) {
        super(template);
        numExps.setMax(50);
        this.setProperties(new TinaField[] {
                this.grating,
                this.numExps,
                this.readoutPatternField,
                this.numberOfGroupsField,
                this.numberOfIntegrationsField,
                this.calculatedExpDurField,
                this.photonTimeField
        });
        Cosi.completeInitialization(this, NirSpecInternalLampExpSpec.class);
    }

    @CosiConstraint
    private void cosiSetLegalGratings() {
        // In IMAGE mode the only legal grating is null and the field is optional; in any other
        // mode every NirSpecGrating value is legal and a choice is required.
        if (getTemplate().getOpMode() == NirSpecInstrument.NirSpecOpMode.IMAGE) {
            ArrayList list = new ArrayList();
            list.add(null);
            this.grating.setLegalValues(list);
            this.grating.setRequired(false);
        } else {
            this.grating.setLegalValues(Arrays.asList(NirSpecInstrument.NirSpecGrating.values()));
            this.grating.setRequired(true);
        }
    }
}
