/*
 * Models one MIRI LRS exposure, a child of an LRS template, and keeps its readout settings
 * consistent. The constructor drops the filter field, sets one integration and FASTR1, inserts the
 * exposure and dither count fields, and then hands the object to Cosi. Constraints then lock or
 * unlock the readout, group and integration fields according to the template's exposure-time
 * override. They also recompute the legal readout patterns from the proposal category, the OSS
 * version, the subarray and LAP access. The template's subarray also chooses which slit or
 * slitless apertures are drawn.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class MiriLrsExposureSpecification extends MiriExposureSpecification<MiriLrsTemplate> {

    /**
     * The _OLD lists apply below OSS 12.0 and lack FASTGRPAVG8. The _ENG lists add FAST and SLOW
     * for engineering proposals. All four are used only when the subarray is FULL.
     */
    static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_R1_OLD = List.of(MiriInstrument.MiriReadoutPattern.FASTR1,
            MiriInstrument.MiriReadoutPattern.SLOWR1);
    static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_R1 = List.of(MiriInstrument.MiriReadoutPattern.FASTR1,
            MiriInstrument.MiriReadoutPattern.FASTGRPAVG8, MiriInstrument.MiriReadoutPattern.SLOWR1);
    static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_R1_ENG_OLD = List.of(MiriInstrument.MiriReadoutPattern.FASTR1,
            MiriInstrument.MiriReadoutPattern.SLOWR1, MiriInstrument.MiriReadoutPattern.FAST,
            MiriInstrument.MiriReadoutPattern.SLOW);
    static final List<MiriInstrument.MiriReadoutPattern> PATTERNS_R1_ENG = List.of(MiriInstrument.MiriReadoutPattern.FASTR1,
            MiriInstrument.MiriReadoutPattern.FASTGRPAVG8, MiriInstrument.MiriReadoutPattern.SLOWR1,
            MiriInstrument.MiriReadoutPattern.FAST, MiriInstrument.MiriReadoutPattern.SLOW);

    static {
        FormFactory.registerFormBuilder(MiriLrsExposureSpecification.class, new MiriExposureSpecificationFormBuilder());
    }

    public MiriLrsExposureSpecification(MiriLrsTemplate parent) {
        super(parent);

        // Remove the filter field
        List<TinaField> fields = new ArrayList<>(Arrays.asList(getProperties()));
        // Removes the inherited filter field from the property list before it is written back.
        fields.remove(filter);
        setProperties(fields.toArray(new TinaField[0]));

        addNGroupsConstraints();
        addFastGrpAvgConstraints();
        numberOfIntegrationsField.set(1);

        readoutPatternField.set(MiriInstrument.MiriReadoutPattern.FASTR1);

        // Places numExps and totalDithersField directly after the total integrations field.
        addPropertiesAfter(totalIntegrationsField, numExps, totalDithersField);

        setupHelpTags();

        // Called last, after every field has its initial value and constraints.
        Cosi.completeInitialization(this, MiriLrsExposureSpecification.class);
    }

    @Override
    public MiriLrsTemplate getTemplate() {
        return (MiriLrsTemplate) getParent();
    }

    @Override
    public MiriLrsDither getDither() {
        // The dither belongs to the template, so this is null when the exposure has no template.
        return (getTemplate() != null) ? getTemplate().getDither() : null;}

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // Returns an empty list when there is no template or no subarray, unlike the default
        // branch, which returns the default aperture.
        if ((getTemplate() != null) && (getTemplate().getSubarray() != null)) {
            switch (getTemplate().getSubarray()) {
                case FULL:
                    // FULL draws the slit aperture rather than the full imager field.
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLIT"));

                case SUBSLIT:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));

                case SLITLESSPRISM_IPS:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));

                case SLITLESSPRISM:
                    // Both slitless prism variants draw two apertures, an upper and a lower one.
                    return ImmutableList.of(
                            PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER"),
                            PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER"));

                case SLITLESSPRISM_IP:
                    return ImmutableList.of(
                            PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER_IP"),
                            PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER_IP"));

                default:
                    return ImmutableList.of(getDefaultAperture());
            }
        } else {
            return ImmutableList.of();
        }
    }

    @CosiConstraint
    protected void configureEditableFieldsConstraint() {
        // The three timing fields can be edited only while the template overrides exposure-time
        // parameters; otherwise they are locked.
        if (getTemplate() != null && getTemplate().isExpTimeParameterOverridden()) {
            readoutPatternField.setEditable(true);
            numberOfGroupsField.setEditable(true);
            numberOfIntegrationsField.setEditable(true);
        }
        else {
            readoutPatternField.setEditable(false);
            numberOfGroupsField.setEditable(false);
            numberOfIntegrationsField.setEditable(false);
        }
    }

    protected void setupHelpTags() {
        readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_LRS_TIME);
    }

    @CosiConstraint
    public void updateLegalValuesConstraint() {
        MiriLrsTemplate template = (MiriLrsTemplate) getFirstAncestor(MiriLrsTemplate.class);

        // Returns early if any link from observation to document to proposal information to
        // category is missing, so the chained call below always finds a category.
        if (Optional.ofNullable(getObservation())
            .map(JwstObservation::getTinaDocument)
            .map(JwstProposalSpecification::getProposalInformation)
            .map(JwstProposalInformation::getCategory)
            .isEmpty()) {
            return;
        }

        List<MiriInstrument.MiriReadoutPattern> patterns;
        List<MiriInstrument.MiriReadoutPattern> fastPatterns;
        if (getObservation().getTinaDocument().getProposalInformation().getCategory().isEngineering()) {
            // Example: a science proposal on OSS 12.0 or later with a FULL subarray ends up with
            // FASTR1, FASTGRPAVG8 and SLOWR1.
            patterns = getOss().equalOrAfter("12.0")
                    ? new ArrayList<>(PATTERNS_R1_ENG)
                    : new ArrayList<>(PATTERNS_R1_ENG_OLD);

            fastPatterns = new ArrayList<>(FAST_PATTERNS_R1_ENG);
        } else {
            patterns = getOss().equalOrAfter("12.0")
                    ? new ArrayList<>(PATTERNS_R1)
                    : new ArrayList<>(PATTERNS_R1_OLD);

            fastPatterns = new ArrayList<>(Collections.singleton(MiriInstrument.MiriReadoutPattern.FASTR1));
        }

        MiriInstrument.MiriSubarray sub = (MiriInstrument.MiriSubarray) getSubarray();
        // Any subarray other than FULL, including null, gets only the fast list. For a science
        // proposal that means just FASTR1.
        List<MiriInstrument.MiriReadoutPattern> legalPatterns = (sub != null) && sub.equals(MiriInstrument.MiriSubarray.FULL)
                ? new ArrayList<>(patterns)
                : new ArrayList<>(fastPatterns);

        if (getLapManager() != null) {
            // FASTGRPAVG is appended whenever the LAP manager allows it, on any subarray and in
            // any category.
            if (getLapManager().isAccessAllowed(
                    MiriLrsTemplate.class,
                    getExposureType().getReadoutPatternFieldName(),
                    MiriInstrument.MiriReadoutPattern.FASTGRPAVG.toString())) {
                legalPatterns.add(MiriInstrument.MiriReadoutPattern.FASTGRPAVG);
            }
        }
        // The list built on this run replaces the previous legal values completely.
        readoutPatternField.setLegalValues(legalPatterns);
    }
}
