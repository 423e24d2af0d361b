/*
 * Supplies the message texts for HST diagnostics and two abstract constraint bases that choose
 * among them. Each constant stores a short text and a longer explanation, both java.util.Formatter
 * patterns whose positional specifiers such as %1$s are filled from the argument array given to
 * getText or getExplanation. In the nested constraints, isDiagNeeded decides whether a diagnostic
 * fires, getCurrentTextSource returns the constant to show and getDiagStringArgs supplies its
 * arguments. Subclasses report the observation's facts through the abstract hooks.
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

public enum HstDiagnosticText implements DiagnosticConstraintTextSource {

    ILLEGALSELECTION("Illegal selection: %1$s.",
            "%1$s is not from the legal values %2$s."),

    WFC3_DEUTERIUM_HIGH(
            "Authorization from the WFC3 team lead and the WFC3 commanding lead is required in order to schedule this exposure.",
            "Because this exposure uses WFC3, Target = Deuterium, and Current = \"HIGH\" it must be reviewed by "
            + "the WFC3 team lead and the WFC3 commanding lead."),

    ILLEGALSELECTION_EMPTY("%1$s is not a valid selection."),

    NO_SAVE_OFFSET("Use Offset Id specified, but no Save Offset specified with this Id.",
            "Use Offset must have a corresponding Save Offset specified."),

    SEQUENCE_VISITS_IN_ORDER("Visits in a Sequence must be in numerical order in the proposal.",
            "<html>Visits in a Sequence must be in numerical order in the proposal.<p>Please reorder the visits that are included in "
            + "this Sequence to ensure that they are in numerical order in the tree. This can be achieved either by renumbering the "
            + "visits and maintaining their current order, or by dragging them into the appropriate order.<P>Please verify your"
            + " selection after reordering is complete as it may be altered by the changes you make.</html>"),

    MCT_PROGRAM_SIZE("Multi-Cycle Treasury Programs must request 450 primary orbits or more."),

    PI_COORD_PARALLEL_WITH_MT_ON_PRIME("Coordinated parallel exposures with moving targets can't use %1$s."),

    PII_COORD_PARALLEL_WITH_MT_ON_PRIME("Coordinated parallel exposures can't use %1$s when the target of the prime exposure is moving."),

    COORD_PARALLEL_STIS_CONFIG_RESTRICTION("STIS/MAMA imaging/prism observations cannot be obtained as Coordinated Parallels."),

    COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION("ACS/SBC observations cannot be obtained as Coordinated Parallels."),

    /**
     * The explanation uses %1$s twice, so one argument, the visit number, fills both places.
     */
    VISIT_CHOOSER_BROKEN_LINK("Visit %1$s is not part of the proposal anymore.",
            "The selected visit is no longer in the proposal. It was probably deleted. "
            + "You can fix this by either selecting a different visit, or creating a new visit and changing it's number to %1$s."),

    EXPOSURE_NEEDS_ETC_RUN_ID("Sensitive exposures should have an ETC run number provided."),

    CYCLE_19_FP_POS_REQUIREMENTS("FP-POS is required for ACCUM and TIME-TAG for FUV and NUV exposures of external and WAVE targets "
            + "unless MIRRORA or MIRRORB is selected."),

    FP_POS_ALL4_CHECK("For the best data quality, it is strongly recommended that all four FP-POS positions be used when observing "
            + "at a given COS CENWAVE setting."),

    /**
     * Takes five arguments in order: field name, offending value, lower bound, upper bound and the
     * name shown before "control". The line-separation texts below drop the fifth, and the NORANGE
     * variant uses only the first two.
     */
    SPATIAL_SCAN_RANGECHECK_RANGE_MINBAD("%1$s: %2$s is too small. The legal range is %3$s to %4$s under %5$s control."),

    SPATIAL_SCAN_RANGECHECK_RANGE_MAXBAD("%1$s: %2$s is too large. The legal range is %3$s to %4$s under %5$s control."),

    SPATIAL_SCAN_LINESEP_RANGE_MINBAD("%1$s: %2$s is too small. The legal range is %3$s to %4$s (a function of scan rate)."),

    SPATIAL_SCAN_LINESEP_NORANGE_MINBAD("%1$s: %2$s is too small. It must be &gt= 0 arcsec. (Max is a function of scan rate)."),

    SPATIAL_SCAN_LINESEP_RANGE_MAXBAD("%1$s: %2$s is too large. The legal range is %3$s to %4$s (a function of scan rate)."),

    COS_G130M_1222_WAVE_ALLOWED("The COS G130M/1222 wavelength is not allowed before Cycle 20."),

    /**
     * Arguments are placed out of order. With args {A, B, C} the text reads "cycle B large program
     * (C orbits or more in one cycle) and so should use Schedulability A".
     */
    SCHEDULABILITY_DEFAULT_OVERWRITTEN("The proposal is part of a cycle %2$s large program (%3$s orbits or more in one cycle) and so " +
            "should use Schedulability %1$s."),

    COS_ALIGN_EXP_MUST_HAVE_SCIENCE_EXP_FIRST("This ALIGN/APER exposure should be preceded by a science exposure to define " +
            "the starting position for the scan."),

    COS_ACQSEARCH_ON_IMPRECISE_TARGET("If the target coordinates are not known to %1$s\" (or better), an " +
            "ACQ/SEARCH should precede the %2$s.",
            "COS requires fairly precise coordinates in order to get the best fidelity of data.  " +
            "In order to do this, if the target coordinates are not known to an accuracy of %1$s\", " +
            "then the strategy for acquiring the target should begin with an ACQ/SEARCH exposure " +
            "before the fine-tuning exposures to allow the Telescope to lock onto the Target."),

    COS_ACQ_PEAKXD_BEFORE_ACQ_PEAKD("COS ACQ/PEAKD exposure should be preceded by an ACQ/PEAKXD exposure in the Visit.",
            "See description"),
    COS_ACQ_PEAKD_AFTER_PEAKXD("COS ACQ/PEAKXD exposure should be followed by an ACQ/PEAKD exposure in the Visit.",
            "See description"),

    SHORT_VISIBILITY_INTERVAL("The visibility interval you entered is less than 5 minutes long.  It may need to be corrected.");

    /**
     * Every constant here goes through the one- or two-text constructor, so each holds a
     * single-element list containing CollectionFormatter.DEFAULT.
     */
    private final List<CollectionFormatter> fCollectionFormatters;
    private final String fText;
    private final String fExplanation;

    /**
     * The same pattern serves as text and explanation, so both render identically for the same
     * arguments.
     */
    private HstDiagnosticText(String aText) {
        this(aText, aText, CollectionFormatter.DEFAULT);
    }

    private HstDiagnosticText(String aShortText, String aLongText) {
        this(aShortText, aLongText, CollectionFormatter.DEFAULT);
    }

    /**
     * Arrays.asList wraps the varargs array, and unmodifiableList stops callers of getFormatters
     * from altering it.
     */
    private HstDiagnosticText(String aText, String aExplanation, CollectionFormatter... aCollectionFormatters) {
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(aCollectionFormatters));
        fExplanation = aExplanation;
        fText = aText;
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    @Override
    public String getExplanation(Object[] args) {
        // String.format ignores extra arguments, but a referenced position with no matching
        // argument raises MissingFormatArgumentException.
        return String.format(fExplanation, args);
    }

    @Override
    public String getText(Object[] args) {
        return String.format(fText, args);
    }

    /**
     * Raises a diagnostic when a coordinated parallel uses a STIS imaging/prism mode or ACS/SBC,
     * unless the subclass reports the observation as restricted.
     */
    public static abstract class CoordParallelConfigDiagConstraint extends MultiTextDiagnosticConstraint {

        public CoordParallelConfigDiagConstraint(Diagnosable aDiagnosable) {
            super(aDiagnosable);
        }

        @Override
        public final boolean isDiagNeeded() {
            // Because && short-circuits, getInstConfig is consulted only for unrestricted
            // parallels.
            return !isRestricted() && isParallel() && isSensitiveConfiguration();
        }

        @Override
        public final Object[] getDiagStringArgs() {
            // Neither text this class can select contains a format specifier, so no arguments are
            // needed.
            return null;
        }

        @Override
        public final DiagnosticConstraintTextSource getCurrentTextSource() {
            // Only element 0, passed elsewhere as the instrument, decides the text: ACS/SBC gets
            // the SBC message and every other case gets the STIS one.
            return HSTConstants.isAcsSbc(getInstConfig()[0]) ?
                    COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION : COORD_PARALLEL_STIS_CONFIG_RESTRICTION;
        }

        /**
         * A null configuration means no diagnostic. Otherwise the array needs at least two
         * elements. Element 0 is paired with element 1, and, when there are exactly three
         * elements, also with element 2. For example, {inst, modeA, modeB} fires if either mode is
         * sensitive.
         */
        private final boolean isSensitiveConfiguration() {
            String[] instConfig = getInstConfig();
            if (instConfig == null)
                return false;

            if (isSensitiveConfiguration(instConfig[0], instConfig[1]))
                return true;

            if ((instConfig.length == 3) && isSensitiveConfiguration(instConfig[0], instConfig[2]))
                return true;

            return false;
        }

        protected final boolean isSensitiveConfiguration(String aInstrument, String aMode) {
            // ACS/SBC counts as sensitive whatever the mode, so for it the mode argument has no
            // effect.
            return HSTConstants.isStisImagingOrSpectroscopy(aInstrument, aMode) || HSTConstants.isAcsSbc(aInstrument);
        }

        protected abstract boolean isRestricted();

        protected abstract boolean isParallel();

        protected abstract String[] getInstConfig();
    }

    /**
     * Flags bright-object-sensitive configurations on a coordinated parallel whose prime exposure
     * has a moving target.
     */
    public static abstract class CoordParallelWithMtOnPrimeConstraint extends MultiTextDiagnosticConstraint {

        public CoordParallelWithMtOnPrimeConstraint(Diagnosable aDiagnosable) {
            super(aDiagnosable);
        }

        @Override
        public final Object[] getDiagStringArgs() {
            return new Object[]{getConfig()};
        }

        @Override
        public DiagnosticConstraintTextSource getCurrentTextSource() {
            // The two phases differ only in wording; both take the configuration as %1$s.
            return isPhaseI() ? PI_COORD_PARALLEL_WITH_MT_ON_PRIME : PII_COORD_PARALLEL_WITH_MT_ON_PRIME;
        }

        @Override
        public final boolean isDiagNeeded() {
            // ACS/SBC is excluded outright, so it never produces this message even when every
            // other condition holds. Evaluation stops at the first false check.
            return !isRestricted()
                    && !HSTConstants.isAcsSbc(getConfig())
                    && isParallel()
                    && primaryExposureTargetIsMoving()
                    && HSTConstants.isBrightObjectSensitiveConfig(getConfig());
        }

        /**
         * Redeclared abstract, so each concrete subclass must choose a severity.
         */
        @Override
        public abstract Severity getSeverity();

        protected abstract boolean isPhaseI();

        protected abstract boolean isRestricted();

        protected abstract String getConfig();

        protected abstract boolean isParallel();

        protected abstract boolean primaryExposureTargetIsMoving();
    }
}
