package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * Shared base for TFI exposures. The filter is derived from the wavelength, integrations are
 * limited to 1–10, and the group maximum follows the readout pattern. T ties getTemplate to the
 * concrete template type.
 */
public class TfiExposureSpecification<T extends TfiTemplate> extends JwstExposureSpecification {

    /**
     * Field initializers run before the constructor body, so wavelength and filter already exist
     * when the filter is locked below.
     */
    protected final CosiConstrainedDouble wavelength = TfiTemplateFieldFactory.makeWavelengthField(this);
    protected final CosiConstrainedSelection<TfiInstrument.TfiFilter> filter = TfiTemplateFieldFactory.makeFilterField(this);
    protected final CosiBooleanField monoImage;
    protected final CosiConstrainedSelection<TfiInstrument.TfiReadoutPattern> readoutPatternField;
    protected final T fTemplate;

    public TfiExposureSpecification(T iTemplate) {

        // Make filter field non-editable because it is inferred from wave length
        filter.setEditable(false);

        // Create new monochromatic image field
        monoImage = TfiTemplateFieldFactory.makeMonoImageField(this);

        // Create new readout pattern field
        readoutPatternField = TfiTemplateFieldFactory.makeReadoutPatternField(this);

        // Set min number of integrations to 1 and max to ten
        numberOfIntegrationsField.setMin(1);
        numberOfIntegrationsField.setMax(10);

        // Make requested exposure time non-editable
        requestedExpTime.setEditable(false);

        // Initialize readout pattern field with TFIG
        readoutPatternField.set(TfiInstrument.TfiReadoutPattern.TFIG);

        // Register properties
        setProperties(new TinaField[] {wavelength, filter, monoImage, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, actualExpTimeField});

        // Store reference to template for this exposure specification.
        fTemplate = iTemplate;

        // Complete initialization
        Cosi.completeInitialization(this, TfiExposureSpecification.class);
    }

    /*
     * Returns the template this exposure specification belongs to.
     */
    @Override
    public T getTemplate() {
        return fTemplate;
    }

    /*
     * The filter is inferred from the wave length field and cannot be edited.
     */
    public TfiInstrument.TfiFilter getFilter() {
        return filter.get();
    }

    @Override
    public TfiInstrument.TfiReadoutPattern getReadoutPattern() {
        return readoutPatternField.get();
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    public void setFilter(TfiInstrument.TfiFilter iFilter) {
        filter.set(iFilter);
    }

    public void setReadoutPattern(TfiInstrument.TfiReadoutPattern iReadoutPattern) {
        readoutPatternField.set(iReadoutPattern);
    }

    /*
     * Mono image field and related field setters/getters.
     */
    public Boolean isMonoImage() {
        return monoImage.get();
    }

    public void setMonoImage(Boolean bb) {
        monoImage.set(bb);
    }

    /*
     * Wave length field and related field setters/getters.
     */
    public Double getWavelength() {
        return wavelength.get();
    }

    public String getWavelengthAsString() {
        return wavelength.getValueAsString();
    }

    public void setWavelengthFromString(String iWaveLength) {
        wavelength.setValueFromString(iWaveLength);
    }

    /*
     * This method sets a maximum number of groups field, but does so dependent on whether the readout pattern has
     * been selected.
     */
    @CosiConstraint
    private void cosiSetMaxGroups() {
        if (getReadoutPattern() != null) {
            numberOfGroupsField.setMax(getReadoutPattern().getMaxGroups());
        } else {
            // With no pattern, the group count has no upper bound.
            numberOfGroupsField.setMax(null);
        }
    }

    @CosiConstraint
    private void cosiSetFilterFromWavelength() {
        if (wavelength.isSpecified()) {
            double waveLength = wavelength.get();
            for (TfiInstrument.TfiFilter filter : TfiInstrument.TfiFilter.values()) {
                if (waveLength >= filter.getMinWave() && waveLength <= filter.getMaxWave()) {
                    this.filter.set(filter);
                    return;
                }
            }
        } else {
            filter.set(null);
        }
    }
}
