/*
 * Defines the exposure specification for a NIRCam time series template, which limits short- and
 * long-wavelength pupil and filter choices to allowed pairings, caps the number of groups by
 * readout pattern, and picks the apertures to draw from the subarray. The constructor builds the
 * pairing maps, sets the initial legal values, attaches the template and then calls
 * Cosi.completeInitialization. The @CosiConstraint methods read the current field values and reset
 * the legal values, editability and maxima of other fields. Short choices drive long ones: the
 * short pupil narrows the short filters, and the short pupil and filter together decide the long
 * pupil, long filter and whether the long fields are editable.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents an Exposure Specification for a NIRCam Time Series Template.
 */
public class NirCamTimeSeriesExposureSpecification extends NirCamExposureSpecification {

    static {
        // Runs once when the class loads, so FormFactory has a builder for this class before any
        // instance is shown.
        FormFactory.registerFormBuilder(NirCamTimeSeriesExposureSpecification.class, new NirCamTimeSeriesExposureSpecificationFormBuilder());
    }

    /**
     * Initial legal pupils for each channel; they are also the keys of the matching combination
     * map.
     */
    private static final NirCamPupil[] LEGAL_SHORT_PUPIL = {NirCamPupil.CLEAR, NirCamPupil.F162M, NirCamPupil.F164N, NirCamPupil.WLP8};
    private static final NirCamPupil[] LEGAL_LONG_PUPIL = {NirCamPupil.CLEAR, NirCamPupil.F323N, NirCamPupil.F405N, NirCamPupil.F466N, NirCamPupil.F470N};

    /**
     * Full filter lists; each equals the CLEAR entry of its combination map and is the fallback
     * when no pupil-specific set applies.
     */
    private static final NirCamFilter[] LEGAL_SHORT_FILTER = {NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W, NirCamFilter.F150W, NirCamFilter.F150W2, NirCamFilter.F200W, NirCamFilter.F140M, NirCamFilter.F182M,NirCamFilter.F210M, NirCamFilter.F187N, NirCamFilter.F212N};
    private static final NirCamFilter[] LEGAL_LONG_FILTER = {NirCamFilter.F277W, NirCamFilter.F322W2, NirCamFilter.F356W, NirCamFilter.F444W, NirCamFilter.F250M, NirCamFilter.F300M, NirCamFilter.F335M, NirCamFilter.F360M, NirCamFilter.F410M, NirCamFilter.F430M, NirCamFilter.F460M, NirCamFilter.F480M};

    /**
     * Pupil-to-allowed-filters maps, built per instance in the constructor and immutable
     * afterwards; a pupil with no entry gets null from get, which the constraint methods handle.
     */
    private final Map<NirCamPupil, Set<NirCamFilter>> SHORT_COMBINATIONS;
    private final Map<NirCamPupil, Set<NirCamFilter>> LONG_COMBINATIONS;

    /**
     * Reference to the template parent of the model.
     */
    private final NirCamTimeSeriesTemplate fTemplate;

    /**
     * Creates a new instance of <code>NirCamTimeSeriesExposureSpecification</code> associated with the given template.
     * @param timeSeriesTemplate The NIRCam Template model that contains this exposure specification.
     */
    public NirCamTimeSeriesExposureSpecification(NirCamTimeSeriesTemplate timeSeriesTemplate) {

        // ImmutableMap.Builder rejects duplicate keys at build(), so each pupil may be put only
        // once. Example: WLP8 allows 8 short filters, all except F070W, F090W and F115W.
        final ImmutableMap.Builder<NirCamPupil, Set<NirCamFilter>> shortCombinationBuilder = ImmutableMap.builder();
        shortCombinationBuilder.put(NirCamPupil.CLEAR, ImmutableSet.of(NirCamFilter.F070W, NirCamFilter.F090W, NirCamFilter.F115W, NirCamFilter.F150W, NirCamFilter.F150W2, NirCamFilter.F200W, NirCamFilter.F140M, NirCamFilter.F182M,NirCamFilter.F210M, NirCamFilter.F187N, NirCamFilter.F212N));
        shortCombinationBuilder.put(NirCamPupil.F162M, ImmutableSet.of(NirCamFilter.F150W2));
        shortCombinationBuilder.put(NirCamPupil.F164N, ImmutableSet.of(NirCamFilter.F150W2));
        shortCombinationBuilder.put(NirCamPupil.WLP8, ImmutableSet.of(NirCamFilter.F150W, NirCamFilter.F150W2, NirCamFilter.F200W, NirCamFilter.F140M, NirCamFilter.F182M,NirCamFilter.F210M, NirCamFilter.F187N, NirCamFilter.F212N));
        SHORT_COMBINATIONS = shortCombinationBuilder.build();

        // Each narrow-band long pupil pairs with exactly one filter: F323N with F322W2, and F405N,
        // F466N and F470N with F444W.
        final ImmutableMap.Builder<NirCamPupil, Set<NirCamFilter>> longCombinationBuilder = ImmutableMap.builder();
        longCombinationBuilder.put(NirCamPupil.CLEAR,  ImmutableSet.of(NirCamFilter.F277W, NirCamFilter.F322W2, NirCamFilter.F356W, NirCamFilter.F444W, NirCamFilter.F250M, NirCamFilter.F300M, NirCamFilter.F335M, NirCamFilter.F360M, NirCamFilter.F410M, NirCamFilter.F430M, NirCamFilter.F460M, NirCamFilter.F480M));
        longCombinationBuilder.put(NirCamPupil.F323N, ImmutableSet.of(NirCamFilter.F322W2));
        longCombinationBuilder.put(NirCamPupil.F405N, ImmutableSet.of(NirCamFilter.F444W));
        longCombinationBuilder.put(NirCamPupil.F466N, ImmutableSet.of(NirCamFilter.F444W));
        longCombinationBuilder.put(NirCamPupil.F470N, ImmutableSet.of(NirCamFilter.F444W));
        LONG_COMBINATIONS = longCombinationBuilder.build();

        // Set start/default values
        numberOfIntegrationsField.setMax(65535);
        // These start as the full lists; the constraint methods narrow them later.
        shortPupil.setLegalValues(Arrays.asList(LEGAL_SHORT_PUPIL));
        longPupil.setLegalValues(Arrays.asList(LEGAL_LONG_PUPIL));
        shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORT_FILTER));
        longFilter.setLegalValues(Arrays.asList(LEGAL_LONG_FILTER));

        numExps.setHelpInfo(JwstHelpInfo.NIRCAM_TS_NUM_EXP);
        readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_TS_TIME);

        setProperties(new TinaField[]{shortPupil, shortFilter, longPupil, longFilter, readoutPatternField,
                numberOfGroupsField, numberOfIntegrationsField, numExps, totalIntegrationsField, totalExposureTimeField, etcId });

        // The check runs after field setup, so a null template throws before fTemplate is assigned
        // or Cosi initialization happens.
        if (timeSeriesTemplate == null) {
            throw new NullPointerException();
        }
        fTemplate = timeSeriesTemplate;

        // Called last because the constraint methods read the combination maps and getTemplate(),
        // which must already be set.
        Cosi.completeInitialization(this, NirCamTimeSeriesExposureSpecification.class);
    }

    @Override public NirCamTimeSeriesTemplate getTemplate() {
        return fTemplate;
    }

    @Override protected int getDataAcqNumberOfConfigs() {
        // Returns 0 when the SCA count is unset, which avoids unboxing a null Integer.
        return getNumberOfScas() == null ? 0 : getNumberOfScas();
    }

    /**
     * Get the list of apertures to draw
     *
     * @return list of apertures.
     */
    @Override
    public List<SiafEntry> getAperturesToDraw() {
        final NirCamSubarray subarray = getSubarray();
        // With no subarray there is nothing to draw, so an empty list is returned.
        if (subarray == null) {
            return ImmutableList.of();
        }

        List<SiafEntry> apertures;
        // Each branch yields two SIAF apertures, one for NRCB1 and one for NRCB5, named from the
        // subarray's string form. SUB400P gives "NRCB1_SUB400P" and "NRCB5_SUB400P". The four
        // 64-row variants all share the SUB64P apertures, so SUB64SP08P gives "NRCB1_SUB64P". Any
        // other subarray falls back to the FULLP apertures.
        switch (subarray){
            case SUB400P:
            case SUB160P:
                apertures = ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_"+subarray.toString()),
                                             PrdManager.getInstance().getSiaf().getByName("NRCB5_"+subarray.toString()));
                break;

            case SUB64P:
            case SUB64SP32P:
            case SUB64SP08P:
            case SUB64MS02P:
                apertures = ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_"+NirCamSubarray.SUB64P),
                                             PrdManager.getInstance().getSiaf().getByName("NRCB5_"+NirCamSubarray.SUB64P));
                break;

            default:
                apertures = ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRCB1_FULLP"),
                                             PrdManager.getInstance().getSiaf().getByName("NRCB5_FULLP"));
                break;

        }
        return apertures;
    }

    //*******************************************************************************************
    //** Cosi Constraints

    @CosiConstraint private void updateLegalShortFiltersConstraint() {
        // A pupil that has a map entry limits the short filters to that entry; for example, F162M
        // leaves only F150W2. A null or unmapped pupil restores the full short list.
        NirCamPupil pupil = getShortPupil();
        if (  pupil != null && SHORT_COMBINATIONS.get(pupil) != null ) {
            shortFilter.setLegalValues(SHORT_COMBINATIONS.get(pupil));
        } else {
            shortFilter.setLegalValues(Arrays.asList(LEGAL_SHORT_FILTER));
        }
    }

    /**
     * Restrict the long pupil and long filter choices according to the selected short pupil.
     */
    @CosiConstraint private void updateLegalLongPupilFiltersConstraint() {
        // These locals shadow the shortPupil and shortFilter fields, so the field is reached
        // through this.longPupil, while the local longPupil holds its current value.
        NirCamPupil shortPupil = getShortPupil();
        NirCamFilter shortFilter = getShortFilter();
        NirCamPupil longPupil = getLongPupil();

        // Until both short values are set, the long legal values are left as they were;
        // disableLongFieldsConstraint keeps the long fields uneditable during that time.
        if ( shortPupil == null || shortFilter == null ) {
            return;
        } else {
            // With WLP8 the long pupil must be one of the four narrow-band pupils, and CLEAR is
            // excluded. Once one is chosen, the long filters narrow to its pairing; WLP8 with
            // F405N leaves only F444W. While the long pupil is null, the long filter's legal
            // values stay unchanged.
            if ( shortPupil == NirCamPupil.WLP8 ) {
                this.longPupil.setLegalValues(ImmutableList.of(NirCamPupil.F323N, NirCamPupil.F405N, NirCamPupil.F466N, NirCamPupil.F470N));

                if ( longPupil != null ) {
                    longFilter.setLegalValues(LONG_COMBINATIONS.get(longPupil));
                }
            } else {
                // Any other short pupil forces the long pupil to CLEAR and allows all 12 long
                // filters.
                this.longPupil.setLegalValues(ImmutableList.of(NirCamPupil.CLEAR));
                longFilter.setLegalValues(LONG_COMBINATIONS.get(NirCamPupil.CLEAR));
            }
        }
    }

    /**
     * Disable the long filters if the short pupil and short filter have not been set
     */
    @CosiConstraint private void disableLongFieldsConstraint() {
        final NirCamPupil shortPupil = getShortPupil();
        final NirCamFilter shortFilter = getShortFilter();

        // Uses the same null test as the early return in updateLegalLongPupilFiltersConstraint, so
        // the long fields are editable exactly when their legal values are being driven.
        if ( shortFilter == null || shortPupil == null ) {
            longFilter.setEditable(false);
            longPupil.setEditable(false);
        } else {
            longFilter.setEditable(true);
            longPupil.setEditable(true);
        }
    }

    /**
     * Given the time series readout pattern, put an upper limit on the number of groups.
     */
    @CosiConstraint private void updateMaxLimitsConstraint() {
        final NirCamTimeSeriesTemplate template = getTemplate();
        final NirCamReadoutPattern readoutPattern = readoutPatternField.get();
        // With no readout pattern yet, the current group maximum is kept.
        if (template == null || readoutPattern == null) {
            return;
        }

        // DEEP2 and DEEP8 patterns allow up to 20 groups; every other pattern allows at most 10.
        if ( readoutPattern.isDeep2() || readoutPattern.isDeep8() ) {
            numberOfGroupsField.setMax(20);
        } else {
            numberOfGroupsField.setMax(10);
        }
    }
}
