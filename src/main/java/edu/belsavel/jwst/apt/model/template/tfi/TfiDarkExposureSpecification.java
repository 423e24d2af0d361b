package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.ArrayUtils;

/**
 * Dark exposure. Wavelength, filter and requested time become optional, and the group count
 * follows the readout pattern instead of user input.
 */
public class TfiDarkExposureSpecification extends TfiExposureSpecification<TfiDarkTemplate> {

    protected final CosiConstrainedInt numExps = JwstTemplateFieldFactory.makeNumberOfExpsField(this);

    public TfiDarkExposureSpecification(TfiDarkTemplate iTemplate) {

        // Instantiate TFI Exposure Specification
        super(iTemplate);

        // Make desired fields non-required
        wavelength.setRequired(false);
        filter.setRequired(false);
        requestedExpTime.setRequired(false);

        // Non-editable because it's read only, dependent on readout pattern
        numberOfGroupsField.setEditable(false);

        // Prepends numExps so it comes before the properties the parent already registered.
        setProperties(ArrayUtils.addArrays(new TinaField[] {numExps}, getProperties()));

        // Complete initialization
        Cosi.completeInitialization(this, TfiDarkExposureSpecification.class);
    }

    /*
     * Setters and getters for number of exposures field
     */
    public void setNumberOfExposures(Integer iNumExps) {
        numExps.set(iNumExps);
    }

    public void setNumberOfExposures(String iNumExps) {
        numExps.setValueFromString(iNumExps);
    }

    public Integer getNumberOfExposures() {
        return numExps.get();
    }

    /*
     * This field depends on selections for the readout pattern field.
     */
    @CosiConstraint
    private void cosiInferNumberOfGroups() {
        // With no pattern chosen, the group count keeps its last value. Otherwise it is pinned to
        // the pattern's maximum, which the parent also uses as the upper bound.
        if (readoutPatternField.isSpecified()) {
            numberOfGroupsField.set(readoutPatternField.get().getMaxGroups());
        }
    }
}
