/*
 * Models one observation inside a pass plan. It holds constrained fields for target, optical
 * element, MA table, resultant, mosaic, dithers, exposure counts and repeats, plus a container of
 * special requirements that decides which values are legal, required or editable. Methods marked
 * as Cosi constraints reconcile those fields whenever requirements or the prime/parallel state
 * change, and diagnostics registered in the constructor flag inconsistent combinations. From the
 * settled fields the class expands prototype exposures (tile, then primary dither, then subpixel
 * dither, then repeats per dither). Duration, overhead, slew and data-volume figures come from
 * those exposures and PRD parameters, and several slew methods locate this observation within a
 * caller-supplied ordered list of observations.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.utilities.Tuple;
import edu.belsavel.apt.utilities.Validating;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.roman.apt.model.core.RomanVisitExpander;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanEngineeringModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFiducialPointOverrideRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFocusTypeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOffsetRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanRealtimeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSettleModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanWaveFrontControlFileRequirement;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanRequirementsProvider;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumResultant;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.BigMath;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import javax.swing.ImageIcon;

public class RomanObservation extends AbstractTinaDocumentElement implements RomanTinaDocumentElement, RomanRequirementsProvider {
    public static final String ROMAN_OBSERVATION = "Roman Observation";
    /**
     * Objects.requireNonNull makes class loading fail with a NullPointerException if the icon
     * resource is not on the classpath.
     */
    public static final ImageIcon ICON = new ImageIcon(Objects.requireNonNull(RomanObservation.class.getResource("/images/ObservationIcon.gif")));

    public static final String TARGET = "Obs Target";
    public static final String REPEAT = "Repeat";
    public static final String MOSAIC = "Mosaic";
    public static final String OPTICAL_ELEMENT = "Optical Element";
    public static final String MA_TABLE = "MA Table";
    public static final String MA_RESULTANT = "Resultant";
    public static final String EXPOSURES_PER_DITHER = "Exposures/Dither";
    public static final String MIN_EXPOSURES = "Min Exposures";
    public static final String MAX_EXPOSURES = "Max Exposures";
    /**
     * Upper bound of the repeat field, read when each observation builds that field, and also the
     * cap passed to Validating.asNonzeroCount in getRepeatCount.
     */
    public static int MAX_OBSERVATION_REPEATS = 100;

    /**
     * The PRD singleton and the two apertures are looked up once per class by name and shared by
     * every observation.
     */
    private static final RomanPrdManager PRD = RomanPrdManager.getInstance();
    private static final SiafEntry sAperture = PRD.getAperture("WFI_CEN");
    private static final SiafEntry sWFI_ALL = PRD.getAperture("WFI_ALL");

    /**
     * The only optical elements offered while the observation is parallel, in this order.
     */
    private static final List<RomanOpticalElement> PARALLEL_OPTICAL_ELEMENTS = List.of(
            RomanOpticalElement.F106,
            RomanOpticalElement.F129,
            RomanOpticalElement.F158,
            RomanOpticalElement.F184,
            RomanOpticalElement.F213);

    /**
     * Science-only WIM tables, offered for imaging when the document does not allow restricted
     * parameters; all four table lists are built once when the class loads.
     */
    private static final List<RomanMultiAccumTable> IMAGING_TABLES = Arrays.stream(RomanMultiAccumTable.values())
            .filter(table -> table.getObservingMode() == RomanPrdManager.MultiAccumObservingMode.WIM)
            .filter(RomanMultiAccumTable::isScienceTable)
            .toList();
    /**
     * Offered for imaging when restricted parameters are allowed or there is no document: WIM and
     * DEFOCUS tables, science or not.
     */
    private static final List<RomanMultiAccumTable> CAL_IMAGING_TABLES = Arrays.stream(RomanMultiAccumTable.values())
            .filter(table -> table.getObservingMode() == RomanPrdManager.MultiAccumObservingMode.WIM || table.getObservingMode() == RomanPrdManager.MultiAccumObservingMode.DEFOCUS)
            .toList();
    /**
     * Science-only WSM tables, the spectroscopy counterpart of IMAGING_TABLES.
     */
    private static final List<RomanMultiAccumTable> SPECTROSCOPY_TABLES = Arrays.stream(RomanMultiAccumTable.values())
            .filter(table -> table.getObservingMode() == RomanPrdManager.MultiAccumObservingMode.WSM)
            .filter(RomanMultiAccumTable::isScienceTable)
            .toList();
    /**
     * All WSM tables, science or not, for the unrestricted spectroscopy case.
     */
    private static final List<RomanMultiAccumTable> CAL_SPECTROSCOPY_TABLES = Arrays.stream(RomanMultiAccumTable.values())
            .filter(table -> table.getObservingMode() == RomanPrdManager.MultiAccumObservingMode.WSM)
            .toList();

    /**
     * Holds the special requirements; it is added as a child in the constructor, and every
     * get...SR accessor and most constraint decisions read from it.
     */
    private final RomanSpecialRequirementContainer fSrContainer = new RomanSpecialRequirementContainer();

    /**
     * Target selection whose legal values come from getLegalFixedTargets and whose serialization
     * ids come from selectionUidGenerator.
     */
    private final AutoConstrainedSelection<RomanTarget.RomanTargetSelection> fObsTarget =
            CosiConstrainedSelection.<RomanTarget.RomanTargetSelection>builder(this, TARGET, false)
            .setUIdGenerator(selection -> selectionUidGenerator((RomanTarget.RomanTargetSelection) selection))
            .buildAuto(this::getLegalFixedTargets);

    /**
     * Only fixed targets and NONE can be serialized: fixed targets use their own UID generator,
     * NONE uses its toString, and any other selection throws IllegalStateException.
     */
    private String selectionUidGenerator(RomanTarget.RomanTargetSelection selection) {
        if (selection instanceof RomanFixedTarget) {
            return RomanFixedTarget.UID_GENERATOR.generateUID((RomanFixedTarget) selection);
        } else if (selection == RomanTarget.RomanTargetSelection.NONE) {
            return selection.toString();
        }

        throw new IllegalStateException("Unexpected TargetSelection type.");
    }

    /**
     * Three cases: an engineering SR allows every fixed target plus NONE; a calibration SR that is
     * not LOLO allows only NONE; otherwise only fixed targets are allowed. With no plan provider,
     * the fixed-target part is an empty list.
     */
    private Collection<? extends RomanTarget.RomanTargetSelection> getLegalFixedTargets() {
        if (getEngineeringSR().isPresent()) {
            return ImmutableList.<RomanTarget.RomanTargetSelection>builder()
                    .addAll(getPlanProvider().map(RomanPlanProvider::getTargetsFolder).map(RomanTargets::getFixedTargets).orElse(Collections.emptyList()))
                    .add(RomanTarget.RomanTargetSelection.NONE)
                    .build();
        } else if (isNoneTargetRequired(getCalibrationSR())) {
            return List.of(RomanTarget.RomanTargetSelection.NONE);
        } else {
            return getPlanProvider().map(RomanPlanProvider::getTargetsFolder).map(RomanTargets::getFixedTargets).orElse(Collections.emptyList());
        }
    }

    private boolean isNoneTargetRequired(Optional<RomanCalibrationRequirement> calibrationSR) {
        // True only when a calibration SR exists and is not LOLO; this also locks the target field
        // and drives NONE in cosiConfigureProperties.
        return calibrationSR.isPresent() && !calibrationSR.get().isLOLO();
    }

    /**
     * Starts at NO_MOSAIC, and its legal values are recomputed by legalMosaicPatterns.
     */
    private final AutoConstrainedSelection<MosaicPattern> fMosaicPattern =
            CosiConstrainedSelection.<MosaicPattern>builder(this, MOSAIC, true)
            .setUIdGenerator(RomanMosaicPattern.UID_GENERATOR)
            .setInitialValue(RomanMosaicPattern.NO_MOSAIC)
            .buildAuto(this::legalMosaicPatterns);

    private final AutoConstrainedSelection<RomanOpticalElement> fOpticalElement =
            CosiConstrainedSelection.<RomanOpticalElement>builder(this, OPTICAL_ELEMENT, true).buildAuto(this::getLegalOpticalElements);

    /**
     * Parallel observations get the fixed parallel list; otherwise a dark calibration forces DARK
     * alone, and every other case gets all elements except DARK.
     */
    private Collection<RomanOpticalElement> getLegalOpticalElements() {
        if (isParallel()) {
            return PARALLEL_OPTICAL_ELEMENTS;
        } else {
            if (!getCalibrationSR().isEmpty() && getCalibrationSR().get().isDark()) {
                return List.of(RomanOpticalElement.DARK);
            }
            final ArrayList<RomanOpticalElement> legal = new ArrayList<>(List.of(RomanOpticalElement.values()));
            legal.remove(RomanOpticalElement.DARK);
            return legal;
        }
    }

    /**
     * Dither child holding the primary and subpixel dither fields; it is added as a child in the
     * constructor, and both fields sit in the property lists.
     */
    private final RomanWfiDither fRomanDither = new RomanWfiDither(new WfiDitherProvider());

    /**
     * All three exposure counts are bounded 1 to 99; the min and max parallel counts become
     * required only while the observation is parallel.
     */
    private final CosiConstrainedInt fExposuresPerDither = new CosiConstrainedInt(this, EXPOSURES_PER_DITHER, false, 1, 99);
    private final CosiConstrainedInt fMinParallelExposures = new CosiConstrainedInt(this, MIN_EXPOSURES, true, 1, 99);
    private final CosiConstrainedInt fMaxParallelExposures = new CosiConstrainedInt(this, MAX_EXPOSURES, true, 1, 99);
    /**
     * Repeat count bounded by MAX_OBSERVATION_REPEATS as read when this instance is built.
     */
    private final CosiConstrainedInt repeat = new CosiConstrainedInt(this, REPEAT, false, 1, MAX_OBSERVATION_REPEATS);

    /**
     * Derived visit count recomputed from RomanVisitExpander; readers treat a null value as 0
     * visits.
     */
    private final TinaCosiField<Integer> visitCountWithRepeats = new TinaCosiDerivedField<>(
            this, "Number Of Visits", 0, () -> RomanVisitExpander.RVE_Observation.count(this), 10, true);

    // required state is updated in cosiConfigureProperties
    private final MultiAccumTableField fMultiAccumTable = new MultiAccumTableField(this, MA_TABLE, true, this::getLegalMaTables);
    /**
     * Resultant field whose required and editable flags are set by toggleResultantRequired; it
     * appears in the property list only while resultant selection is allowed.
     */
    private final MultiAccumResultantField fResultant = new MultiAccumResultantField(this, MA_RESULTANT, false, new MultiAccumResultantCalculator(this));

    /**
     * Base property set for prime observations; cosiConfigureProperties starts from it and then
     * inserts or removes the resultant and target fields.
     */
    private final TinaField<?>[] PRIME_PROPERTIES = new TinaField[]{
            fObsTarget,
            fOpticalElement,
            fMultiAccumTable,
            fMosaicPattern,
            fRomanDither.fPrimaryDither,
            fRomanDither.fSubpixelDither,
            fExposuresPerDither,
            repeat,
            visitCountWithRepeats};

    /**
     * Parallel property set: the prime set with the min and max parallel exposure fields appended.
     */
    private final TinaField<?>[] PARALLEL_PROPERTIES = ArrayUtils.appendValues(PRIME_PROPERTIES,
            new TinaField[]{
                    fMinParallelExposures,
                    fMaxParallelExposures
            });

    /**
     * Full set of requirement types, offered when the program allows restricted parameters.
     */
    private static final List<Class<? extends RomanSpecialRequirement>> sAllSrs = List.of(RomanFiducialPointOverrideRequirement.class,
            RomanOffsetRequirement.class,
            RomanSettleModeRequirement.class,
            RomanCalibrationRequirement.class,
            RomanEngineeringModeRequirement.class,
            RomanFocusTypeRequirement.class,
            RomanRealtimeRequirement.class,
            RomanWaveFrontControlFileRequirement.class
    );
    /**
     * Filtered once at class load, so a type's restricted status is read only at that point.
     */
    private static final List<Class<? extends RomanSpecialRequirement>> sUnrestrictedSrs =
            sAllSrs.stream().filter(c -> !LimitedAccessParametersManager.isRestricted(c)).collect(Collectors.toList());

    /**
     * Help text is attached first, diagnostics are registered with the Propagator next, and the
     * element is made embedded and given its requirement and dither children;
     * Cosi.completeInitialization runs last, after every field and child exists.
     */
    public RomanObservation(WfiDitherProvider ditherProvider) {

        // 1. field help
        fObsTarget.setHelpInfo(RomanHelpInfo.PASS_OBS_TARGET);
        fOpticalElement.setHelpInfo(RomanHelpInfo.PASS_OPTICAL_EL);
        fMultiAccumTable.setHelpInfo(RomanHelpInfo.PASS_MA_TABLE);
        fResultant.setHelpInfo(RomanHelpInfo.PASS_RESULTANT);
        fMosaicPattern.setHelpInfo(RomanHelpInfo.PASS_MOSAIC);
        fRomanDither.fPrimaryDither.setHelpInfo(RomanHelpInfo.PASS_DITHER);
        fRomanDither.fSubpixelDither.setHelpInfo(RomanHelpInfo.PASS_SUBPIX_DITHER);
        fExposuresPerDither.setHelpInfo(RomanHelpInfo.PASS_EXP_PER_DITH);
        repeat.setHelpInfo(RomanHelpInfo.PASS_OBS_REPEAT);
        visitCountWithRepeats.setHelpInfo(RomanHelpInfo.PASS_VISITS_PER_ROW);

        // 2. diagnostics
        Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.MA_IMAGING_DIAGNOSTIC_TYPE_MISMATCH, fOpticalElement, Severity.WARNING) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                return getMultiAccumTable() == RomanMultiAccumTable.IM_DIAGNOSTIC && getCalibrationSR().isPresent() && getCalibrationSR().get().isDarkSpectroscopy();
            }
        });

        // Mirror of the previous check: SP_DIAGNOSTIC table under a dark imaging calibration.
        Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.MA_SPEC_DIAGNOSTIC_TYPE_MISMATCH, fOpticalElement, Severity.WARNING) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                return getMultiAccumTable() == RomanMultiAccumTable.SP_DIAGNOSTIC && getCalibrationSR().isPresent() && getCalibrationSR().get().isDarkImaging();
            }
        });


        // Fires when a calibration SR has lamp states and its lamp-state exposure count differs
        // from getExposuresPerDitherCount; for example 3 lamp exposures against 2 per dither. For
        // parallel observations that count comes from the max parallel exposures.
        Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.LED_STATE_OBSERVATION_NUMBER_OF_EXPOSURES, fExposuresPerDither) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                if (getCalibrationSR().isEmpty()) {
                    return false;
                } else {
                    final RomanCalibrationRequirement requirement = getCalibrationSR().get();
                    return requirement.hasLampState() && requirement.getNumLampStateExposures() != getExposuresPerDitherCount();
                }
            }
        });

        // A target is required only in a multiple-target pass plan and only for observations
        // outside the three engineering modes.
        Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.TARGET_REQUIRED, fObsTarget) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                return !fObsTarget.isSpecified() && isPassPlanMultipleTarget() && !isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering();
            }
        });

        // Error when engineering and calibration SRs are both attached to this observation.
        Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.CALIBRATION_ENGINEERING_DISALLOWED, getRequirementsContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                return getEngineeringSR().isPresent() && getCalibrationSR().isPresent();
            }
        });

        // Fires when a sibling observation in the same pass plan has an engineering SR and this
        // one does not, unless the proposal category is CAL, COM or ENG.
        Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.ENGINEERING_SR_REQUIRED, getRequirementsContainer()) {
            private static final Set<RomanProposalInformation.Category> EXCLUDED_CATEGORIES = Set.of(RomanProposalInformation.Category.CAL, RomanProposalInformation.Category.COM, RomanProposalInformation.Category.ENG);

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                // A missing document, proposal information or category yields false here, so the
                // sibling check below still runs.
                if (Optional.ofNullable(getTinaDocument())
                        .map(RomanProposalSpecification::getProposalInformation)
                        .map(RomanProposalInformation::getCategory)
                        .map(EXCLUDED_CATEGORIES::contains)
                        .orElse(false)) {
                    return false;
                } else {
                    // Example: three observations where only the second has an engineering SR; the
                    // first and third report the diagnostic, the second does not.
                    return getPassPlan() != null && getEngineeringSR().isEmpty()
                        && getPassPlan().getObservations().stream().anyMatch(observation -> observation.getEngineeringSR().isPresent());
                }
            }
        });

        // 3. configurations
        setEmbedded(true);
        // Requirement and dither children are attached before Cosi initialization so their fields
        // take part in constraint propagation.
        add(fSrContainer, true);
        add(fRomanDither, true);
        Cosi.completeInitialization(this, RomanObservation.class);
    }

    // Observation

    public final SiafEntry getDefaultAperture() {
        // Shared default aperture; getPrototypeExposures also uses it for tile offsets, and
        // getPointingAperture falls back to it.
        return sAperture;
    }

    public final SiafEntry getSingleAperture() {
        return sWFI_ALL;
    }

    public final Optional<SiafEntry> getMosaicAperture() {
        // Empty when the pattern is NO_MOSAIC, because getMosaicPatternTde maps that case to null.
        return Optional.ofNullable(getMosaicPatternTde()).map(RomanMosaicPattern::asSiafEntry);
    }

    public final Collection<SiafEntry> getAperturesToDraw() {
        // Builds a new list on every call from eighteen name lookups; List.of rejects null
        // elements, so each name must resolve to an entry.
        return List.of(
                PRD.getSiafEntries().getByName("WFI01_FULL"),
                PRD.getSiafEntries().getByName("WFI02_FULL"),
                PRD.getSiafEntries().getByName("WFI03_FULL"),
                PRD.getSiafEntries().getByName("WFI04_FULL"),
                PRD.getSiafEntries().getByName("WFI05_FULL"),
                PRD.getSiafEntries().getByName("WFI06_FULL"),
                PRD.getSiafEntries().getByName("WFI07_FULL"),
                PRD.getSiafEntries().getByName("WFI08_FULL"),
                PRD.getSiafEntries().getByName("WFI09_FULL"),
                PRD.getSiafEntries().getByName("WFI10_FULL"),
                PRD.getSiafEntries().getByName("WFI11_FULL"),
                PRD.getSiafEntries().getByName("WFI12_FULL"),
                PRD.getSiafEntries().getByName("WFI13_FULL"),
                PRD.getSiafEntries().getByName("WFI14_FULL"),
                PRD.getSiafEntries().getByName("WFI15_FULL"),
                PRD.getSiafEntries().getByName("WFI16_FULL"),
                PRD.getSiafEntries().getByName("WFI17_FULL"),
                PRD.getSiafEntries().getByName("WFI18_FULL")
        );
    }

    @Override
    public RomanPassPlan getParent() {
        // The parent must be a pass plan (or null); any other parent type makes this cast throw.
        return (RomanPassPlan) super.getParent();
    }

    // Target

    /**
     * Return the passplan this Observation is grouped under
     */
    public RomanPassPlan getPassPlan() {
        return getParent();
    }

    /**
     * Returns the {@link RomanFixedTarget} for this observation.
     * If the passplan has a fixed target, that target is returned; else if the passplan has multiple
     * targets and {@link RomanObservation#fObsTarget} is a fixed target, that value is returned.
     *
     * @return null if passplan is null or the target is not a fixed target
     */
    public RomanFixedTarget getFixedTarget() {
        // The pass plan's own fixed target takes precedence even when this observation's selection
        // names a different one; the observation's selection is used only under a MULTIPLE pass
        // plan.
        final RomanPassPlan parent = getParent();
        if (parent == null) {
            return null;
        } else if (parent.getFixedTarget() != null) {
            return parent.getFixedTarget();
        } else if (parent.getTargetSelection() == RomanTarget.RomanTargetSelection.MULTIPLE && getTargetSelection() instanceof RomanFixedTarget) {
            return (RomanFixedTarget) getTargetSelection();
        } else {
            return null;
        }
    }

    /**
     * Return the {@link RomanRegionTarget} region target or else null
     */
    public RomanRegionTarget getRegionTarget() {
        // Null when there is no parent or the parent has no region target.
        return Optional.ofNullable(getParent()).map(RomanPassPlan::getRegionTarget).orElse(null);
    }

    public RomanTarget.RomanTargetSelection getTargetSelection() {
        return fObsTarget.get();
    }

    public void setTargetFromSerializationString(String serString) {
        fObsTarget.setValueFromSerializationString(serString);
    }

    public String getTargetAsSerializationString() {
        return fObsTarget.getValueAsSerializationString();
    }

    // mosaic pattern

    public MosaicPattern getMosaicPattern() {
        return fMosaicPattern.get();
    }

    public RomanMosaicPattern getMosaicPatternTde() {
        final MosaicPattern mosaicPattern = fMosaicPattern.get();
        // Maps NO_MOSAIC to null and casts every other pattern to RomanMosaicPattern.
        return mosaicPattern == RomanMosaicPattern.NO_MOSAIC ? null : (RomanMosaicPattern) mosaicPattern;
    }

    public void setMosaicPatternFromString(String mosaicPatternString) {
        fMosaicPattern.setValueFromSerializationString(mosaicPatternString);
    }

    public String getMosaicPatternAsSerializationString() {
        return fMosaicPattern.getValueAsSerializationString();
    }

    // OPTICAL ELEMENT/MODE

    public enum OpticalMode {
        /**
         * IMAGING and SPECTROSCOPY count as spar modes; DARK does not.
         */
        IMAGING(true),
        SPECTROSCOPY(true),
        DARK(false),
        ;

        private final boolean fSpar;

        public boolean isSpar() {
            return fSpar;
        }

        public String sparSqlInstrumentMode() {
            // For example IMAGING gives "WFI_IMAGING"; DARK gives null.
            return fSpar ? "WFI_" + this.name() : null;
        }
        OpticalMode(boolean fSpar) {
            this.fSpar = fSpar;
        }
    }
    /**
     * Elements declared without an argument use the no-arg constructor and so are IMAGING; only
     * PRISM, GRISM and DARK set another mode.
     */
    public enum RomanOpticalElement {
        F062,
        F087,
        F106,
        F129,
        F146,
        F158,
        F184,
        F213,
        PRISM(OpticalMode.SPECTROSCOPY),
        GRISM(OpticalMode.SPECTROSCOPY),
        DARK(OpticalMode.DARK),
        ;
        private final OpticalMode fOpticalMode;

        RomanOpticalElement() {
            this(OpticalMode.IMAGING);
        }

        RomanOpticalElement(OpticalMode opticalMode) {
            this.fOpticalMode = opticalMode;
        }

        public OpticalMode getMode() {
            return this.fOpticalMode;
        }

    }

    public void setOpticalElement(String opticalElement) {
        fOpticalElement.setValueFromSerializationString(opticalElement);
    }

    public RomanOpticalElement getOpticalElement() {
        return fOpticalElement.get();
    }

    public OpticalMode getOpticalElementMode() {
        // Null when no element is selected.
        return Optional.ofNullable(getOpticalElement()).map(RomanOpticalElement::getMode).orElse(null);
    }

    // MULTI ACCUM

    public void setMultiAccumTableFromString(String multiAccumTableString) {
        fMultiAccumTable.setValueFromSerializationString(multiAccumTableString);
    }

    public RomanMultiAccumTable getMultiAccumTable() {
        return fMultiAccumTable.get();
    }

    // RESULTANT

    /**
     * Return the resultant value, {@link MultiAccumResultant}, based on the user selection. If a table
     * is set but resultant selection is not allowed, the table's highest legal resultant is returned.
     */
    public MultiAccumResultant getResultant() {
        // Example: if the table's legal resultants are numbered 1 to 6 and selection is not
        // allowed, the resultant numbered 6 is returned; an empty legal list gives null.
        if (getMultiAccumTable() != null && !isResultantSelectionAllowed()) {
            return getMultiAccumTable()
                    .getLegalResultants()
                    .stream()
                    .max(Comparator.comparingInt(MultiAccumResultant::resultantNumber))
                    .orElse(null);
        } else {
            return fResultant.get();
        }
    }

    public void setResultantFromString(String resultantIndexString) {
        // Ignored when no table is set, and a string the table cannot resolve leaves the field
        // untouched, because map turns a null result into an empty Optional.
        Optional.ofNullable(getMultiAccumTable())
                .map(table -> table.getResultantFromString(resultantIndexString))
                .ifPresent(fResultant::set);
    }

    // PRIMARY DITHER

    public RomanWfiDither getDither() {
        return fRomanDither;
    }

    public String getWfiDitherAsString() {
        return getDither().getPrimaryDitherAsString();
    }

    public void setWfiDitherFromString(String ditherString) {
        getDither().setPrimaryDitherFromString(ditherString);
    }

    public WfiDitherProvider.RomanPrimaryDither getWfiDither() {
        return getDither().getPrimaryDither();
    }

    // SUBPIXEL DITHER

    public String getSubpixelDitherAsString() {
        return getDither().getSubpixelDitherAsString();
    }

    public void setSubpixelDitherFromString(String subpixelDitherString) {
        getDither().setSubpixelDitherFromString(subpixelDitherString);
    }

    public WfiDitherProvider.RomanSubpixelDither getSubpixelDither() {
        return getDither().getSubpixelDither();
    }

    // REPEAT

    public void setRepeat(Integer repeat) {
        this.repeat.set(repeat);
    }

    public Integer getRepeat() {
        return repeat.get();
    }

    public int getRepeatCount() {
        // Counted repeats used by the duration and slew-back math, where a count above 1 adds
        // extra passes.
        return Validating.asNonzeroCount(getRepeat(), MAX_OBSERVATION_REPEATS);
    }

    /**
     * toString and matches both identify the observation by this number.
     */
    public int getNumber() {
        // The number setIndexNumber gave; fIndexNumber has moved on to the next free one by then.
        return fFinalIndexNumber;
    }

    @Override
    public String getTypeName() {
        return ROMAN_OBSERVATION;
    }

    // Miscellaneous

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    // EXPOSURES PER DITHER

    public void setExposuresPerDither(int number) {
        fExposuresPerDither.set(number);
    }

    public Integer getExposuresPerDither() {
        return fExposuresPerDither.get();
    }

    public int getExposuresPerDitherCount() {
        // Parallel observations count their max parallel exposures instead of exposures per
        // dither; an unset value counts as 1.
        return Optional.ofNullable(isParallel() ? fMaxParallelExposures.get() : fExposuresPerDither.get()).orElse(1);
    }

    public void setMinParallelExposures(Integer minParallelExposures) {
        fMinParallelExposures.set(minParallelExposures);
    }

    public Integer getMinParallelExposures() {
        return fMinParallelExposures.get();
    }

    public void setMaxParallelExposures(Integer maxParallelExposures) {
        fMaxParallelExposures.set(maxParallelExposures);
    }

    public Integer getMaxParallelExposures() {
        return fMaxParallelExposures.get();
    }

    /**
     * Example: prime observation with 2 exposures per dither and a 4-point dither gives 8; a
     * parallel observation ignores dithers and returns its max exposures.
     */
    public int getExposuresPerVisit() {
        if (isParallel()) {
            return Optional.ofNullable(getMaxParallelExposures()).orElse(1);
        }

        final int ditherCount = Optional.ofNullable(getDither()).map(RomanDitherProvider.RomanDither::getNumberOfPoints).orElse(1);
        return getExposuresPerDitherCount() * ditherCount;
    }

    public int getVisitCountIncludingRepeat() {
        // Null, before the derived field has a value, counts as 0 visits.
        return Optional.ofNullable(visitCountWithRepeats.get()).orElse(0);
    }

    public int getExposureCount() {
        // Example: 3 visits with 8 exposures per visit gives 24 exposures.
        return getVisitCountIncludingRepeat() * getExposuresPerVisit();
    }

    public int getFirstInitialOverheadDuration(List<RomanObservation> observations) {
        // These three wrappers round the double durations with Math.round and narrow the result to
        // int.
        return (int) Math.round(calculateFirstVisitOverhead(observations));
    }

    public int getMeanIntervisitOverheadDuration() {
        return (int) Math.round(computeMeanBetweenVisitSlewDuration());
    }

    public int getSlewBackOverheadDuration() {
        return (int) Math.round(calculateSlewBackDuration());
    }

    private boolean hasResultantOverrides() {
        // True only when a calibration SR is attached and reports resultant overrides.
        final RomanCalibrationRequirement calibration = getRequirementsContainer().getRequirement(RomanCalibrationRequirement.class);
        return calibration != null && calibration.hasResultantOverrides();
    }
    /**
     * Sums fn over the calibration override list. A null entry means the observation's own
     * resultant, and any other entry is looked up in the MA table by its string form; entries that
     * resolve to null are dropped. Example: overrides [null, 4] give fn(current resultant) +
     * fn(table resultant "4"). Callers check hasResultantOverrides and a non-null table first,
     * because both are dereferenced here.
     */
    private double calcResultantQuantityWithOverrides(ToDoubleFunction<? super MultiAccumResultant> fn) {
        final RomanCalibrationRequirement calibration = getRequirementsContainer().getRequirement(RomanCalibrationRequirement.class);
        final RomanPrdManager.MultiAccumResultant resultant = getResultant();
        return calibration.getResultantOverrideStream().map(i ->
                        (i == null) ? resultant : getMultiAccumTable().getResultantFromString(String.valueOf(i))
                )
                .filter(Objects::nonNull)
                .mapToDouble(fn)
                .sum();
    }

    public boolean isResultantSelectionAllowed() {
        // False when the observation has no parent pass plan.
        return getPassPlan() != null && getPassPlan().isResultantSelectionAllowed();
    }

    private int getNumberOfDithers() {
        // Points of the dither child, or 1 when that value is null.
        return Optional.ofNullable(getDither()).map(RomanDitherProvider.RomanDither::getNumberOfPoints).orElse(1);
    }
    public double computeTotalScienceExposureDuration() {
        // With overrides, the summed override durations are multiplied by dithers times visits;
        // for example 4 dither points and 3 visits multiply the sum by 12. Otherwise the chosen
        // resultant's science time is multiplied by the exposure count, and no resultant gives 0.
        if (hasResultantOverrides() && (getMultiAccumTable() != null)) {
            final int numDithers = getNumberOfDithers() * getVisitCountIncludingRepeat();
            return BigMath.multiply(numDithers, calcResultantQuantityWithOverrides(MultiAccumResultant::totalScienceExposureDuration));
        } else {
            return Optional.ofNullable(getResultant()).map(MultiAccumResultant::totalScienceExposureDuration).map(time -> time * getExposureCount()).orElse(0.0);
        }
    }

    private double computeTotalExposureDuration() {
        // Same two paths as the science duration, using each resultant's total exposure duration
        // instead.
        if (hasResultantOverrides() && (getMultiAccumTable() != null)) {
            final int numDithers = getNumberOfDithers() * getVisitCountIncludingRepeat();
            return BigMath.multiply(numDithers, calcResultantQuantityWithOverrides(MultiAccumResultant::totalExposureDuration));
        } else {
            return Optional.ofNullable(getResultant()).map(MultiAccumResultant::totalExposureDuration).map(time -> time * getExposureCount()).orElse(0.0);
        }
    }

    double computeTotalObservationDuration() {
        // Visits times visit science time, plus one set of between-visit slews, plus for each
        // extra repeat another set of slews and a slew back. Example: with repeat 3, the
        // between-visit slews are counted three times and the slew back twice.
        return
                (getVisitCountIncludingRepeat() * computeVisitScienceDuration()) +
                        computeTotalBetweenVisitSlewDuration() +
                        (getRepeatCount() - 1) * (computeTotalBetweenVisitSlewDuration() + calculateSlewBackDuration());
    }

    public double computeTotalExposureOverheadDuration() {
        // Overhead is the part of total exposure time that is not science time, so both values
        // must come from the same override or non-override path.
        return computeTotalExposureDuration() - computeTotalScienceExposureDuration();
    }

    private double computeIntegrationOverhead() {
        // The checks run in a fixed priority: no element gives 0, then dark calibration
        // (spectroscopy or imaging), internal flat, CRNL direct illumination, large defocus,
        // moderate defocus, and finally the external value for the element's mode.
        if (getOpticalElement() == null) {
            return 0;
        } else if (getCalibrationSR().map(RomanCalibrationRequirement::isDarkType).orElse(false)) {
            if (getCalibrationSR().map(RomanCalibrationRequirement::isDarkSpectroscopy).orElse(false)) {
                return PRD.getDarkSpecIntOvhd();
            }
            return PRD.getDarkImgIntOvhd();
        } else if (getCalibrationSR().map(RomanCalibrationRequirement::isInternalFlat).orElse(false)) {
            return PRD.getInternalFlatIntOvhd();
        } else if (getCalibrationSR().map(RomanCalibrationRequirement::isCrnlDirectIllum).orElse(false)) {
            return PRD.getCrnlDirectIllumIntOvhd();
        } else if (getFocusTypeSR().map(RomanFocusTypeRequirement::isLarge).orElse(false)) {
            return PRD.getDefocusLrgIntOvhd();
        } else if (getFocusTypeSR().map(RomanFocusTypeRequirement::isModerate).orElse(false)) {
            return PRD.getDefocusModIntOvhd();
        } else if (getOpticalElement().getMode() == OpticalMode.SPECTROSCOPY) {
            return PRD.getExternalWsmIntOvhd();
        } else {
            return PRD.getExternalWimIntOvhd();
        }
    }

    public double computeMaxVisitScienceDuration() {
        // Returns the same value as computeVisitScienceDuration.
        return computeVisitScienceDuration();
    }

    public double computeVisitScienceDuration() {
        // Visit time is lamp warmup per dither point, plus exposure time, plus per-exposure
        // integration overhead, plus dither moves, plus HGA reconfiguration.
        final int exposuresPerVisit = getExposuresPerVisit();
        final int ditherCount = getNumberOfDithers();
        final double warmupTime = computeLampWarmupDuration() * ditherCount;

        double scienceTotal;
        if (hasResultantOverrides() && (getMultiAccumTable() != null)) {
            // The override sum stands for one dither point's exposures and is multiplied by the
            // dither count only.
            scienceTotal = BigMath.multiply(ditherCount, calcResultantQuantityWithOverrides(MultiAccumResultant::totalExposureDuration));
        } else {
            scienceTotal = (getResultant() == null) ? 0 : BigMath.multiply(exposuresPerVisit, getResultant().totalExposureDuration());
        }
        final double overheads = BigMath.multiply(exposuresPerVisit, computeIntegrationOverhead());
        final double dither = computeTotalDitherDuration();
        // Observations whose target selection is NONE skip the HGA reconfiguration time.
        final double reconfig = getTargetSelection() == RomanTarget.RomanTargetSelection.NONE ? 0 : PRD.getHgaReconfigDuration();

        return warmupTime + scienceTotal + overheads + dither + reconfig;
    }

    private double computeTotalDitherDuration() {
        final int primaryDithers = Optional.ofNullable(getWfiDither()).map(RomanDitherProvider.RomanDither::getNumberOfPoints).orElse(1);
        final int subpixelDithers = Optional.ofNullable(getSubpixelDither()).map(RomanDitherProvider.RomanDither::getNumberOfPoints).orElse(1);

        // With no primary or subpixel dithering there are no dither moves, so the prototype
        // exposures are not built.
        if ((primaryDithers == 1) && (subpixelDithers == 1)) {
            return 0;
        }

        // Keeps tile 1 only, and within it each exposure whose number is a multiple of the
        // per-dither count; for example, with 2 per dither and exposures numbered 1 to 6 it keeps
        // 2, 4 and 6.
        final List<PrototypeExposure> exposures = getPrototypeExposures()
                .stream()
                .filter(exposure -> exposure.fTileIndex == 1)
                .filter(exposure -> exposure.fExposureNum % getExposuresPerDitherCount() == 0)
                .toList();

        double slewTotal = 0;
        double gsAcqTotal = 0;
        // Adds slew time for each consecutive pair of kept exposures, plus settle time when the
        // GsAcq index changes between them.
        for (int idx = 0; idx < exposures.size() - 1; idx++) {
            final Angle slewAngle = exposures.get(idx).getV2V3().distanceTo(exposures.get(idx + 1).getV2V3());
            slewTotal += PRD.getSlewTimeForDistance(slewAngle);
            if (exposures.get(idx + 1).getGsAcqIndex() != exposures.get(idx).getGsAcqIndex()) {
                gsAcqTotal += PRD.getSlewSettleTimeForDistance(slewAngle);
            }
        }

        // Example: 4 primary points and 3 subpixel points give 4 × 2 = 8 subpixel overheads and 3
        // gap-fill overheads.
        final double subpixelTotal = BigMath.multiply(primaryDithers * (subpixelDithers - 1), PRD.getSubpixelDitherOverhead());
        final double gapFillTotal = BigMath.multiply(primaryDithers - 1, PRD.getGapFillDitherOverhead());

        return slewTotal + gsAcqTotal + subpixelTotal + gapFillTotal;
    }

    private DoubleStream.Builder computeBetweenVisitSlewDurations() {
        // Selects exposures across every tile with the same per-dither-count filter used for
        // dither moves.
        final List<PrototypeExposure> visits = getPrototypeExposures()
                .stream()
                .filter(exposure -> exposure.fExposureNum % getExposuresPerDitherCount() == 0)
                .toList();

        // Returned unbuilt, so each caller builds a fresh stream; a DoubleStream.Builder can be
        // built only once.
        final var distances = DoubleStream.builder();
        for (int idx = 0; idx < visits.size() - 1; idx++) {
            // Only pairs that cross a tile boundary add a slew, so a 3-tile mosaic contributes two
            // durations.
            if (visits.get(idx + 1).getTileIndex() != visits.get(idx).getTileIndex()) {
                final Angle slewAngle = visits.get(idx).getV2V3().distanceTo(visits.get(idx + 1).getV2V3());
                distances.add(PRD.getVisitSlewDuration(slewAngle.inDegrees()));
            }
        }

        return distances;
    }

    /**
     * Returns the mean time between visits resulting from slews between tiles in a mosaic.
     * Return 0 if no such slews occur.
     */
    private double computeMeanBetweenVisitSlewDuration() {
        // An empty builder has no average, which gives 0.
        return computeBetweenVisitSlewDurations().build().average().orElse(0);
    }

    public double computeTotalBetweenVisitSlewDuration() {
        return computeBetweenVisitSlewDurations().build().sum();
    }

    public double calculateSlewBackDuration() {
        // Slew back applies only to external, non-engineering, prime observations repeated more
        // than once; every other case gives 0.
        if (isExternalTarget() && !isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering() && !isParallel()) {
            if (getRepeatCount() > 1) {
                return PRD.getVisitSlewDuration(getSlewBackDistance());
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }
    }

    public double getSlewBackDistance() {
        if (isExternalTarget() && !isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering() && !isParallel()) {
            if (getRepeatCount() > 1) {
                // Passes true and this observation itself, so the distance runs from its own
                // pattern end back to its own start.
                return computeFirstVisitInitialSlewDistance(true, this);
            } else {
                return 0.0;
            }
        } else {
            return 0.0;
        }
    }

    /**
     * Return the time to move from the optical element of the given previous observation to the
     * optical element of this observation.
     */
    double getOpticalElementMoveDuration(RomanObservation prevObs) {
        // Zero when either observation has no element; the PRD lookup uses the elements' names.
        if (getOpticalElement() == null || prevObs.getOpticalElement() == null) {
            return 0.0;
        }
        return PRD.getOpticalElementMoveTime(prevObs.getOpticalElement().toString(), getOpticalElement().toString());
    }

    /**
     * Calculates the overhead for first visit including the slew and optical element move duration.
     * For non-external targets, the optical element move duration from the previous observation is used.
     * For external targets, the maximum value of slew time and optical element move duration to the previous observation is used.
     */
    public double calculateFirstVisitOverhead(List<RomanObservation> observations) {
        // Parallel observations never add first-visit overhead.
        if (isParallel()) {
            return 0.0;
        }
        if (isExternalTarget()) {
            // The first external-target observation in the list starts with no overhead.
            if (equals(observations.stream().filter(RomanObservation::isExternalTarget).findFirst().orElse(null))) {
                return 0.0;
            }
            final boolean isMosaicForward = isPreviousObsMosaicForward(observations);
            final RomanObservation lastTargetObs = getPreviousExternalTargetObs(observations);
            // Slew and element move are taken as overlapping, so only the longer of the two
            // counts.
            return Math.max(PRD.getVisitSlewDuration(computeFirstVisitInitialSlewDistance(isMosaicForward, lastTargetObs)),
                    getOpticalElementMoveDuration(lastTargetObs));
        } else {
            // The list must be non-empty and contain this observation: getFirst throws on an empty
            // list, and indexOf returns -1 when this is absent.
            if (observations.getFirst().equals(this)) {
                // The first non-external observation pays a fixed F129-to-DARK element move unless
                // it is in an engineering mode.
                return (isMomentumUnload() || isStationKeeping() || isGeneralEngineering()) ? 0.0 : PRD.getOpticalElementMoveTime("F129", "DARK");
            } else {
                final RomanObservation prevObs = observations.get(observations.indexOf(this) - 1);
                return getOpticalElementMoveDuration(prevObs);
            }
        }
    }

    public double getSlewDistanceToObs(List<RomanObservation> observations) {
        // Non-external observations report no slew distance, and the first external one uses the
        // PRD segment first-visit distance.
        if (!isExternalTarget()) {
            return 0.0;
        }
        if (equals(observations.stream().filter(RomanObservation::isExternalTarget).findFirst().orElse(null))) {
            return PRD.getSegmentFirstVisitSlewDistance();
        }
        return computeFirstVisitInitialSlewDistance(isPreviousObsMosaicForward(observations), getPreviousExternalTargetObs(observations));
    }

    /**
     * Returns the last external-target observation before this one in the list, or null when none
     * comes before it.
     */
    private RomanObservation getPreviousExternalTargetObs(List<RomanObservation> observations) {
        RomanObservation lastTargetObs = null;
        for (RomanObservation obs : observations) {
            if (obs.isExternalTarget()) {
                if (obs.equals(this)) {
                    break;
                }
                lastTargetObs = obs;
            }
        }
        return lastTargetObs;
    }

    /**
     * Walks the observations before this one and tracks whether the preceding pattern ended at its
     * far end. No mosaic resets to false, a pattern that slews back sets true, and an odd repeat
     * count flips the flag. Example: one earlier mosaic with repeat 3 and no slew back gives true.
     * When this observation is not an external target, every entry is skipped and the result is
     * false.
     */
    public boolean isPreviousObsMosaicForward(List<RomanObservation> observations) {
        boolean mosaicForward = false;
        for (RomanObservation prevObs : observations) {
            if (prevObs.equals(this)) {
                break;
            }
            if (!isExternalTarget()) {
                continue;
            }
            if (prevObs.getMosaicPattern() == RomanMosaicPattern.NO_MOSAIC || prevObs.getMosaicPattern() == null) {
                mosaicForward = false;
            } else {
                if (prevObs.getMosaicPattern().isSlewBackToStart()) {
                    mosaicForward = true;
                } else if (prevObs.getRepeatCount() % 2 == 1) {
                    mosaicForward = !mosaicForward;
                }
            }
        }
        return mosaicForward;
    }

    private double computeFirstVisitInitialSlewDistance(boolean previousMosaicForward, RomanObservation prevObs) {
        // No mosaic pattern means no slew; otherwise this pattern's slew-back flag is supplied.
        if (getMosaicPattern() == null) {
            return 0.0;
        } else {
            return computeFirstVisitInitialSlewDistance(
                    previousMosaicForward,
                    getMosaicPattern().isSlewBackToStart(),
                    prevObs);
        }
    }

    /**
     * Returns the slew distance, in degrees, from the end of the previous observation's pattern to the
     * start of this observation's pattern. The start and end positions depend on whether the previous
     * observation's mosaic ran forward and whether this observation's mosaic slews back to start. For
     * fixed targets, the distance between the previous and current targets is added. Returns 0.0 for
     * engineering modes or when no mosaic pattern is set.
     */
    public double computeFirstVisitInitialSlewDistance(boolean previousMosaicForward, boolean mosiaicSlewBack, RomanObservation prevObs) {
        // Engineering modes and an unset mosaic give 0.0.
        if (isMomentumUnload() || isStationKeeping() || isGeneralEngineering() || (getMosaicPattern() == null)) {
            return 0.0;
        } else {
            Coords startPos;
            Coords endPos;
            // Starts at the first exposure unless this observation has a mosaic that does not slew
            // back and the previous pattern ran forward; in that case it starts on the last tile.
            if ((getMosaicPattern() == RomanMosaicPattern.NO_MOSAIC) || mosiaicSlewBack || !previousMosaicForward) {
                startPos = getPrototypeExposures().getFirst().getV2V3();
            } else {
                // The last tile index equals the pattern's tile count.
                startPos = getPrototypeExposures().stream().filter(exposure -> exposure.getTileIndex() == getMosaicPattern().getTileCount()).findFirst().map(PrototypeExposure::getV2V3).get();
            }
            // The previous observation ends at its last exposure when it has no mosaic or ran
            // forward; otherwise it ends at the last exposure on its first tile.
            if ((prevObs.getMosaicPattern() == RomanMosaicPattern.NO_MOSAIC) || previousMosaicForward) {
                endPos = prevObs.getPrototypeExposures().getLast().getV2V3();
            } else {
                endPos = prevObs.getPrototypeExposures().stream().filter(exposure -> exposure.getTileIndex() == 1).toList().getLast().getV2V3();
            }
            Angle slewAngle = endPos.distanceTo(startPos);

            // For fixed-target pass plans with different targets, the sky separation between the
            // targets is added. This needs a non-null prevObs with a fixed target.
            if (!getPassPlan().isRegionTarget() && !getFixedTarget().equals(prevObs.getFixedTarget())) {
                slewAngle = slewAngle.plus(prevObs.getFixedTarget().getComputedPosition().distanceTo(getFixedTarget().getComputedPosition()));
            }

            return slewAngle.inDegrees();
        }
    }

    /**
     * Computes the lamp warmup duration as the sum of the settle times of the LED states in the
     * {@link RomanCalibrationRequirement} used by the observation.
     *
     * @return Lamp warmup duration.
     */
    private double computeLampWarmupDuration() {
        // Sums PRD settle times over the LED states; no calibration SR gives 0.
        return getCalibrationSR().map(calibration -> calibration.getLEDStatesWithSettleTime().values().stream()
                .mapToDouble(ledState -> PRD.getCalibrationSystemParameters().getSettleTime(ledState)).sum()).orElse(0.0);
    }

    public double computeVisitDataVolume() {
        // Per-visit volume: overrides scale by dither points only, and otherwise the resultant
        // volume is multiplied by exposures per visit.
        if (hasResultantOverrides() && (getMultiAccumTable() != null)) {
            final int numDithers = getNumberOfDithers();
            final double volume = calcResultantQuantityWithOverrides(MultiAccumResultant::estimatedDataVolume);
            return BigMath.multiply(numDithers, volume);
        } else {
            return Optional.ofNullable(getResultant())
                    .map(MultiAccumResultant::estimatedDataVolume)
                    .map(dataVolume -> BigMath.multiply(dataVolume, getExposuresPerVisit()))
                    .orElse(0.0);
        }
    }

    public double computeDataVolume() {
        // Whole-observation volume: like the per-visit figure, but scaled by visits as well,
        // either through dithers × visits or through the exposure count.
        if (hasResultantOverrides() && (getMultiAccumTable() != null)) {
            final int numDithers = getNumberOfDithers() * getVisitCountIncludingRepeat();
            final double volume = calcResultantQuantityWithOverrides(MultiAccumResultant::estimatedDataVolume);
            return BigMath.multiply(numDithers, volume);
        } else {
            return Optional.ofNullable(getResultant()).map(MultiAccumResultant::estimatedDataVolume).map(dataVolume -> dataVolume * getExposureCount()).orElse(0.0);
        }
    }


    public boolean isTargetOfOpportunity() {
        // Only a fixed target can be a target of opportunity.
        if (getFixedTarget() != null) {
            return getFixedTarget().isToOSampleTarget();
        } else {
            return false;
        }
    }
    // REQUIREMENTS

    private Collection<MosaicPattern> legalMosaicPatterns() {
        // A non-LOLO calibration, or an engineering mode without calibration, limits the choice to
        // NO_MOSAIC. A LOLO calibration falls through to the full list, where NO_MOSAIC always
        // comes first, followed by the provider's patterns.
        final Optional<RomanCalibrationRequirement> calibrationSR = getCalibrationSR();
        if (calibrationSR.isPresent()) {
            if (!calibrationSR.get().isLOLO()) {
                return List.of(RomanMosaicPattern.NO_MOSAIC);
            }
        } else if (isMomentumUnload() || isStationKeeping() || isGeneralEngineering()) {
           return List.of(RomanMosaicPattern.NO_MOSAIC);
        }

        return Stream.concat(
                Stream.of(RomanMosaicPattern.NO_MOSAIC),
                getPlanProvider().stream().flatMap(provider -> provider.getMosaicPatterns().stream())
        ).collect(Collectors.toList());
    }

    private boolean isPassPlanMultipleTarget() {
        // Uses the nearest pass plan ancestor rather than the direct parent.
        final RomanPassPlan passPlan = getFirstAncestor(RomanPassPlan.class);
        return passPlan != null && passPlan.isMultipleTarget();
    }

    public boolean isExternalTarget() {
        // When there is no fixed target, a parent pass plan must exist, since it is dereferenced.
        return getFixedTarget() != null || getPassPlan().isRegionTarget();
    }

    @Override
    public RomanSpecialRequirementContainer getRequirementsContainer() {
        return fSrContainer;
    }

    @Override
    public List<Class<? extends RomanSpecialRequirement>> getAllowedRequirements() {
        // Parallel observations may carry no special requirements at all.
        if (isParallel()) {
            return Collections.emptyList();
        } else if (isAllowRestrictedProgram()) {
            return sAllSrs;
        } else {
            return sUnrestrictedSrs;
        }
    }

    @Override
    public String toString() {
        return String.format("Observation %s", getNumber());
    }

    /**
     * These accessors wrap the container's single requirement of each type in an Optional, which
     * is empty when none is attached.
     */
    public Optional<RomanCalibrationRequirement> getCalibrationSR() {
        return Optional.ofNullable(getRequirementsContainer().getRequirement(RomanCalibrationRequirement.class));
    }

    public Optional<RomanFocusTypeRequirement> getFocusTypeSR() {
        return Optional.ofNullable(getRequirementsContainer().getRequirement(RomanFocusTypeRequirement.class));
    }

    public Optional<RomanEngineeringModeRequirement> getEngineeringSR() {
        return Optional.ofNullable(getRequirementsContainer().getRequirement(RomanEngineeringModeRequirement.class));
    }

    public Optional<RomanOffsetRequirement> getOffsetSR() {
        return Optional.ofNullable(getRequirementsContainer().getRequirement(RomanOffsetRequirement.class));
    }

    @Nonnull
    /**
     * Return the aperture used at the pointing step for the observation. Return the override aperture if
     * a RomanFiducialPointOverrideRequirement with one is found, otherwise return the default aperture.
     */
    public SiafEntry getPointingAperture() {
        // Only the first fiducial-point override is consulted, and only when it carries an
        // aperture.
        final List<RomanFiducialPointOverrideRequirement> requirements = getRequirementsContainer().getRequirements(RomanFiducialPointOverrideRequirement.class);
        if (!requirements.isEmpty() && requirements.getFirst().getOverrideAperture() != null) {
            return requirements.getFirst().getOverrideAperture();
        } else {
            return getDefaultAperture();
        }
    }

    private Offset getOffsetSRValue() {
        // Both X and Y must be set; they are converted to arcseconds, and otherwise the offset is
        // ZERO.
        return Optional.ofNullable(getRequirementsContainer().getRequirement(RomanOffsetRequirement.class))
                .filter(offsetRequirement -> offsetRequirement.getX() != null && offsetRequirement.getY() != null)
                .map(offsetRequirement -> new Offset(offsetRequirement.getX().inArcsecs(), offsetRequirement.getY().inArcsecs())).orElse(Offset.ZERO);
    }

    // For the prototype exposure specifics

    /**
     * Returns a list of all prototype exposures in this observation.
     */
    public List<PrototypeExposure> getPrototypeExposures() {
        // Tiles follow the pattern sequence, indexed from 1. Each tile offset is taken against the
        // default aperture, then the offset SR is added. No pattern at all gives an empty list,
        // while NO_MOSAIC still goes through the pattern.
        final MosaicPattern mosaicPattern = getMosaicPattern();
        if (mosaicPattern == null) {
            return Collections.emptyList();
        } else {
            final Offset offsetSRValue = getOffsetSRValue();
            return Tuple.zipWithIndicesFlat(1, mosaicPattern.getSequence(false), (idx, tile) ->
                    {
                        final Offset tileOffset = mosaicPattern.getOffset(getDefaultAperture(), tile);
                        return exposuresForTile(idx, tileOffset.sum(offsetSRValue));
                    })
                    .collect(Collectors.toList());
        }
    }

    private Stream<PrototypeExposure> exposuresForTile(int tileIndex, Offset tileOffset) {
        // An unset subpixel dither is treated as NONE.
        final int subditherCount = Optional.ofNullable(getSubpixelDither()).orElse(WfiDitherProvider.RomanSubpixelDither.NONE).getNumberOfPoints();
        // the exposure number is assigned across the whole tile by applyWithIndices
        return Tuple.applyWithIndices(1,
                Tuple.zipWithIndicesFlat(1,
                        Optional.ofNullable(getWfiDither()).orElse(WfiDitherProvider.RomanPrimaryDither.NONE).getOffsets(),
                        (idx, ditherOffset) -> Tuple.zipWithIndicesFlat(1,
                                Optional.ofNullable(getSubpixelDither()).orElse(WfiDitherProvider.RomanSubpixelDither.NONE).getOffsets(),
                                (subidx, subditherOffset) -> Stream.<IntFunction<PrototypeExposure>>generate(() -> expIdx -> {
                                            // Example: primary index 2, 3 subpixel points,
                                            // subpixel index 1 gives 4.
                                            final int exposureIdx = (idx - 1) * subditherCount + subidx;
                                            // Argument order matters: expIdx fills the exposure
                                            // number, the primary dither index fills the GsAcq
                                            // number, and the combined index fills the dither
                                            // index.
                                            return new PrototypeExposure(getPointingAperture(), tileIndex, expIdx, idx, exposureIdx, subidx, tileOffset, ditherOffset, subditherOffset);
                                        }).limit(getExposuresPerDitherCount()))));
    }

    // Target position

    /**
     * Returns the target position for the given 1-based index. For region targets the index selects
     * the region coordinates; otherwise the fixed target's coordinates are returned, or null if there
     * is no fixed target.
     *
     * @throws IndexOutOfBoundsException If the index is invalid for a region target.
     */
    public Coords getTargetPosition(int exposureIndex) throws IndexOutOfBoundsException {
        // The index is 1-based for region targets, and region coordinates are cast to
        // SimpleCoordinates. For non-region plans without a fixed target the result is null.
        return
                getPassPlan().isRegionTarget()
                ? ((SimpleCoordinates)getPassPlan().getRegionTarget().getRegionCoordinates().get(exposureIndex - 1)).getCoordinates()
                : (getFixedTarget() == null ? null : getFixedTarget().getCoordinates());
    }

    // private methods

    private boolean hasCalibrationLOLO() {
        return getCalibrationSR().map(RomanCalibrationRequirement::isLOLO).orElse(false);
    }

    private boolean isMomentumUnload() {
        // Each engineering-mode check compares the container's mode value; with no engineering SR
        // all three are false.
        return getRequirementsContainer().getRequirementValue(RomanEngineeringModeRequirement.class, RomanEngineeringModeRequirement::getEngineeringMode) == RomanEngineeringModeRequirement.Mode.MOMENTUM_UNLOAD;
    }

    private boolean isStationKeeping() {
        return getRequirementsContainer().getRequirementValue(RomanEngineeringModeRequirement.class, RomanEngineeringModeRequirement::getEngineeringMode) == RomanEngineeringModeRequirement.Mode.STATION_KEEPING;
    }

    private boolean isGeneralEngineering() {
        return getRequirementsContainer().getRequirementValue(RomanEngineeringModeRequirement.class, RomanEngineeringModeRequirement::getEngineeringMode) == RomanEngineeringModeRequirement.Mode.GENERAL_ENGINEERING;
    }

    @Override
    public boolean matches(Diffable another) {
        // Observations match by number alone, ignoring all other fields.
        return another instanceof RomanObservation && Objects.equals(((RomanObservation) another).getNumber(), getNumber());
    }

    /**
     * With no element or DARK, every table is legal. A document that forbids restricted parameters
     * gets science tables only; allowed-restricted documents and a missing document get the wider
     * lists.
     */
    public List<RomanMultiAccumTable> getLegalMaTables() {
        final RomanOpticalElement opticalElement = getOpticalElement();
        if (opticalElement == null || opticalElement == RomanOpticalElement.DARK) {
            return List.of(RomanMultiAccumTable.values());
        }
        final OpticalMode mode = opticalElement.getMode();

        if (getTinaDocument() != null && !getTinaDocument().isAllowRestricted()) {
            return mode == OpticalMode.IMAGING ? IMAGING_TABLES : SPECTROSCOPY_TABLES;
        } else {
            return mode == OpticalMode.IMAGING ? CAL_IMAGING_TABLES : CAL_SPECTROSCOPY_TABLES;
        }
    }

    @CosiConstraint
    private void toggleResultantRequired() {
        // The resultant is required only when selectable, and editable outside engineering modes.
        fResultant.setRequired(isResultantSelectionAllowed() && !isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());
        fResultant.setEditable(!isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());
    }

    @CosiConstraint(priority = 10)
    private void cosiConfigureProperties() {
        // Resets the property list on every run before adjusting the resultant and target entries.
        setProperties(isParallel() ? PARALLEL_PROPERTIES : PRIME_PROPERTIES);
        // determine if resultant should be shown based on whether the resultant is user selectable or not
        if (isResultantSelectionAllowed()) {
            addPropertiesAfter(fMultiAccumTable, fResultant);
        } else {
            removeProperties(fResultant);
        }

        // Adds or removes the target field so that it is listed exactly when the pass plan has
        // multiple targets.
        final boolean targetListed = Arrays.asList(getProperties()).contains(fObsTarget);
        if (isPassPlanMultipleTarget() && !targetListed) {
            addProperty(fObsTarget);
        } else if (!isPassPlanMultipleTarget() && targetListed) {
            removeProperties(fObsTarget);
        }

        final Optional<RomanCalibrationRequirement> calibrationSR = getCalibrationSR();
        if (calibrationSR.isPresent()) {
            if (calibrationSR.get().getCalibrationType().isEmpty()) {
                // A calibration SR without a type returns early, which skips every later step,
                // including the engineering resets and required flags.
                return;
            }
            if (!calibrationSR.get().isLOLO()) {
                // Non-LOLO calibrations force the NONE target, matching getLegalFixedTargets.
                fObsTarget.set(RomanTarget.RomanTargetSelection.NONE);
            }
            // Dark calibrations force the DARK element and clear both dithers.
            if (calibrationSR.get().isDark()) {
                fOpticalElement.set(RomanOpticalElement.DARK);
                fRomanDither.setPrimaryDither(WfiDitherProvider.RomanPrimaryDither.NONE);
                fRomanDither.setSubpixelDither(WfiDitherProvider.RomanSubpixelDither.NONE);
            }
        } else {
            // Without calibration, NONE and DARK are cleared because they are not legal then.
            if (getTargetSelection() == RomanTarget.RomanTargetSelection.NONE) {
                fObsTarget.set(null);
            }
            if (fOpticalElement.get() == RomanOpticalElement.DARK) {
                fOpticalElement.set(null);
            }
        }

        // Engineering modes clear target, dithers, exposures, table, resultant, element and
        // repeat.
        if (isMomentumUnload() || isStationKeeping() || isGeneralEngineering()) {
            fObsTarget.set(RomanTarget.RomanTargetSelection.NONE);
            fRomanDither.setPrimaryDither(WfiDitherProvider.RomanPrimaryDither.NONE);
            fRomanDither.setSubpixelDither(WfiDitherProvider.RomanSubpixelDither.NONE);
            fExposuresPerDither.set(null);
            fMultiAccumTable.set(null);
            fResultant.set(null);
            fOpticalElement.set(null);
            repeat.set(null);
        }

        // Parallel observations never dither and take their counts from the min and max fields.
        if (isParallel()) {
            fRomanDither.setPrimaryDither(WfiDitherProvider.RomanPrimaryDither.NONE);
            fRomanDither.setSubpixelDither(WfiDitherProvider.RomanSubpixelDither.NONE);
            fExposuresPerDither.set(null);
        }

        fMultiAccumTable.setRequired(!isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());
        fMultiAccumTable.setEditable(!isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());

        fOpticalElement.setRequired(!isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());

        // Also editable whenever the current pattern is not legal, so the user can replace it.
        fMosaicPattern.setEditable((!isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering() && !isParallel()
                && (!calibrationSR.isPresent() || hasCalibrationLOLO()))
                || !fMosaicPattern.getLegalValues().contains(fMosaicPattern.get()));

        repeat.setEditable(!isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());

        final boolean hasLampState = calibrationSR.isPresent() && calibrationSR.get().hasLampState();
        if (hasLampState) {
            // Lamp states fix exposures per dither to the lamp exposure count, which keeps the LED
            // diagnostic quiet.
            fExposuresPerDither.set(calibrationSR.get().getNumLampStateExposures());
        }

        // Dark calibrations hide dither and element choices.
        final boolean showDither = calibrationSR.isEmpty() || !calibrationSR.get().isDark();

        fRomanDither.setEditable(showDither && !isParallel() && !isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());
        fOpticalElement.setEditable(showDither && !isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());
        fObsTarget.setEditable(!isNoneTargetRequired(calibrationSR));
        fExposuresPerDither.setEditable(!hasLampState && !isMomentumUnload() && !isStationKeeping() && !isGeneralEngineering());

        fMinParallelExposures.setRequired(isParallel());
        fMaxParallelExposures.setRequired(isParallel());
    }

    /**
     * Example: a table minimum of 3 with resultant 2 raises the warning; the final flag says
     * whether it should exist.
     */
    @CosiConstraint(priority = 10)
    private void belowMinResultants() {
        final RomanMultiAccumTable table = getMultiAccumTable();
        final MultiAccumResultant resultant = getResultant();
        // The messages dereference table, so they are made only when belowMinimum is true, which
        // guarantees a non-null table.
        final boolean belowMinimum = (table != null) && (resultant != null) && resultant.resultantNumber() < table.getMinResultants();
        DiagnosticManager.ensureDiagnostic(fResultant, "ResultantBelowMinimum", "", Severity.WARNING,
                belowMinimum ? String.format("Resultant below minimum recommended (%d) for selected MA table", table.getMinResultants()) : null,
                belowMinimum ? "Some MA table truncation points may result in undesirable effects in the data. The recommended minimum number of resultants for " +
                        table.getTableName() + " is " + table.getMinResultants() + '.' : null,
                belowMinimum);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckMinMaxExposures() {
        // Error only when both values are set and max < min; equal values pass.
        final boolean minMaxFailure = (getMinParallelExposures() != null) && (getMaxParallelExposures() != null) && (getMaxParallelExposures() < getMinParallelExposures());
        DiagnosticManager.ensureDiagnostic(fMaxParallelExposures, RomanDiagnosticText.MIN_MAX_ERROR, this, Severity.ERROR,
                minMaxFailure, MAX_EXPOSURES, MIN_EXPOSURES);
    }

    @CosiConstraint(priority = 20)
    private void cosiIllegalRequirements() {
        // The parallel flag is passed as the condition for reporting requirements illegal under
        // parallel.
        checkIllegalRequirements(RomanDiagnosticText.ILLEGAL_PARALLEL_REQUIREMENT, isParallel());
    }

    /**
     * RVE PROTOTYPE EXPOSURE SPECIFICS
     */

    /**
     * This class contains the specifics for a single exposure.
     */
    public static class PrototypeExposure {
        /**
         * Immutable record of one exposure's aperture, indices and offsets.
         */
        private final SiafEntry fAperture;
        private final int fTileIndex;
        private final int fExposureNum;
        private final int fGsAcqNum;
        private final int fDitherIndex;
        private final int fSubDitherIndex;
        private final Offset fMosaicOffset;
        private final Offset fDitherOffset;
        private final Offset fSubDitherOffset;

        private final Offset fTotalOffset;

        public PrototypeExposure(SiafEntry aperture, int tileIndex, int exposureNum, int gsAcqNum,
                                 int ditherIndex, int subDitherIndex, Offset tileOffset, Offset ditherOffset,
                                 Offset subDitherOffset) {
            fAperture = aperture;
            fMosaicOffset = tileOffset;
            fDitherOffset = ditherOffset;
            fSubDitherOffset = subDitherOffset;
            // Total offset is computed once from tile, dither and subpixel offsets.
            fTotalOffset = tileOffset.sum(ditherOffset, subDitherOffset);

            // GsAcq number must be at most 9 when assertions are enabled.
            assert gsAcqNum <= 9;
            fTileIndex = tileIndex;
            fExposureNum = exposureNum;
            fGsAcqNum = gsAcqNum;
            fDitherIndex = ditherIndex;
            fSubDitherIndex = subDitherIndex;
        }

        @Override
        public boolean equals(Object other) {
            // Equality compares the total offset alone, ignoring the indices and aperture.
            return (other instanceof PrototypeExposure)
                   && fTotalOffset.equals(((PrototypeExposure) other).fTotalOffset);
        }

        public int getTileIndex() {
            return fTileIndex;
        }

        public int getExposureIndex() {
            return fExposureNum;
        }

        public int getGsAcqIndex() {
            return fGsAcqNum;
        }

        public int getDitherIndex() {
            return fDitherIndex;
        }

        public int getSubDitherIndex() {
            return fSubDitherIndex;
        }

        public Coords getV2V3() {
            // Maps the total offset through the aperture's idlToVPrecise to give V2/V3
            // coordinates.
            return fAperture.idlToVPrecise(getTotalOffset().asPoint());
        }

        public Offset getDitherOffset() {
            return fDitherOffset;
        }

        public Offset getSubDitherOffset() {
            return fSubDitherOffset;
        }

        public Offset getTileOffset() {
            return fMosaicOffset;
        }

        public Offset getTotalOffset() {
            return fTotalOffset;
        }
    }
}
