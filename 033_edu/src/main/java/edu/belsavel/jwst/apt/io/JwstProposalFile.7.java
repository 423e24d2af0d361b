package edu.belsavel.jwst.apt.io;

import com.google.common.collect.Lists;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.jwst.apt.jaxb.JaxbBetweenType;
import edu.belsavel.jwst.apt.jaxb.JaxbLinkingRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbTemplateType;
import edu.belsavel.jwst.apt.jaxb.JaxbTimingRequirementsType;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstOrientRequirements;
import edu.belsavel.jwst.apt.model.JwstTimingRequirements;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;

import gov.nasa.gsfc.util.MessageLogger;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Static conversions between the DM proposal model and the JAXB types of the proposal file. The
 * deprecated upconvert methods spread per-observation timing and orient elements over special
 * requirements and links in the document's link container.
 */
public class JwstProposalFile {

    /**
     * Checks run in this fixed order and the first non-null element wins, so if a template carried
     * more than one element only the earliest in this list would count. Returns null when nothing
     * matches, so callers must handle null.
     */
    private static JwstTemplateFactory getTemplateFactory(JaxbTemplateType jaxbTemplate) {
        // MIRI
        if (jaxbTemplate.getMiriImaging() != null) {
            return MiriTemplateFactory.MIRI_IMAGING;
        }
        if (jaxbTemplate.getMiriAnneal() != null) {
            return MiriTemplateFactory.MIRI_ANNEAL;
        }
        if (jaxbTemplate.getMiriMRSFlat() != null) {
            return MiriTemplateFactory.MIRI_MRS_FLAT;
        }
        if (jaxbTemplate.getMiriDark() != null) {
            return MiriTemplateFactory.MIRI_DARK;
        }
        if (jaxbTemplate.getMiriImagingFlat() != null) {
            return MiriTemplateFactory.MIRI_IMG_FLAT;
        }
        if (jaxbTemplate.getMiriMRS() != null) {
            return MiriTemplateFactory.MIRI_MRS;
        }
        if (jaxbTemplate.getMiriLRS() != null) {
            return MiriTemplateFactory.MIRI_LRS;
        }
        if (jaxbTemplate.getMiriCoron() != null) {
            return MiriTemplateFactory.MIRI_CORON;
        }
        // NIRCam
        if (jaxbTemplate.getNircamImaging() != null) {
            return NirCamTemplateFactory.NIRCAM_IMAGING;
        }
        if (jaxbTemplate.getNircamCoron() != null) {
            return NirCamTemplateFactory.NIRCAM_CORON;
        }
        if (jaxbTemplate.getNircamDark() != null) {
            return NirCamTemplateFactory.NIRCAM_DARK;
        }
        if (jaxbTemplate.getNircamWheelExercise() != null) {
            return NirCamTemplateFactory.NIRCAM_WHEEL_EXERCISE;
        }
        if (jaxbTemplate.getNircamFocus() != null) {
            return NirCamTemplateFactory.NIRCAM_FOCUS;
        }
        if (jaxbTemplate.getNircamIprImaging() != null) {
            return NirCamTemplateFactory.NIRCAM_IPR_IMAGING;
        }
        if (jaxbTemplate.getNircamPilImaging() != null) {
            return NirCamTemplateFactory.NIRCAM_PIL_IMAGING;
        }
        // NIRSpec
        if (jaxbTemplate.getNirspecDark() != null) {
            return NirSpecTemplateFactory.NIRSPEC_DARK;
        }
        if (jaxbTemplate.getNirspecFixedSlitSpectroscopy() != null) {
            return NirSpecTemplateFactory.NIRSPEC_FIXED_SLIT_SPEC;
        }
        if (jaxbTemplate.getNirspecFocus() != null) {
            return NirSpecTemplateFactory.NIRSPEC_FOCUS;
        }
        if (jaxbTemplate.getNirspecFocusReference() != null) {
            return NirSpecTemplateFactory.NIRSPEC_FOCUS_REF;
        }
        if (jaxbTemplate.getNirspecIFUSpectroscopy() != null) {
            return NirSpecTemplateFactory.NIRSPEC_IFU_SPEC;
        }
        if (jaxbTemplate.getNirspecImaging() != null) {
            return NirSpecTemplateFactory.NIRSPEC_IMAGING;
        }
        if (jaxbTemplate.getNirspecInternalLamp() != null) {
            return NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP;
        }
        if (jaxbTemplate.getNirspecMOS() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC;
        }
        if (jaxbTemplate.getNirspecMSAAnneal() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MSA_ANNEAL;
        }
        if (jaxbTemplate.getNirspecMSAShortDetect() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MSA_SHORT_DETECT;
        }
        if (jaxbTemplate.getNirspecMSAMasking() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MSA_MASKING;
        }
        if (jaxbTemplate.getNirspecFilterGratingWheelTest() != null) {
            return NirSpecTemplateFactory.NIRSPEC_FILTER_GRATING_WHEEL_TEST;
        }
        if (jaxbTemplate.getNirspecMimf() != null) {
            return NirSpecTemplateFactory.NIRSPEC_MIMF;
        }
        // NIRISS
        if (jaxbTemplate.getNirissDark() != null) {
            return NirissTemplateFactory.NIRISS_DARK;
        }
        if (jaxbTemplate.getNirissImaging() != null) {
            return NirissTemplateFactory.NIRISS_IMAGING;
        }
        if (jaxbTemplate.getNirissFocus() != null) {
            return NirissTemplateFactory.NIRISS_FOCUS;
        }
        if (jaxbTemplate.getNirissWfss() != null) {
            return NirissTemplateFactory.NIRISS_WFSS;
        }
        // FGS
        if (jaxbTemplate.getFgsImaging() != null) {
            return FgsTemplateFactory.FGS_IMAGING;
        }
        if (jaxbTemplate.getFgsExternalFlat() != null) {
            return FgsTemplateFactory.FGS_EXTERNAL_FLAT;
        }
        if (jaxbTemplate.getFgsInternalFlat() != null) {
            return FgsTemplateFactory.FGS_INTERNAL_FLAT;
        }
        if (jaxbTemplate.getFgsFocus() != null) {
            return FgsTemplateFactory.FGS_FOCUS;
        }
        // WFSC
        if (jaxbTemplate.getWfscCommissioning() != null) {
            return WfscTemplateFactory.WFSC_COMMISSIONING;
        }
        if (jaxbTemplate.getWfscGlobalAlignment() != null) {
            return WfscTemplateFactory.WFSC_GA_ALIGN;
        }
        if (jaxbTemplate.getWfscCoarsePhasing() != null) {
            return WfscTemplateFactory.WFSC_COARSE_PHASING;
        }
        // SC
        if (jaxbTemplate.getRealtimeCommanding() != null) {
            return ScTemplateFactory.REALTIME_COMMANDING;
        }
        return null;
    }

    /**
     * Convert the DM version of a TimingRequirements object to a JAXB JaxbTimingRequirementsType.
     */
    public static JaxbTimingRequirementsType convertToJaxb(JwstTimingRequirements dmTimingRequirements) {
        JaxbTimingRequirementsType jaxbTimingRequirements = new JaxbTimingRequirementsType();

        // An empty string marks an unset value. The string form must not be null, since isEmpty is
        // called on it directly.
        if (!dmTimingRequirements.getAfterAsString().isEmpty()) {
            jaxbTimingRequirements.setAfter(dmTimingRequirements.getAfterAsString());
        }
        if (!dmTimingRequirements.getBeforeAsString().isEmpty()) {
            jaxbTimingRequirements.setBefore(dmTimingRequirements.getBeforeAsString());
        }

        // The between list is always set, so a requirement with no dates writes an empty list
        // rather than leaving it out.
        List<JaxbBetweenType> jaxbBetweenList = new Vector<>();
        for (BetweenDates betweenDates : dmTimingRequirements.getBetweenFolder().getBetweenList()) {
            jaxbBetweenList.add(convertToJaxb(betweenDates));
        }
        jaxbTimingRequirements.setBetween(jaxbBetweenList);

        // Presence is tested on the value, but its string form is what gets written.
        if (dmTimingRequirements.getAfterObservation() != null) {
            jaxbTimingRequirements.setAfterObservation(dmTimingRequirements.getAfterObservationAsString());
        }
        if (dmTimingRequirements.getAfterBy() != null) {
            jaxbTimingRequirements.setAfterBy(dmTimingRequirements.getAfterByAsString());
        }
        if (dmTimingRequirements.getAfterTo() != null) {
            jaxbTimingRequirements.setAfterTo(dmTimingRequirements.getAfterToAsString());
        }
        if (dmTimingRequirements.getZeroPhase() != null) {
            jaxbTimingRequirements.setZeroPhase(dmTimingRequirements.getZeroPhaseAsString());
        }
        if (dmTimingRequirements.getPeriod() != null) {
            jaxbTimingRequirements.setPeriod(dmTimingRequirements.getPeriodAsString());
        }
        if (dmTimingRequirements.getPhaseStart() != null) {
            jaxbTimingRequirements.setPhaseStart(dmTimingRequirements.getPhaseStartAsString());
        }
        if (dmTimingRequirements.getPhaseEnd() != null) {
            jaxbTimingRequirements.setPhaseEnd(dmTimingRequirements.getPhaseEndAsString());
        }

        return jaxbTimingRequirements;
    }

    /**
     * Unpack a JaxbTimingRequirementsType into special requirements and links of the observation.
     */
    @Deprecated
    public static void upconvertTimingToDm(JaxbTimingRequirementsType jaxbTimingRequirements, JwstObservation dmObservation) {
        // A missing timing element leaves the observation unchanged.
        if (jaxbTimingRequirements == null) {
            return;
        }
        JwstSpecialRequirements dmRequirements = dmObservation.getRequirements();
        // Assertions run only with -ea. Without them a null document fails with a
        // NullPointerException on the next line, and a null container fails when a link is first
        // added.
        assert dmObservation.getTinaDocument() != null;
        JwstLinkContainer linkFolder = dmObservation.getTinaDocument().getLinkContainer();
        assert linkFolder != null;

        // Between
        if (null != jaxbTimingRequirements.getBetween()) {
            for (JaxbBetweenType jaxbBetween : jaxbTimingRequirements.getBetween()) {
                BetweenRequirement dmBetween = new BetweenRequirement();
                // A null entry in the list still adds a BetweenRequirement, since convertToDm
                // ignores a null source and leaves the new requirement as constructed.
                convertToDm(jaxbBetween, dmBetween);
                dmRequirements.addRequirement(dmBetween);
            }
        }

        // After
        String afterStr = jaxbTimingRequirements.getAfter();
        // Null and empty both mean no After requirement.
        if (afterStr != null && !afterStr.isEmpty()) {
            AfterRequirement dmAfterRequirement = new AfterRequirement(afterStr);
            dmRequirements.addRequirement(dmAfterRequirement);
        }

        // Before
        String beforeStr = jaxbTimingRequirements.getBefore();
        if (beforeStr != null && !beforeStr.isEmpty()) {
            BeforeRequirement dmBeforeRequirement = new BeforeRequirement(beforeStr);
            dmRequirements.addRequirement(dmBeforeRequirement);
        }

        ///// Periodic time constraints /////
        // These all go into a single PhaseRequirement, so they're all converted together...

        // Get all of the text strings.  Some may be null, some may be empty Strings.
        String phaseZeroStr = jaxbTimingRequirements.getZeroPhase();
        String periodStr = jaxbTimingRequirements.getPeriod();
        String phaseMinStr = jaxbTimingRequirements.getPhaseStart();
        String phaseMaxStr = jaxbTimingRequirements.getPhaseEnd();

        // Null and empty count the same here. One non-empty value is enough to create the
        // requirement, and the other three setters then receive their null or empty strings
        // unchanged.
        boolean hasPhase = ((phaseZeroStr != null && !phaseZeroStr.isEmpty())
                || (periodStr != null && !periodStr.isEmpty())
                || (phaseMinStr != null && !phaseMinStr.isEmpty())
                || (phaseMaxStr != null && !phaseMaxStr.isEmpty()));

        // If any of them are non-empty, add a single new PhaseRequirement to contain them
        if (hasPhase) {
            // Allocate a new PhaseRequirement and initialize it.
            PhaseRequirement dmPhaseRequirement = new PhaseRequirement();
            dmPhaseRequirement.setZeroPhase(phaseZeroStr);
            dmPhaseRequirement.setPeriod(periodStr);
            dmPhaseRequirement.setPhaseStart(phaseMinStr);
            dmPhaseRequirement.setPhaseEnd(phaseMaxStr);

            // Add the new PhaseRequirement to the parent JwstSpecialRequirements.
            dmRequirements.addRequirement(dmPhaseRequirement);
        }

        // Create one link that holds the after observation, the minimum and the maximum interval.
        String afterObservationIdString = jaxbTimingRequirements.getAfterObservation();
        String afterByString = jaxbTimingRequirements.getAfterBy();
        String afterToString = jaxbTimingRequirements.getAfterTo();

        // Only create such a link if at least one is non-null and non-empty.
        if (((afterObservationIdString != null && !afterObservationIdString.isEmpty())
                || (afterByString != null && !afterByString.isEmpty())
                || ((afterToString != null && !afterToString.isEmpty())))) {
            // Allocate a new LinkRequirement and initialize it.
            AfterObservationLinkRequirement dmAfterObservationLinkRequirement = new AfterObservationLinkRequirement();
            dmAfterObservationLinkRequirement.setSecondObs(dmObservation);
            dmAfterObservationLinkRequirement.setFirstObs(afterObservationIdString);
            dmAfterObservationLinkRequirement.setMinInterval(afterByString);
            dmAfterObservationLinkRequirement.setMaxInterval(afterToString);

            // Add the new LinkRequirement to the link container.
            linkFolder.addLink(dmAfterObservationLinkRequirement);
        }

    }

    /**
     * Convert the DM version of a BetweenDates object to a JAXB type.
     */
    public static JaxbBetweenType convertToJaxb(BetweenDates dmBetween) {
        JaxbBetweenType jaxbBetween = new JaxbBetweenType();
        // Empty means unset, as for timing requirements, and the string form must not be null.
        if (!dmBetween.getAfterAsString().isEmpty()) {
            jaxbBetween.setAfter(dmBetween.getAfterAsString());
        }
        if (!dmBetween.getBeforeAsString().isEmpty()) {
            jaxbBetween.setBefore(dmBetween.getBeforeAsString());
        }
        return jaxbBetween;
    }

    /**
     * Copy the contents of a JAXB BetweenType to a DM BetweenDates object.
     */
    public static void convertToDm(JaxbBetweenType jaxbBetween, BetweenDates dmBetween) {
        // A null source leaves dmBetween untouched rather than clearing it.
        if (jaxbBetween != null) {
            dmBetween.setAfter(jaxbBetween.getAfter());
            dmBetween.setBefore(jaxbBetween.getBefore());
        }
    }

    /**
     * Convert the DM version of a OrientRequirements object to a JAXB JaxbOrientRequirementsType.
     */
    @Deprecated
    public static JaxbOrientRequirementsType convertToJaxb(JwstOrientRequirements dmOrientRequirements) {
        JaxbOrientRequirementsType jaxbOrientRequirements = new JaxbOrientRequirementsType();

        List<JaxbOrientRangeType> jaxbOrientRangeList = new Vector<>();
        // Each range is converted with the deprecated helper, which writes the spacecraft orient
        // strings.
        for (OrientRange orientRange : dmOrientRequirements.getOrientRanges().getOrientRangeList()) {
            jaxbOrientRangeList.add(deprecatedConvertOrientRangeToJaxb(orientRange));
        }
        // Always set, so a requirement with no ranges writes an empty list.
        jaxbOrientRequirements.setOrientRange(jaxbOrientRangeList);

        if (dmOrientRequirements.getOrientFromObservation() != null) {
            jaxbOrientRequirements.setOrientFrom(dmOrientRequirements.getOrientFromObservationAsString());
        }
        if (dmOrientRequirements.getOrientFromMin() != null) {
            jaxbOrientRequirements.setOrientFromMin(dmOrientRequirements.getOrientFromMinAsString());
        }
        if (dmOrientRequirements.getOrientFromMax() != null) {
            jaxbOrientRequirements.setOrientFromMax(dmOrientRequirements.getOrientFromMaxAsString());
        }
        if (dmOrientRequirements.getSameOrientAsObservation() != null) {
            jaxbOrientRequirements.setSameOrientAs(dmOrientRequirements.getSameOrientAsObservationAsString());
        }

        return jaxbOrientRequirements;
    }

    /**
     * Convert a JAXB JaxbOrientRequirementsType to a set of LinkRequirements.
     */
    @Deprecated
    public static void upconvertOrientToDm(JaxbOrientRequirementsType jaxbOrientRequirements, JwstObservation dmObservation) {
        // A missing orient element leaves the observation unchanged.
        if (jaxbOrientRequirements == null) {
            return;
        }
        JwstSpecialRequirements dmSpecialRequirements = dmObservation.getRequirements();
        // This check also runs only with -ea. Without it a null document or container fails with a
        // NullPointerException on the next line or at the first addLink call.
        assert (dmObservation.getTinaDocument() != null && dmObservation.getTinaDocument().getLinkContainer() != null);
        JwstLinkContainer dmLinkFolder = dmObservation.getTinaDocument().getLinkContainer();

        // Orientation ranges go straight to the JwstSpecialRequirements.
        if (jaxbOrientRequirements.getOrientRange() != null) {
            for (JaxbOrientRangeType jaxbOrientRange : jaxbOrientRequirements.getOrientRange()) {
                assert(jaxbOrientRange != null);

                // Extract the strings.  The strings may be null or may be empty.
                String orientMin = jaxbOrientRange.getOrientMin();
                String orientMax = jaxbOrientRange.getOrientMax();

                // Create a new PaRangeRequirement and add it to the JwstSpecialRequirements.
                JwstPaRangeRequirement dmPaRangeRequirement = new JwstPaRangeRequirement();
                dmSpecialRequirements.addRequirement(dmPaRangeRequirement);

                // Initialize the new PaRangeRequirement.
                dmPaRangeRequirement.setMinSpacecraftOrient(orientMin);
                dmPaRangeRequirement.setMaxSpacecraftOrient(orientMax);
            }
        }

        // If any of orientFrom, orientFromMin, or orientFromMax are present, create the following LinkRequirement:
        if (jaxbOrientRequirements.getOrientFrom() != null || jaxbOrientRequirements.getOrientFromMin() != null || jaxbOrientRequirements.getOrientFromMax() != null) {
            // Allocate a new LinkRequirement and initialize it.
            OrientFromLinkRequirement dmOrientFromLinkRequirement = new OrientFromLinkRequirement();
            dmOrientFromLinkRequirement.setOrientedObs(dmObservation);
            // The values are taken with aperture mode off, matching the spacecraft orient used for
            // the ranges above.
            dmOrientFromLinkRequirement.setApertureMode(false);
            dmOrientFromLinkRequirement.setReferenceObs(jaxbOrientRequirements.getOrientFrom());
            dmOrientFromLinkRequirement.setMinAngle(jaxbOrientRequirements.getOrientFromMin());
            dmOrientFromLinkRequirement.setMaxAngle(jaxbOrientRequirements.getOrientFromMax());

            // Add the new LinkRequirement to the link container.
            dmLinkFolder.addLink(dmOrientFromLinkRequirement);
        }

        // If sameOrientAs is present, create the following LinkRequirement:
        String sameOrientAs = jaxbOrientRequirements.getSameOrientAs();
        // Null and empty both mean no same-orient link.
        if (sameOrientAs != null && !sameOrientAs.isEmpty()) {
            // Allocate a new LinkRequirement and initialize it.
            SameOrientLinkRequirement dmSameOrientLinkRequirement = new SameOrientLinkRequirement();
            dmSameOrientLinkRequirement.setApertureMode(false);
            // Initialize with the current Observation.
            dmSameOrientLinkRequirement.setObservations(Lists.newArrayList(dmObservation));
            // Add the observation named by sameOrientAs.
            dmSameOrientLinkRequirement.addObservationFromString(sameOrientAs);

            // Add the new LinkRequirement to the link container.
            dmLinkFolder.addLink(dmSameOrientLinkRequirement);
        }

    }

    @Deprecated
    public static JaxbOrientRangeType deprecatedConvertOrientRangeToJaxb(OrientRange dmOrientRange) {
        JaxbOrientRangeType jaxbOrientRange = new JaxbOrientRangeType();
        // Only a null string leaves the field unset; an empty string is still written. No mode is
        // set on the range.
        if (dmOrientRange.getMinSpacecraftOrientAsString() != null) {
            jaxbOrientRange.setOrientMin(dmOrientRange.getMinSpacecraftOrientAsString());
        }
        if (dmOrientRange.getMaxSpacecraftOrientAsString() != null) {
            jaxbOrientRange.setOrientMax(dmOrientRange.getMaxSpacecraftOrientAsString());
        }
        return jaxbOrientRange;
    }

    //----- Orientation requirements. -----//

    /**
     * Convert the DM version of a JwstPaRangeRequirement to a JaxbOrientRangeType.
     */
    public static JaxbOrientRangeType convertToJaxb(JwstPaRangeRequirement jwstPaRangeRequirement) {
        JaxbOrientRangeType jaxbOrientRange = new JaxbOrientRangeType();

        // The range is written in aperture pa's (as opposed to spacecraft pa's); no mode is set.
        jaxbOrientRange.setOrientMin(jwstPaRangeRequirement.getMinApertureOrientAsString());
        jaxbOrientRange.setOrientMax(jwstPaRangeRequirement.getMaxApertureOrientAsString());

        return jaxbOrientRange;
    }

    /**
     * Copy the contents of a JaxbOrientRangeType to a JwstPaRangeRequirement.
     */
    public static void convertToDm(JaxbOrientRangeType jaxbOrientRange, JwstPaRangeRequirement jwstPaRangeRequirement) {
        if (jaxbOrientRange != null) {

            // "mode" == "aperture" || "spacecraft", using case-insensitive equality.
            // "V3" is accepted for the "spacecraft" option as well.
            // A null mode defaults to aperture mode.
            String mode = jaxbOrientRange.getMode();
            // A null mode is read as aperture, and the comparisons ignore case, so "SPACECRAFT"
            // and "v3" both select the spacecraft fields. Any other text logs a warning and falls
            // back to aperture, so reading never fails on a bad mode.
            if (mode == null || mode.equalsIgnoreCase("Aperture")) {
                jwstPaRangeRequirement.setMinApertureOrient(jaxbOrientRange.getOrientMin());
                jwstPaRangeRequirement.setMaxApertureOrient(jaxbOrientRange.getOrientMax());
            } else if (mode.equalsIgnoreCase("Spacecraft") || mode.equalsIgnoreCase("V3")) {
                jwstPaRangeRequirement.setMinSpacecraftOrient(jaxbOrientRange.getOrientMin());
                jwstPaRangeRequirement.setMaxSpacecraftOrient(jaxbOrientRange.getOrientMax());
            } else {
                MessageLogger.getInstance().writeWarning(
                        null,
                        "Unexpected value in APT file for Mode field on PA range requirement: \"" + mode + "\"  Assuming Aperture.");
                jwstPaRangeRequirement.setMinApertureOrient(jaxbOrientRange.getOrientMin());
                jwstPaRangeRequirement.setMaxApertureOrient(jaxbOrientRange.getOrientMax());
            }
        }
    }

    /**
     * Copy the contents of a JwstLinkContainer to a JaxbLinkingRequirementsType.
     */
    public static JaxbLinkingRequirementsType convertToJaxb(JwstLinkContainer dmLinkFolder) {
        JaxbLinkingRequirementsType jaxbLinkingRequirements = new JaxbLinkingRequirementsType();

        // Preparation: divide all of the LinkRequirements of each type into separate lists.

        List jaxbGroupWithinList = new ArrayList<>();
        List jaxbAfterObservationList = new ArrayList<>();
        List jaxbOrientFromList = new ArrayList<>();
        List jaxbSameOrientList = new ArrayList<>();

        for (JwstSpecialRequirement dmLinkRequirement : dmLinkFolder.getChildren(JwstSpecialRequirement.class)) {
            // Types are matched by exact class, not instanceof. A subclass of any of these four
            // link types falls through to the warning branch and is left out of the written file.
            if (dmLinkRequirement.getClass() == GroupWithinLinkRequirement.class) {
                GroupWithinLinkRequirement dmGroupWithinLinkRequirement = (GroupWithinLinkRequirement) dmLinkRequirement;
                jaxbGroupWithinList.add(convertToJaxb(dmGroupWithinLinkRequirement));
            } else if (dmLinkRequirement.getClass() == AfterObservationLinkRequirement.class) {
                AfterObservationLinkRequirement dmAfterObservationLinkRequirement = (AfterObservationLinkRequirement) dmLinkRequirement;
                jaxbAfterObservationList.add(convertToJaxb(dmAfterObservationLinkRequirement));
            } else if (dmLinkRequirement.getClass() == OrientFromLinkRequirement.class) {
                OrientFromLinkRequirement dmOrientFromLinkRequirement = (OrientFromLinkRequirement) dmLinkRequirement;
                jaxbOrientFromList.add(convertToJaxb(dmOrientFromLinkRequirement));
            } else if (dmLinkRequirement.getClass() == SameOrientLinkRequirement.class) {
                SameOrientLinkRequirement dmSameOrientLinkRequirement = (SameOrientLinkRequirement) dmLinkRequirement;
                jaxbSameOrientList.add(convertToJaxb(dmSameOrientLinkRequirement));
            } else {
                // Unsupported links are only logged, and conversion carries on with the remaining
                // links.
                MessageLogger.getInstance().writeWarning(JwstProposalFile.class,
                        "Link type is unsupported in JPF: " + dmLinkRequirement.getClass().getSimpleName());
            }
        }

        // All four lists are always set, so a container with no links writes empty lists rather
        // than omitting them.
        jaxbLinkingRequirements.setGroupWithin(jaxbGroupWithinList);
        jaxbLinkingRequirements.setAfterObservation(jaxbAfterObservationList);
        jaxbLinkingRequirements.setOrientFrom(jaxbOrientFromList);
        jaxbLinkingRequirements.setSameOrient(jaxbSameOrientList);

        return jaxbLinkingRequirements;
    }

}
