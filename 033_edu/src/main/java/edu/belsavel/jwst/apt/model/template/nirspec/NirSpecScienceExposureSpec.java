package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class implements science exposures for the NIRSpec template classes.
 *
 */
public class NirSpecScienceExposureSpec<T extends NirSpecTemplate> extends NirSpecExposureSpecification<T> {

    protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecAutocal> autocal = NirSpecTemplateFieldFactory.makeAutocalField(this);

    public NirSpecScienceExposureSpec(T template) {
        super(template);

        // Science exposures default to the NRS readout pattern; subclasses may override it after
        // this call.
        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);

        setProperties(gratingFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, autocal, calculatedExpDurField, photonTimeField);

        Cosi.completeInitialization(this, NirSpecScienceExposureSpec.class);
    }

    /**
     * Return the dither specification for this NirSpecScienceExposureSpec. This
     * is the same object returned by our parent template's getDither() method.
     *
     */
    @Override
    public DitherSpecification getDither() {
        // The exposure can exist with no template, in which case there is no dither to return.
        if (getTemplate() == null) {
            return null;
        }
        else {
            return getTemplate().getDither();
        }
    }

    /**
     * Return the autocal value as a NirSpecAutocal.
     *
     * @return NirSpecAutocal
     */
    public NirSpecInstrument.NirSpecAutocal getAutocal() {
        return autocal.get();
    }

    /**
     * Return the autocal value as a String.
     *
     * @return String
     */
    public String getAutocalAsString() {
        return autocal.getValueAsString();
    }

    /**
     * Set the autocal value as a NirSpecAutocal.
     *
     * @param value The value of autocal.
     */
    public void setAutocal(NirSpecInstrument.NirSpecAutocal value) {
        autocal.set(value);
    }

    /**
     * Set the autocal value as a String.
     *
     * @param value The value of autocal.
     */
    public void setAutocalFromString(String value) {
        autocal.setValueFromString(value);
    }

    @Override
    public int getCalibrationOverheads() {
        // MOS templates carry the larger autocal overhead
        if (this.getAutocal() != NirSpecInstrument.NirSpecAutocal.NONE) {
            // Any autocal other than NONE costs 600 for MOS templates and 300 for others; NONE
            // costs 0.
            if (this.getTemplate() instanceof NirSpecMosTemplate) {
                return 600;
            }
            else {
                return 300;
            }
        }

        return 0;
    }

    @CosiConstraint
    private void setAutocalLegalValues() {
        // MOS templates allow every autocal value; all others are limited to DEFAULT, NONE and
        // WAVECAL. Being a CoSI constraint, this is re-evaluated when the template changes.
        if (this.getTemplate() instanceof NirSpecMosTemplate) {
            autocal.setLegalValues(Arrays.asList(NirSpecInstrument.NirSpecAutocal.values()));
        }
        else {
            List<NirSpecInstrument.NirSpecAutocal> legalAutocals = new ArrayList<>();
            legalAutocals.add(NirSpecInstrument.NirSpecAutocal.DEFAULT);
            legalAutocals.add(NirSpecInstrument.NirSpecAutocal.NONE);
            legalAutocals.add(NirSpecInstrument.NirSpecAutocal.WAVECAL);
            autocal.setLegalValues(legalAutocals);
        }
    }
}
