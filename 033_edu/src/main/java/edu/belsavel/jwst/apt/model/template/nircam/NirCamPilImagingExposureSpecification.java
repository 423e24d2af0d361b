/*
 * Defines the exposure specification for a PIL imaging template. It registers the filter, readout,
 * group, integration and timing fields as properties and limits the short filter to a fixed list.
 * A Cosi constraint method sets the maximum group and integration counts from the chosen readout
 * pattern, so those caps follow the pattern choice. The legal filters are set after setProperties
 * and before completeInitialization.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;

public class NirCamPilImagingExposureSpecification extends NirCamExposureSpecification<NirCamPilImagingTemplate> {

    /**
     * The short filter is limited to this list: two narrow bands, the PIL filters, and pupil and
     * filter combinations, grouped by the inline comments.
     */
    private static final NirCamInstrument.NirCamFilter[] LEGAL_SHORTS = new NirCamInstrument.NirCamFilter[]{
            NirCamInstrument.NirCamFilter.F187N,
            NirCamInstrument.NirCamFilter.F212N,
            // PIL filters
            NirCamInstrument.NirCamFilter.F150W,
            NirCamInstrument.NirCamFilter.F200W,
            NirCamInstrument.NirCamFilter.F140M,
            NirCamInstrument.NirCamFilter.WLP4,
            // PIL pupil filters
            NirCamInstrument.NirCamFilter.PINHOLES_F150W,
            NirCamInstrument.NirCamFilter.PINHOLES_F200W,
            NirCamInstrument.NirCamFilter.GDHS0_F140M,
            NirCamInstrument.NirCamFilter.GDHS0_F150W2,
            NirCamInstrument.NirCamFilter.GDHS60_F140M,
            NirCamInstrument.NirCamFilter.GDHS60_F150W2,
            NirCamInstrument.NirCamFilter.WLP8_F150W,
            NirCamInstrument.NirCamFilter.WLP8_F200W,
            NirCamInstrument.NirCamFilter.WLP8_F150W2,
            NirCamInstrument.NirCamFilter.WLM8_F150W,
            NirCamInstrument.NirCamFilter.WLM8_F200W,
            NirCamInstrument.NirCamFilter.WLM8_F150W2,
            NirCamInstrument.NirCamFilter.MASKRND_F150W,
            NirCamInstrument.NirCamFilter.MASKRND_F200W,
            NirCamInstrument.NirCamFilter.MASKRND_F150W2,
            NirCamInstrument.NirCamFilter.MASKBAR_F150W,
            NirCamInstrument.NirCamFilter.MASKBAR_F200W,
            NirCamInstrument.NirCamFilter.MASKBAR_F150W2,
            NirCamInstrument.NirCamFilter.MASKIPR_F150W,
            NirCamInstrument.NirCamFilter.MASKIPR_F200W,
            NirCamInstrument.NirCamFilter.MASKIPR_F150W2,
            NirCamInstrument.NirCamFilter.F162M_F150W2,
            NirCamInstrument.NirCamFilter.F164N_F150W2,
    };

    public NirCamPilImagingExposureSpecification(NirCamPilImagingTemplate parent) {
        super(parent);
        this.setProperties(new TinaField[]{
                shortFilter, readoutPatternField, (TinaField) numberOfGroupsField, (TinaField) numberOfIntegrationsField, (TinaField) calculatedExpDurField, photonTimeField
        });
        // Narrows the inherited short filter field after it is registered as a property; only the
        // filters listed in LEGAL_SHORTS remain selectable.
        this.shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORTS));
        Cosi.completeInitialization(this, NirCamPilImagingExposureSpecification.class);

    }

    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamInstrument.NirCamReadoutPattern pattern = (NirCamInstrument.NirCamReadoutPattern) this.readoutPatternField.getValue();
        if (pattern != null) {
            // DEEP2 and DEEP8 raise the group maximum to 20; RAPID and the BRIGHT, SHALLOW and
            // MEDIUM patterns cap groups at 10. Every listed pattern caps integrations at 10.
            // Because there is no default branch, any pattern not listed leaves the earlier
            // maximums unchanged; for example, a switch from DEEP8 to an unlisted pattern keeps
            // the group maximum at 20.
            switch (pattern) {
                case RAPID:
                    this.numberOfGroupsField.setMax(10);
                    this.numberOfIntegrationsField.setMax(10);
                    break;
                case BRIGHT1:
                case BRIGHT2:
                case SHALLOW2:
                case SHALLOW4:
                case MEDIUM2:
                case MEDIUM8:
                    this.numberOfGroupsField.setMax(10);
                    this.numberOfIntegrationsField.setMax(10);
                    break;
                case DEEP2:
                case DEEP8:
                    this.numberOfGroupsField.setMax(20);
                    this.numberOfIntegrationsField.setMax(10);
                    break;
            }
        }
    }

}
