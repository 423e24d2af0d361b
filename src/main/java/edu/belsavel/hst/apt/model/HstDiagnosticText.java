/*
 * Holds the diagnostic texts as enum constants, each with a short text and a longer explanation
 * that are filled in with String.format and positional arguments such as %1$s. Two nested abstract
 * constraint classes are bases for checks on coordinated parallel exposures. A subclass supplies
 * facts about the exposure through the abstract methods. isDiagNeeded combines those facts to
 * decide whether the diagnostic applies, getCurrentTextSource picks which constant supplies the
 * wording, and getDiagStringArgs supplies the values for the constant's format specifiers.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * HstDiagnosticText enumerates the text used for diagnostics in the Hst APT.
 */
public enum HstDiagnosticText implements DiagnosticConstraintTextSource {
    /**
     * The explanation needs at least two arguments, because String.format throws
     * MissingFormatArgumentException when a specifier such as %2$s has no matching argument. The
     * short text uses only the first argument, and String.format ignores extra arguments.
     */
    ILLEGALSELECTION (
            "Illegal selection: %1$s.",
            "%1$s is not from the legal values %2$s."
    ),
    WFC3_DEUTERIUM_HIGH (
            "Authorization from the WFC3 team lead and the WFC3 commanding lead is required in order to schedule this exposure.",
            "Because this exposure uses WFC3, Target = Deuterium, and Current = \"HIGH\" it must be reviewed by the WFC3 team lead and the WFC3 commanding lead."
    ),
    /**
     * Only the explanation has a specifier. The short text is formatted with the same arguments,
     * which it ignores.
     */
    WFC3_UVIS_LOW_FLASH (
            "FLASH level may be too low for this exposure or a short subexposure.  See extended explanation in the diagnostic browser",
            "Based on an ETC calculation (low zodiacal light, average earth shine, average air glow), the background from sky + dark + FLASH (but not "
                    + "allowing for diffuse light from the science target) for this exposure or a short subexposure appears to be %1$s electrons/pix, "
                    + "less than the 12 electrons/pix recommended for the reduction of CTE losses. More FLASH may be advisable. See Section 6.9 in the"
                    + " WFC3 Instrument Handbook."
    ),
    WFC3_UVIS_HIGH_FLASH (
            "FLASH level may be too high for this exposure or a long subexposure.  See extended explanation in the diagnostic browser",
            "Based on an ETC calculation (low zodiacal light, average earth shine, average air glow), the background from sky + dark + FLASH (not including diffuse "
                    + "light from the science target) for this exposure or a long subexposure appears to be %1$s electrons/pix, greater than the 12 "
                    + "electrons/pix recommended for the reduction of CTE losses. Less FLASH may be advisable. See Section 6.9 in the WFC3 Instrument Handbook."
    ),
    /**
     * The one-string constructor is used here, so the same string serves as both the text and the
     * explanation.
     */
    ILLEGALSELECTION_EMPTY (
            "%1$s is not a valid selection."
    ),
    NO_SAVE_OFFSET (
            "Use Offset Id specified, but no Save Offset specified with this Id.",
            "Use Offset must have a corresponding Save Offset specified."
    ),
    SEQUENCE_VISITS_IN_ORDER (
            "When using a Sequence link, the linked visits must be arranged in numerical order in the hierarchy. See extended explanation in the diagnostic browser.",
            "Visits in a Sequence will be executed in order by visit number. To avoid misunderstanding, we require that the order of visits in the hierarchy is "
                    + "consistent with the numerical order. This can be fixed either by renumbering the visits or by dragging them into the appropriate order."
                    + "Please verify the selections in the Sequence requirement after reordering, as they may be altered by the changes you make."
    ),
    /**
     * This text has no format specifiers, so getText returns it unchanged whatever arguments are
     * passed.
     */
    MCT_PROGRAM_SIZE (
            "Multi-Cycle Treasury Programs must request 450 primary orbits or more."
    ),
    PI_COORD_PARALLEL_WITH_MT_ON_PRIME (
            "Coordinated parallel exposures with moving targets can't use %1$s."
    ),
    PII_COORD_PARALLEL_WITH_MT_ON_PRIME (
            "Coordinated parallel exposures can't use %1$s when the target of the prime exposure is moving."
    ),
    COORD_PARALLEL_STIS_CONFIG_RESTRICTION (
            "STIS/MAMA imaging/prism observations cannot be obtained as Coordinated Parallels."
    ),
    COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION (
            "ACS/SBC observations cannot be obtained as Coordinated Parallels."
    ),
    COS_FUV_BOA_WARNING (
            "COS FUV BOA science exposures have special calibration limitations and are discouraged. See \"Errors and Warnings\" for more details.",
            "COS FUV BOA science exposures have special calibration limitations and are discouraged. For further details, please consult the Phase II Proposal "
                    + "Instructions and the section entitled \"Spectroscopic Use of the Bright Object Aperture\" in Chapter 2 of the COS Instrument Handbook."
    ),
    COS_FUV_PSA_EXTEND_WARNING (
            "COS FUV PSA science exposures with extended targets have special calibration limitations. See \"Errors and Warnings\" for more details.",
            "COS FUV PSA science exposures with extended targets have special calibration limitations. For further details, please consult the Phase II "
                    + "Proposal Instructions and see Section 5.9 (COS Spectroscopy of Extended Sources) in the COS Instrument Handbook."
    ),
    VISIT_CHOOSER_BROKEN_LINK (
            "Visit %1$s is not part of the proposal anymore.",
            "The selected visit is no longer in the proposal. It was probably deleted. You can fix this by either selecting a different visit, "
                    + "or creating a new visit and changing it's number to %1$s."
    ),
    EXPOSURE_NEEDS_ETC_RUN_ID (
            "Sensitive exposures should have an ETC run number provided."
    ),
    /**
     * Both strings use %1$s, so a single argument fills the short text and the explanation alike.
     */
    INVALID_PHASE_1_CYCLE (
            "Phase I proposals must be for Cycle %1$s.",
            "A Phase I proposal can only be prepared for the current cycle, %1$s (GO/DD proposals also for the previous one). Change the Cycle."
    ),
    CYCLE_19_FP_POS_REQUIREMENTS(
            "FP-POS is required for ACCUM and TIME-TAG for FUV and NUV exposures of external and WAVE targets unless MIRRORA or MIRRORB is selected."
    ),
    /**
     * Needs five positional arguments. Their order in the array is fixed by the %n$ indexes, not
     * by where they appear in the sentence.
     */
    SPATIAL_SCAN_RANGECHECK_RANGE_MINBAD (
            "%1$s: %2$s is too small. The legal range is %3$s to %4$s under %5$s control."
    ),
    SPATIAL_SCAN_RANGECHECK_RANGE_MAXBAD (
            "%1$s: %2$s is too large. The legal range is %3$s to %4$s under %5$s control."
    ),
    SPATIAL_SCAN_LINESEP_RANGE_MINBAD (
            "%1$s: %2$s is too small. The legal range is %3$s to %4$s (a function of scan rate)."
    ),
    SPATIAL_SCAN_LINESEP_NORANGE_MINBAD (
            "%1$s: %2$s is too small. It must be &gt= 0 arcsec. (Max is a function of scan rate)."
    ),
    SPATIAL_SCAN_LINESEP_RANGE_MAXBAD (
            "%1$s: %2$s is too large. The legal range is %3$s to %4$s (a function of scan rate)."
    ),
    COS_G130M_1222_WAVE_ALLOWED (
            "The COS G130M/1222 wavelength is not allowed before Cycle 20."
    ),
    /**
     * The specifiers appear in the order %2$s, %3$s, %1$s, but the argument array is still read by
     * index. Element 0 is the Schedulability value even though it is printed last.
     */
    SCHEDULABILITY_DEFAULT_OVERWRITTEN (
            "The proposal is part of a cycle %2$s large program (%3$s orbits or more in one cycle) and so should use Schedulability %1$s."
    ),
    COS_ALIGN_EXP_MUST_HAVE_SCIENCE_EXP_FIRST (
            "This ALIGN/APER exposure should be preceded by a science exposure to define the starting position for the scan."
    ),
    /**
     * %2$s appears only in the short text. An argument array of length one is therefore enough for
     * the explanation but not for the text.
     */
    COS_ACQSEARCH_ON_IMPRECISE_TARGET (
            "If the target position is not known to %1$s\" (or better), an ACQ/SEARCH should precede the %2$s.",
            "COS requires fairly precise coordinates in order to optimize the target centering. If the uncertainty on the target position, calculated "
                    + "as sqrt((uncertainty RA)^2 + (uncertainty DEC)^2), is larger than %1$s\", target acquisition sequence should begin with an ACQ/SEARCH exposure."
    ),
    COS_ACQ_PEAKXD_BEFORE_ACQ_PEAKD (
            "COS ACQ/PEAKD exposure should be preceded by an ACQ/PEAKXD exposure in the Visit."
    ),
    COS_ACQ_PEAKD_AFTER_PEAKXD (
            "COS ACQ/PEAKXD exposure should be followed by an ACQ/PEAKD exposure in the Visit."
    ),
    EXTENDED_REQUIRED(
            "You must specify the extent of targets used in COS observations."
    ),
    EXTENDED_OP_IS_DEPRECATED(
            "The EXTENDED optional parameter is deprecated and ignored. Please set EXTENDED on the target."
    ),
    SHORT_VISIBILITY_INTERVAL(
            "The visibility interval you entered is less than 5 minutes long.  It may need to be corrected."
    ),
    EPHEMERIS_DATES(
            "The end date for the ephemeris must be after the start date."
    ),
    /**
     * The explanation ends with a newline character, which is kept in the formatted result.
     */
    ON_HOLD_ON_HOLD_FOR(
            "On Hold and On Hold For both specified on same visit",
            "Please choose one or the other of On Hold or On Hold For.\n"
    ),
    NO_COORDINATED_PROPOSAL_SUBMISSIONS(
            "This check box must be checked when requesting coordinated telescope time.",
            "When submitting a proposal requesting coordinated time please confirm that your team has not submitted a substantially similar proposal to " +
                    "any coordinated observatory's peer review."
    ),
    COS_FUV_LIFETIME_POS_REQUIRED(
            "LIFETIME-POS is required with G130M when not in Supported mode."
    ),
    COS_FUV_SEGMENT_CHANGES_SCIENCE(
            "At LP4 SEGMENT=B is OFF by default for some G130M configurations. See \"Errors and Warnings\" for more details.",
            "At LP4 SEGMENT=B is OFF by default for G130M/1300, 1309, 1318, 1327 with any FP-POS, and for G130M/1291 with FP-POS=1, 2, ALL. Please check the "
                    + "Phase II Proposal instructions."
    ),
    COS_FUV_SEGMENT_CHANGES_ACQ(
            "At LP4 SEGMENT=B is OFF by default for some G130M configurations. See \"Errors and Warnings\" for more details.",
            "At LP4 SEGMENT=B is OFF by default for G130M/1300, 1309, 1318, 1327. Please check the Phase II proposal instructions. Target ACQ exposure times for "
                    + "these configurations should be calculated for SEGMENT=A only."
    ),
    /**
     * The semicolon after this last constant ends the constant list, so any new constant goes
     * above it.
     */
    VISIT_ID_MUST_BE_TWO_DIGITS(
            "A visit number must be 2 digits in base-36, 01-ZZ."
    );

    // Members.
    private final List<CollectionFormatter> fCollectionFormatters;
    /**
     * Used as the format string in getExplanation. For constants built with one string, it is the
     * same string as fText.
     */
    private final String                    fExplanation;
    /**
     * Used as the format string in getText.
     */
    private final String                    fText;

    // Enum constructors.
    HstDiagnosticText(String text) {
        // Reuses the text as the explanation and attaches a single CollectionFormatter.DEFAULT, so
        // getFormatters returns a one-element list for these constants.
        this(text, text, CollectionFormatter.DEFAULT);
    }

    HstDiagnosticText(String text, String explanation) {
        // Every constant in this enum is built through this constructor or the one-string one, so
        // each has exactly the DEFAULT formatter.
        this(text, explanation, CollectionFormatter.DEFAULT);
    }

    HstDiagnosticText(String text, String explanation, CollectionFormatter ... formatters) {
        // Arrays.asList wraps the varargs array, and unmodifiableList makes the list returned by
        // getFormatters reject add, remove and set.
        this.fCollectionFormatters =  Collections.unmodifiableList(Arrays.asList(formatters));
        this.fExplanation = explanation;
        this.fText = text;
    }

    // Interface-mandated methods.
    @Override
    public List<CollectionFormatter> getFormatters() {
        return this.fCollectionFormatters;
    }

    @Override
    public String getExplanation(Object[] args) {
        // Formats the explanation with the given arguments. Specifiers without a matching argument
        // cause String.format to throw, and surplus arguments are ignored.
        return String.format(this.fExplanation, args);
    }

    @Override
    public String getText(Object[] args) {
        // Same formatting as getExplanation, but applied to the short text.
        return String.format(this.fText, args);
    }

    // Additional base constraint.
    public static abstract class CoordParallelConfigDiagConstraint extends MultiTextDiagnosticConstraint {
        // Constructor.
        public CoordParallelConfigDiagConstraint(Diagnosable diagnosable) {
            // The diagnosable is handed to the base constraint unchanged.
            super(diagnosable);
        }

        // =============================================================
        // Abstract methods.
        // =============================================================

        protected abstract boolean isRestricted();

        /**
         * Must be true for the diagnostic to fire. A non-parallel exposure never triggers it.
         */
        protected abstract boolean isParallel();

        /**
         * Element 0 is the instrument and element 1 a configuration; an optional element 2 is
         * checked as a second configuration. A non-null array needs at least two elements,
         * otherwise isSensitiveConfiguration indexes past its end. Returning null suppresses the
         * diagnostic.
         */
        protected abstract String[] getInstConfig();

        // =============================================================
        // Overridden methods.
        // =============================================================

        @Override
        public final boolean isDiagNeeded() {
            // The checks run in order and return early, so getInstConfig is only consulted for an
            // unrestricted parallel exposure. The method returns true only when all three gates
            // pass.
            if (this.isRestricted()) {
                return false;
            }
            if (!this.isParallel()) {
                return false;
            }
            if (!this.isSensitiveConfiguration()) {
                return false;
            }

            return true;
        }

        @Override
        public final Object[] getDiagStringArgs() {
            // Neither text this constraint can select has format specifiers, so no arguments are
            // needed.
            return null;
        }

        @Override
        public final DiagnosticConstraintTextSource getCurrentTextSource() {
            // Once isDiagNeeded has passed, an instrument that is not ACS/SBC can only have
            // matched the STIS check, so the STIS text is the fallback. getInstConfig is called
            // again here rather than cached.
            return HSTConstants.isAcsSbc(this.getInstConfig()[0]) ?
                    HstDiagnosticText.COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION : HstDiagnosticText.COORD_PARALLEL_STIS_CONFIG_RESTRICTION;
        }

        // =============================================================
        // Protected methods.
        // =============================================================

        protected final boolean isSensitiveConfiguration(String instrument, String config) {
            // For ACS/SBC only the instrument matters and the config is ignored. STIS is sensitive
            // only for the configurations accepted by isStisImagingOrSpectroscopy.
            return HSTConstants.isStisImagingOrSpectroscopy(instrument, config) || HSTConstants.isAcsSbc(instrument);
        }

        // =============================================================
        // Private methods.
        // =============================================================

        private final boolean isSensitiveConfiguration() {
            // This private no-argument overload reads the subclass's array and delegates each
            // instrument/configuration pair to the protected overload.
            String[] instConfig = this.getInstConfig();
            if (instConfig == null) {
                return false;
            }

            // The primary pair is instrument with config at index 1.
            if (this.isSensitiveConfiguration(instConfig[0], instConfig[1])) {
                return true;
            }

            // A third element is checked as a second config for the same instrument only when the
            // array has exactly three elements. Any elements beyond that are never examined.
            if (instConfig.length == 3 && this.isSensitiveConfiguration(instConfig[0], instConfig[2])) {
                return true;
            }

            return false;
        }
    }

    // Additional base constraint.
    public static abstract class CoordParallelWithMtOnPrimeConstraint extends MultiTextDiagnosticConstraint {
        // Constructor.
        public CoordParallelWithMtOnPrimeConstraint(Diagnosable diagnosable) {
            // The diagnosable is handed to the base constraint unchanged.
            super(diagnosable);
        }

        // =============================================================
        // Abstract methods.
        // =============================================================

        public abstract Severity getSeverity();

        protected abstract boolean isPhaseI();

        protected abstract boolean isRestricted();

        /**
         * This single string feeds both HSTConstants checks in isDiagNeeded and is also the %1$s
         * argument of the message.
         */
        protected abstract String getConfig();

        protected abstract boolean isParallel();

        protected abstract boolean primaryExposureTargetIsMoving();

        // =============================================================
        // Overridden methods.
        // =============================================================

        @Override
        public final boolean isDiagNeeded() {
            // All five conditions must hold. ACS/SBC configurations are excluded here even when
            // they are bright-object sensitive. The && chain stops at the first false, so
            // primaryExposureTargetIsMoving is not called for restricted or non-parallel
            // exposures.
            return
                (!this.isRestricted()) &&
                (!HSTConstants.isAcsSbc(this.getConfig())) &&
                (this.isParallel()) &&
                (this.primaryExposureTargetIsMoving()) &&
                (HSTConstants.isBrightObjectSensitiveConfig(this.getConfig()));
        }

        @Override
        public final Object[] getDiagStringArgs() {
            // The single argument fills %1$s in both PI_COORD_PARALLEL_WITH_MT_ON_PRIME and
            // PII_COORD_PARALLEL_WITH_MT_ON_PRIME.
            return new Object[] {this.getConfig()};
        }

        /**
         * Unlike the other overrides in these two classes, this one is not final, so subclasses
         * may change how the text source is chosen.
         */
        @Override
        public DiagnosticConstraintTextSource getCurrentTextSource() {
            // Return the text source for the current phase.
            return this.isPhaseI() ? HstDiagnosticText.PI_COORD_PARALLEL_WITH_MT_ON_PRIME : HstDiagnosticText.PII_COORD_PARALLEL_WITH_MT_ON_PRIME;
        }
    }
}
