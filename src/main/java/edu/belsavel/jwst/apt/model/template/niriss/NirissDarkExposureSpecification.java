/*
 * Describes one NIRISS dark exposure. It adds its own subarray selection to the inherited readout,
 * group, integration, total and ETC fields, limits integrations to 1..65535 and lists these fields
 * as its properties. Two constraint methods keep field limits current: the groups ceiling follows
 * the readout pattern, and the legal subarrays follow the OSS version, with the multistripe SOSS
 * subarrays added only from 11.3 on.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray.*;

/**
 * NIRISS specific implementation of the dark exposure specifications for the NIRISS instrument
 */
public class NirissDarkExposureSpecification extends NirissExposureSpecification<NirissDarkTemplate> {

    private static final List<NirissSubarray> LEGAL_SUBARRAYS =
            List.of(FULL, SUB64, SUB80, SUB128, SUB256, WFSS64R, WFSS64C, WFSS128R, WFSS128C, SUBSTRIP96, SUBSTRIP256,
                    SUBTAAMI, SUBTASOSS, SUBAMPCAL);
    private static final List<NirissSubarray> MULTISTRIPE_SUBARRAYS =
            List.of(SUB17STRIPE_SOSS, SUB60STRIPE_SOSS, SUB204STRIPE_SOSS, SUB680STRIPE_SOSS);
    private final CosiConstrainedSelection<NirissSubarray> fSubarray = NirissTemplateFieldFactory.makeSubarrayField(this);

    public NirissDarkExposureSpecification(NirissDarkTemplate template) {
        super(template);

        // The range is set before completeInitialization, so it is in place once the constraints
        // start evaluating.
        numberOfIntegrationsField.setRange(1, 65535);

        setProperties(fSubarray,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);

        Cosi.completeInitialization(this, NirissDarkExposureSpecification.class);
    }

    public NirissSubarray getSubarray() {
        return fSubarray.get();
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarray(NirissSubarray subarray) {
        fSubarray.set(subarray);
    }

    public void setSubarrayFromString(String value) {
        fSubarray.setValueFromString(value);
    }

    /**
     * Added for the Niriss case. Overidden from the NirissExposureSpecification to fix the maximum number of groups
     * input by the user ...
     */
    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        // Without a readout pattern, the groups range is left as it was.
        if (getReadoutPattern() == null) {
            return;
        }
        // NISRAPID allows up to 800 groups; any other pattern allows up to 200.
        if (getReadoutPattern() == NirissReadoutPattern.NISRAPID) {
            numberOfGroupsField.setRange(1, 800);
        } else {
            numberOfGroupsField.setRange(1, 200);
        }
    }

    @CosiConstraint
    private void cosiConfigureLegalSubarrays() {
        // Copies the base list so that appending the stripe subarrays never touches the shared
        // static list.
        List<NirissSubarray> legalSubarrays = new ArrayList<>(LEGAL_SUBARRAYS);

        // For an OSS reported as 11.3 or later this gives 14 base plus 4 multistripe, 18 legal
        // subarrays; an earlier OSS gives 14.
        if (getOss().equalOrAfter("11.3")) {
            legalSubarrays.addAll((MULTISTRIPE_SUBARRAYS));
        }

        fSubarray.setLegalValues(legalSubarrays);
    }

}
