/*
 * Models the one science exposure of a NIRSpec bright-object time-series template: a fixed S1600A1
 * slit, a narrowed set of grating/filter pairs and readout patterns, and an all-closed MSA
 * default. The constructor cuts the inherited fields down to the ones this mode shows, then
 * finishes CoSI initialization. After that, the constraint method resets the legal gratings and
 * readout patterns from the current subarray. The counting, merging and data-volume methods switch
 * on OSS version "12.0". Before it, the exposure count is carried as repeated exposure specs, each
 * merging with itself. From 12.0 on, it is carried as exposures within a single spec.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecBrightObjectTimeSeriesExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.Arrays;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.G140H_F070LP;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.G140H_F100LP;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.G140M_F070LP;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.G140M_F100LP;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.G235H_F170LP;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.G235M_F170LP;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.G395H_F290LP;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.G395M_F290LP;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter.PRISM_CLEAR;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit.S1600A1;

public class NirSpecBrightObjectTimeSeriesExpSpec extends NirSpecExposureSpecification<NirSpecBrightObjectTimeSeriesTemplate> implements NirSpecSlittedExposureSpecification {

    /**
     * Grating/filter pairs offered when the subarray does not require the prism. The constructor
     * and the constraint method both reuse this shared, unmodified list.
     */
    private static final List<NirSpecGratingFilter> lLegalFilterGratings;

    static {
        // Runs once when the class loads, so the form builder is registered before any instance
        // exists.
        FormFactory.registerFormBuilder(NirSpecBrightObjectTimeSeriesExpSpec.class, new NirSpecBrightObjectTimeSeriesExpSpecFormBuilder());
        lLegalFilterGratings = Arrays.asList(G140M_F070LP, G140M_F100LP, G235M_F170LP, G395M_F290LP,
                G140H_F070LP, G140H_F100LP, G235H_F170LP, G395H_F290LP, PRISM_CLEAR);
    }

    public NirSpecBrightObjectTimeSeriesExpSpec(NirSpecBrightObjectTimeSeriesTemplate template) {
        super(template);

        // This is only the starting legal list. The constraint method below replaces it whenever
        // it runs.
        gratingFilter.setLegalValues(lLegalFilterGratings);
        numExps.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_NUM_EXP);

        // Force RAPID readout by default
        readoutPatternField.setLegalValues(NirSpecReadoutPattern.NON_IRS2_READOUT_PATTERNS);
        // The legal list set just above is later narrowed to NRS and NRSRAPID by the constraint
        // method, so NRSRAPID stays legal on every path.
        readoutPatternField.set(NirSpecReadoutPattern.NRSRAPID);

        readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_BOTS_TIME);
        // Only show the fields we need.
        setProperties(gratingFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                numExps, totalDithersField, totalIntegrationsField, totalExposureTimeField, etcId);

        // Start with the all-closed MSA configuration.
        setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);
        // Caps the exposure count at 50 whichever OSS branch later interprets it.
        numExps.setMax(50);

        // Called last, after every field has its legal values, default, help info and visibility.
        Cosi.completeInitialization(this, NirSpecBrightObjectTimeSeriesExpSpec.class);
    }

    @Override
    public NirSpecSlit getSlit() {
        // The slit is fixed and does not depend on any field value.
        return S1600A1;
    }

    @Override
    public boolean isNoFileMsaConfig() {
        return true;
    }

    /**
     * Works with getNumberOfExposures so that their product is always numExps. For example, with
     * numExps = 5 before 12.0 this returns 5 specs and getNumberOfExposures returns 1. From 12.0
     * on it returns 1 spec and getNumberOfExposures returns 5.
     */
    public Integer getNumberOfExposureSpecs() {
        return getOss().equalOrAfter("12.0") ? 1 : numExps.get();
    }

    @Override
    public Integer getNumberOfExposures() {
        return getOss().equalOrAfter("12.0") ? numExps.get() : 1;
    }

    /**
     * For example, with numExps = 3 before 12.0 the factor is 3.0, because
     * getNumberOfExposureSpecs returns numExps.
     */
    @Override
    public Double getExpSpecSpecificIntsFactor() {
        // Before 12.0 the factor is the number of BOTS exposure specs; from 12.0 on the inherited factor applies.
        return getOss().equalOrAfter("12.0") ? super.getExpSpecSpecificIntsFactor().doubleValue() : getNumberOfExposureSpecs().doubleValue();
    }

    /**
     * Before 12.0 the template lists this same instance several times. Returning true only for an
     * identical reference makes those copies merge with each other and with nothing else.
     */
    @Override
    public boolean mustMergeWith(JwstExposureSpecification otherExpSpec) {
        return getOss().before("12.0") && otherExpSpec == this;
    }

    @Override
    public long getDataVolume(JwstVisit parentVisit) {
        // Before 12.0 the volume comes from the pointing-level calculation, and parentVisit is not
        // used. From 12.0 on, the inherited per-visit calculation is used.
        return getOss().before("12.0") ? getPointingDataVolume() : super.getDataVolume(parentVisit);
    }

    /**
     * A null subarray falls to the else branch and gets the full grating list. Each run overwrites
     * the legal values set in the constructor.
     */
    @CosiConstraint
    private void updateLegalGratingsAndReadoutPatter() {
        // PRISM_CLEAR is the only disperser allowed with prism-only subarrays.
        if (getSubarray() != null && getSubarray().requiresPrism()) {
            gratingFilter.setLegalValues(ImmutableList.of(PRISM_CLEAR));
            readoutPatternField.setLegalValues(ImmutableList.of(NirSpecReadoutPattern.NRSRAPID));
        } else {
            gratingFilter.setLegalValues(lLegalFilterGratings);
            // Only the NRS and NRSRAPID readout patterns are offered here.
            readoutPatternField.setLegalValues(ImmutableList.of(NirSpecReadoutPattern.NRS, NirSpecReadoutPattern.NRSRAPID));
        }
    }
}
