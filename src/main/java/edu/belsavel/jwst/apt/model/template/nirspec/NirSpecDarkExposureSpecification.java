package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter.OPAQUE;

/**
 * NIRSpec dark exposure: the filter is fixed to OPAQUE and the MSA stays all-closed.
 */
public class NirSpecDarkExposureSpecification extends NirSpecExposureSpecification<NirSpecDarkTemplate> {

    public NirSpecDarkExposureSpecification(NirSpecDarkTemplate parentTemplate) {
        super(parentTemplate);

        numExps.setMax(50);

        setProperties(readoutPatternField, grating, numberOfGroupsField,
                numberOfIntegrationsField, numExps, totalIntegrationsField, totalExposureTimeField, etcId);

        // Dark is always using OPAQUE filter with GRATING_TELEMETRY + GRATING_MOVE initial mechanical move.
        // Start with the all-closed MSA configuration.
        setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);

        // Use OPAQUE and do not allow the user to change the filter.
        filter.set(OPAQUE);
        // Locked so the user cannot replace OPAQUE; isFilterHardcoded and getFilters rely on this.
        filter.setEditable(false);

        Cosi.completeInitialization(this, NirSpecDarkExposureSpecification.class);
    }

    @Override
    public boolean isFilterHardcoded() {
        return true;
    }

    @Override
    public List<JwstFilter> getFilters() {
        // The filter is hardcoded, so no filters are listed.
        return Collections.emptyList();
    }

    @Override
    public List<String> getOpticalElementsAsStrings() {
        // Only the grating is reported; with a FULL subarray the grating is null.
        return ImmutableList.of(getGratingAsString());
    }

    @Override
    public boolean isNoFileMsaConfig() {
        return true;
    }

    @Override
    public int getInitialMechMoveTime() {
        // The first exposure pays for a grating telemetry check plus a move; later ones pay only
        // the check (see getMechMoveTime).
        return GRATING_TELEMETRY_CHECK_TIME + GRATING_MOVE_TIME;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification previousExpSpec) {
        return GRATING_TELEMETRY_CHECK_TIME;
    }

    @CosiConstraint
    private void cosiConfigureGratingChooser() {
        // With FULL the grating is not applicable, so it is cleared and made optional; other
        // subarrays need one.
        if (NirSpecSubarray.FULL.equals(getTemplate().getSubarray())) {
            grating.setEditable(false);
            grating.setRequired(false);
            grating.setValue(null);//Value is not applicable so set to null
        } else {
            grating.setEditable(true);
            grating.setRequired(true);
        }
    }

    @CosiConstraint
    protected void updateLegalGratingsAndReadoutPatter() {
        // Nothing to constrain until the template is set
        if (getTemplate() == null) {
            // The constraint can fire before the template link exists; returning early avoids a
            // null dereference.
            return;
        }

        // PRISM is the only disperser allowed with prism-only subarrays.
        if (getSubarray() != null && getSubarray().requiresPrism()) {
            grating.setLegalValues(ImmutableList.of(NirSpecGrating.PRISM));
            // The only readout pattern option is RAPID
            readoutPatternField.setLegalValues(ImmutableList.of(NirSpecReadoutPattern.NRSRAPID));
        } else {
            grating.setLegalValues(Arrays.asList(NirSpecGrating.values()));
            // Allow all science readout patterns
            readoutPatternField.setLegalValues(NirSpecReadoutPattern.SCIENCE_READOUT_PATTERNS);
        }
    }
}
