/*
 * Defines one exposure of a NIRCam dark template. Darks use no filters, so both filter fields are
 * made optional and read-only, and the visible fields become readout pattern, groups,
 * integrations, calculated duration, number of exposures and photon time. A Cosi constraint sets
 * the maximum group and integration counts from the readout pattern and, for BRIGHT2 and RAPID,
 * from the owning template's module.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.tina.model.TinaField;

public class NirCamDarkExposureSpecification extends NirCamExposureSpecification<NirCamDarkTemplate> {

    public NirCamDarkExposureSpecification(NirCamDarkTemplate template) {
        super(template);

        shortFilter.setRequired(false);
        longFilter.setRequired(false);

        shortFilter.setEditable(false);
        longFilter.setEditable(false);
        
        // NIRCam darks do not have filters, so
        // we add the photon_time_per_group field to the GUI
        setProperties(new TinaField[] { readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField, numExps, photonTimeField });

        Cosi.completeInitialization(this, NirCamDarkExposureSpecification.class);
    }

    /**
     * Example: RAPID with module A allows at most 50 groups and 10 integrations, but RAPID with
     * module ALL allows only 4 groups and 1 integration.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamDarkTemplate template = getTemplate();
        NirCamInstrument.NirCamReadoutPattern readPat = (NirCamInstrument.NirCamReadoutPattern) readoutPatternField.getValue();

        // Nothing changes until both the template and a readout pattern exist, so the earlier
        // maxima stay in force.
        if (template == null || readPat == null) {
            return;
        }

        NirCamInstrument.NirCamModule module = template.getModule();
        switch (readPat) {
            case BRIGHT1:
            case SHALLOW2:
            case SHALLOW4:
                numberOfGroupsField.setMax(10);
                numberOfIntegrationsField.setMax(10);
                break;
            case BRIGHT2:
                // For BRIGHT2 the limits depend on the module, so if no module is chosen the
                // method returns and leaves the existing limits as they are.
                if (module == null) {
                    return;
                }
                if (module == NirCamInstrument.NirCamModule.ALL) {
                    numberOfGroupsField.setMax(4);
                    numberOfIntegrationsField.setMax(1);
                } else {
                    numberOfGroupsField.setMax(10);
                    numberOfIntegrationsField.setMax(10);
                }
                break;
            case DEEP2:
            case DEEP8:
            case MEDIUM2:
            case MEDIUM8:
                numberOfGroupsField.setMax(20);
                numberOfIntegrationsField.setMax(10);
                break;
            case RAPID:
                // RAPID also depends on the module, so with no module chosen the current limits
                // are kept here as well.
                if (module == null) {
                    return;
                }
                if (module == NirCamInstrument.NirCamModule.ALL) {
                    numberOfGroupsField.setMax(4);
                    numberOfIntegrationsField.setMax(1);
                } else {
                    numberOfGroupsField.setMax(50);
                    numberOfIntegrationsField.setMax(10);
                }
                break;
            // Any readout pattern not listed above throws, so a new pattern added to the enum
            // needs a case here.
            default:
                throw new IllegalArgumentException();
        }

    }

}
