/*
 * Exposure specification for the MIRI imager internal flat template, whose fields follow the
 * template's flat suite. One constraint opens and requires the filter only for suite ONE and
 * clears it otherwise. A second makes the integration count editable, required and capped by the
 * filter's maximum only when a filter is set, so clearing the filter also clears the count.
 * Readout pattern and groups stay editable but optional.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriInternalFlatExposureSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class MiriImagerIntFlatExposureSpec extends MiriExposureSpecification<MiriImagerInternalFlatTemplate> {

    static {
        // Runs when the class loads, so forms for this spec use the internal-flat builder.
        FormFactory.registerFormBuilder(MiriImagerIntFlatExposureSpec.class, new MiriInternalFlatExposureSpecFormBuilder(true));
    }

    public MiriImagerIntFlatExposureSpec(MiriImagerInternalFlatTemplate template) {
        super(template);
        
        readoutPatternField.setRequired(false);
        numberOfGroupsField.setRequired(false);
        
        Cosi.completeInitialization(this, MiriImagerIntFlatExposureSpec.class);
    }

    @CosiConstraint
    private void cosiSetFlatProperties() {
        // Example: suite ONE leaves the filter open and required; any other suite, or none, locks
        // the filter and sets it to null.
        MiriInstrument.MiriFlatSuite suite = getTemplate().getFlatSuite();
        if (suite != null) {
            switch (suite) {
                case ONE: {
                    filter.setEditable(true);
                    filter.setRequired(true);
                    break;
                }
                default: {
                    filter.setEditable(false);
                    filter.setRequired(false);
                    filter.set(null);
                    break;
                }
            }
        } else {
            filter.setEditable(false);
            filter.setRequired(false);
            filter.set(null);
        }
    }

    @Override
    protected void configureEditableFields() {
        readoutPatternField.setEditable(true);
        numberOfGroupsField.setEditable(true);
    }

    @CosiConstraint
    private void cosiSetNumberOfIntegrationsLimits() {
        if (filter.isSpecified()) {
            MiriInstrument.MiriFilter miriFilter = filter.get();
            numberOfIntegrationsField.setEditable(true);
            numberOfIntegrationsField.setRequired(true);
            // The bound comes from the chosen filter, so switching filters changes the largest
            // integration count allowed.
            numberOfIntegrationsField.setMax(miriFilter.getMaxInts());
        } else {
            numberOfIntegrationsField.setEditable(false);
            numberOfIntegrationsField.setRequired(false);
            numberOfIntegrationsField.set(null);
        }
    }

}
