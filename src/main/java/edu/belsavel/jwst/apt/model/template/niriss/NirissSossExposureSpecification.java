/*
 * Describes one NIRISS SOSS exposure, whose subarray comes from the parent SOSS template. CoSI
 * constraints react to that subarray and to the readout pattern. The subarray limits the legal
 * patterns, the pattern sets the group cap, and a superstripe subarray triggers a check on
 * expanded integrations. Mechanism time depends on whether this exposure uses F277W and on whether
 * the other exposure uses CLEAR.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissSossExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;

public class NirissSossExposureSpecification extends NirissExposureSpecification<NirissSossTemplate> {

    /**
     * Upper limit on expanded integrations. It also caps the integrations field, and it is divided
     * among superstripes to give the per-exposure limit.
     */
    private static final int MAX_EXPANDED_INTEGRATIONS = 65535;

    static final List<NirissInstrument.NirissReadoutPattern> legalReadoutPatterns;

    static {
        FormFactory.registerFormBuilder(NirissSossExposureSpecification.class, new NirissSossExpSpecFormBuilder());
        // Both readout patterns are legal at first; updateReadoutPattern narrows this for
        // subarrays other than FULL.
        legalReadoutPatterns = ImmutableList.of(NirissInstrument.NirissReadoutPattern.NIS, NirissInstrument.NirissReadoutPattern.NISRAPID);
    }

    public NirissSossExposureSpecification(NirissSossTemplate aParent) {
        super(aParent);

        readoutPatternField.setLegalValues(legalReadoutPatterns);
        // NISRAPID is the starting pattern, and it is the one pattern that stays legal for every
        // subarray.
        readoutPatternField.setValue(NirissInstrument.NirissReadoutPattern.NISRAPID);
        readoutPatternField.setHelpInfo(JwstHelpInfo.NIRISS_SOSS_TIME);

        numberOfIntegrationsField.setMax(MAX_EXPANDED_INTEGRATIONS);

        numExps.setHelpInfo(JwstHelpInfo.NIRISS_SOSS_EXPDITH);

        setProperties(readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                numExps,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
        );

        Cosi.completeInitialization(this, NirissSossExposureSpecification.class);
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return ((NirissSossTemplate)getTemplate()).getSubarray();
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification anotherExposure) {
        int nMoves = 0;
        // With base B, position move P and post-move S: an F277W exposure costs 2B + 3P + S.
        // Otherwise the cost is 2B when the other exposure uses CLEAR, and 2B + 2P + 2S for any
        // other filter.
        if (isF277WExposure()) {
            nMoves = (2 * WHEEL_BASE_TIME) + (3 * WHEEL_POSITION_MOVE_TIME) + (1 * WHEEL_POST_MOVE_TIME);
        } else {
            if (anotherExposure.getPrimaryFilter() == NirissInstrument.NirissFilter.CLEAR) {
                nMoves = 2 * WHEEL_BASE_TIME;
            } else {
                nMoves = 2 * (WHEEL_BASE_TIME + WHEEL_POSITION_MOVE_TIME + WHEEL_POST_MOVE_TIME);
            }
        }

        return nMoves;
    }

    boolean isF277WExposure() {
        return NirissInstrument.NirissFilter.F277W == getPrimaryFilter();
    }

    @CosiConstraint
    private void updateMaxGroups() {
        NirissInstrument.NirissReadoutPattern readoutPattern = getReadoutPattern();
        // With no pattern chosen, the earlier group cap is left as it is.
        if (readoutPattern == null) {
            return;
        }
        switch (readoutPattern) {
            case NIS:
                numberOfGroupsField.setMax(200);
                break;
            case NISRAPID:
                numberOfGroupsField.setMax(30);
                break;
            default:
                throw new IllegalArgumentException("Illegal Readout Pattern: " + readoutPatternField.getValueAsString()); // Should never happen
        }
    }

    @CosiConstraint
    private void updateReadoutPattern() {
        // Only the FULL subarray permits NIS; any other subarray, including null, leaves NISRAPID
        // as the single choice.
        if (getSubarray() == NirissInstrument.NirissSubarray.FULL) {
            readoutPatternField.setLegalValues(legalReadoutPatterns);
        } else {
            readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID));
        }
    }

    // Flags superstripe exposures whose expanded integrations exceed the maximum.
    @CosiConstraint
    private void ExpandedIntegrationMax()
    {
        // An error arises only when the subarray is a superstripe and the expanded integration
        // count is known and above the maximum; a null count never produces an error.
        boolean errorNeeded = getSubarray() != null && getSubarray().isSuperStripe()
                        && getNumberOfExpandedIntegrations() != null && getNumberOfExpandedIntegrations() > MAX_EXPANDED_INTEGRATIONS;
        // The per-exposure limit is the full maximum for a non-superstripe or null subarray.
        // Otherwise it is the maximum divided by the number of superstripes using integer
        // division, so 4 superstripes give 65535 / 4 = 16383.
        int maxIntegrationOneExposure = getSubarray() == null || !getSubarray().isSuperStripe() ? MAX_EXPANDED_INTEGRATIONS : MAX_EXPANDED_INTEGRATIONS / sPrd.getStripeParams(getOss(), getSubarray(), null, null).Num_Superstripes();
        // Attached to the integrations field, with errorNeeded deciding whether it is raised. The
        // arguments give the current integrations, the per-exposure limit, the expanded
        // integrations and the overall maximum.
        DiagnosticManager.ensureDiagnostic(numberOfIntegrationsField,
                JwstDiagnosticText.SUPERSTRIPE_INTEGRATION_OVER_MAX,
                this,
                Severity.ERROR,
                errorNeeded,
                getNumberOfIntegrations(),
                maxIntegrationOneExposure,
                getNumberOfExpandedIntegrations(),
                MAX_EXPANDED_INTEGRATIONS);
    }
}
