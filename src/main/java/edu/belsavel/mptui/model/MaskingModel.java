/*
 * Holds the masking settings of an MSA plan: selectable limit masks for primaries and fillers, the
 * No Gaps, No Red Cutoff and No Blue Cutoff flags for each, and the resulting per-shutter
 * availability. Selecting a context loads a MaskingSpecification into these fields, the import
 * action adds configurations as selectable masks, and getSpecification writes the fields back out.
 * Two constraint methods recompute the primary and filler availability masks from the selected
 * grating/filters, the flags and the limit mask, then store the counts that drive the low-shutter
 * diagnostics. Masks round-trip through a compact string of the shutter indices where availability
 * toggles.
 */
package edu.belsavel.mptui.model;

import static edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation.getUniverseStream;
import static edu.belsavel.libmpt.configuration.ShutterState.STUCK_CLOSED;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static edu.belsavel.util.diagnostics.Severity.WARNING;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Configuration.ModifiableConfiguration;
import edu.belsavel.libmpt.configuration.ConfigurationMask;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.planner.specification.MaskSpecification;
import edu.belsavel.libmpt.planner.specification.MaskingSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.ExportConfigurationAction;
import edu.belsavel.mptui.view.ImportConfigurationsAction;
import edu.belsavel.mptui.view.MaskingModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.Action;

/**
 * Implements Consumer to receive the mask configurations loaded by the import action.
 */
public class MaskingModel extends MptUIModelImpl implements Consumer<Collection<ModifiableConfiguration>> {

    static {
        // Registers the form builder when the class is initialized, so forms for this model are
        // built by MaskingModelFormBuilder.
        FormFactory.registerFormBuilder(MaskingModel.class, new MaskingModelFormBuilder());
    }

    public static final String PRIMARY = "Primary";
    public static final String FILLER = "Filler";
    public static final String MASK = "Mask";

    public static final String NO_GAPS = "No Gaps";
    public static final String NO_RED_CUTOFF = "No Red Cutoff";
    public static final String NO_BLUE_CUTOFF = "No Blue Cutoff";

    /**
     * Field names join the flag label to the role with no separator, e.g. "No GapsPrimary".
     */
    public static final String NO_GAPS_PRIMARY = NO_GAPS + PRIMARY;
    public static final String NO_RED_CUTOFF_PRIMARY = NO_RED_CUTOFF + PRIMARY;
    public static final String NO_BLUE_CUTOFF_PRIMARY = NO_BLUE_CUTOFF + PRIMARY;

    public static final String NO_GAPS_FILLER = NO_GAPS + FILLER;
    public static final String NO_RED_CUTOFF_FILLER = NO_RED_CUTOFF + FILLER;
    public static final String NO_BLUE_CUTOFF_FILLER = NO_BLUE_CUTOFF + FILLER;

    public static final String AVAILABLE_SHUTTERS = "Available Shutters";
    public static final String AVAILABLE_PRIMARY_SHUTTERS = "Available Primary Shutters";
    public static final String AVAILABLE_FILLER_SHUTTERS = "Available Filler Shutters";

    private static final JwstPrdManager<Configuration> PRD = JwstPrdManager.getInstance();
    /**
     * Read once at class initialization and shared by every instance; it seeds both availability
     * masks, is the base for masks built from specifications and is the source of the stuck-closed
     * filter in the counts.
     */
    static final Configuration CURRENT_MSA_STATE = PRD.getCurrentMsaShutterConfiguration();

    /**
     * Selectable masks keyed by name; a later mask with the same name replaces the earlier entry.
     * Both selections below offer the map's values as their choices.
     */
    private final CosiMap<String, PlanningMask> fMasks = CosiMap.hashMap();
    private final AutoConstrainedSelection<PlanningMask> fPrimariesMask = CosiConstrainedSelection.builder(this, PRIMARY, false).buildAuto(fMasks::values);
    private final AutoConstrainedSelection<PlanningMask> fFillersMask = CosiConstrainedSelection.builder(this, FILLER, false).buildAuto(fMasks::values);

    private final CosiBooleanField fNoGapPrimary = new CosiBooleanField(this, NO_GAPS_PRIMARY, false);
    private final CosiBooleanField fNoRedCutoffPrimary = new CosiBooleanField(this, NO_RED_CUTOFF_PRIMARY, false);
    private final CosiBooleanField fNoBlueCutoffPrimary = new CosiBooleanField(this, NO_BLUE_CUTOFF_PRIMARY, false);

    private final CosiBooleanField fNoGapFiller = new CosiBooleanField(this, NO_GAPS_FILLER, false);
    private final CosiBooleanField fNoRedCutoffFiller = new CosiBooleanField(this, NO_RED_CUTOFF_FILLER, false);
    private final CosiBooleanField fNoBlueCutoffFiller = new CosiBooleanField(this, NO_BLUE_CUTOFF_FILLER, false);

    private final CosiConstrainedInt fAvailablePrimaryShutters = new CosiConstrainedInt(this, AVAILABLE_PRIMARY_SHUTTERS, false, null, null);
    private final CosiConstrainedInt fAvailableFillerShutters = new CosiConstrainedInt(this, AVAILABLE_FILLER_SHUTTERS, false, null, null);

    private final GratingFilterModel fGratingFilterModel;

    /**
     * Computed availability results, rewritten by the constraint methods; these are distinct from
     * the user-selected limit masks held in fPrimariesMask and fFillersMask.
     */
    private final PlanningMask fPrimaryMask = new PlanningMask(CURRENT_MSA_STATE, PlanningMask.PRIMARIES_MASK_NAME);
    private final PlanningMask fFillerMask = new PlanningMask(CURRENT_MSA_STATE, PlanningMask.FILLERS_MASK_NAME);

    private final Action fImportMask = new ImportConfigurationsAction("Import Mask", this, false);
    /**
     * A method reference is passed, so the configuration is built from the mask's state at the
     * moment the reference is invoked, not at construction.
     */
    private final Action fExportPrimaryMask = new ExportConfigurationAction("Export Mask", fPrimaryMask::toConfiguration);
    private final Action fExportFillerMask = new ExportConfigurationAction("Export Mask", fFillerMask::toConfiguration);

    public MaskingModel(GratingFilterModel gratingFilterModel) {
        fGratingFilterModel = gratingFilterModel;
        setProperties(new TinaField[]{
                fPrimariesMask,
                fFillersMask,
                fNoGapPrimary,
                fNoRedCutoffPrimary,
                fNoBlueCutoffPrimary,
                fNoGapFiller,
                fNoRedCutoffFiller,
                fNoBlueCutoffFiller,
                fAvailablePrimaryShutters,
                fAvailableFillerShutters});
        // The counts are computed by the constraints, so the user cannot edit them.
        fAvailablePrimaryShutters.setEditable(false);
        fAvailableFillerShutters.setEditable(false);
        Cosi.completeInitialization(this, MaskingModel.class);
    }

    public boolean noGapPrimary() {
        return fNoGapPrimary.get();
    }

    public boolean noRedCutoffPrimary() {
        return fNoRedCutoffPrimary.get();
    }

    public boolean noBlueCutoffPrimary() {
        return fNoBlueCutoffPrimary.get();
    }

    public boolean noGapFiller() {
        return fNoGapFiller.get();
    }

    public boolean noRedCutoffFiller() {
        return fNoRedCutoffFiller.get();
    }

    public boolean noBlueCutoffFiller() {
        return fNoBlueCutoffFiller.get();
    }

    public Integer getAvailablePrimaryShutters() {
        return fAvailablePrimaryShutters.get();
    }

    public Integer getAvailableFillerShutters() {
        return fAvailableFillerShutters.get();
    }

    public PlanningMask getPrimaryMask() {
        return fPrimaryMask;
    }

    public PlanningMask getFillerMask() {
        return fFillerMask;
    }

    public Action getImportMaskAction() {
        return fImportMask;
    }

    public Action getExportPrimaryMaskAction() {
        return fExportPrimaryMask;
    }

    public Action getExportFillerMaskAction() {
        return fExportFillerMask;
    }

    /**
     * Wraps each configuration as a mask named after it and adds it to the map. Because reduce
     * walks the whole stream, peek stores every mask while only the first is kept. That first mask
     * becomes both the primary and the filler limit, e.g. importing A then B selects A for both.
     * An empty collection adds nothing and leaves both selections as they were.
     */
    @Override
    public void accept(Collection<ModifiableConfiguration> configurations) {
        // Add the loaded masks and use the first one as the current primary and filler mask
        configurations.stream()
                .map(configuration -> new PlanningMask(configuration, configuration.getName()))
                .peek(mask -> fMasks.put(mask.getName(), mask))
                .reduce((first, next) -> first)
                .ifPresent(mask -> {
                    fPrimariesMask.setValue(mask);
                    fFillersMask.setValue(mask);
                });
    }

    /**
     * Without a context, importing and editing are disabled; the field values are left as they
     * were.
     */
    @Override
    public void updateOnNullContext() {
        fImportMask.setEnabled(false);
        setEditable(false);
    }

    @Override
    public void updateFromContext(MptUIContext context) {
        // Load the masking specification from the PlannerState, if it exists
        MaskingSpecification maskSpecification = context.getPlannerState().getMaskingSpecification();

        // With no specification, the mask selections and flags keep their previous values, yet
        // importing and editing are still enabled below.
        if (maskSpecification != null) {
            // Update the mask map for any new mask specifications and set the current primary and filler masks
            updateMaskFromSpecification(fPrimariesMask, maskSpecification.getPrimaryMask());
            updateMaskFromSpecification(fFillersMask, maskSpecification.getFillerMask());

            fNoGapPrimary.set(maskSpecification.getNoGapPrimary());
            fNoRedCutoffPrimary.set(maskSpecification.getNoRedCutoffPrimary());
            fNoBlueCutoffPrimary.set(maskSpecification.getNoBlueCutoffPrimary());

            fNoGapFiller.set(maskSpecification.getNoGapFiller());
            fNoRedCutoffFiller.set(maskSpecification.getNoRedCutoffFiller());
            fNoBlueCutoffFiller.set(maskSpecification.getNoBlueCutoffFiller());
        }
        fImportMask.setEnabled(true);
        setEditable(true);
    }

    /**
     * A non-null specification becomes a mask that is added to the map and selected. A null one
     * clears the selection, but earlier masks stay in the map as choices.
     */
    private void updateMaskFromSpecification(AutoConstrainedSelection<PlanningMask> mask, MaskSpecification specification) {
        Optional.ofNullable(specification).map(PlanningMask::new).ifPresentOrElse(newMask -> {
            fMasks.put(newMask.getName(), newMask);
            mask.setValue(newMask);
        }, () -> {mask.setValue(null);});
    }

    /**
     * Builds the specification from the six flags, then attaches the primary and filler masks only
     * when a selection exists, so an unselected limit leaves that mask unset.
     */
    public MaskingSpecification getSpecification() {
        MaskingSpecification specification = new MaskingSpecification(noGapPrimary(), noRedCutoffPrimary(), noBlueCutoffPrimary(),
                noGapFiller(), noRedCutoffFiller(), noBlueCutoffFiller());

        Optional.ofNullable(fPrimariesMask.get())
                .map(PlanningMask::getMaskSpecification)
                .ifPresent(specification::setPrimaryMask);
        Optional.ofNullable(fFillersMask.get())
                .map(PlanningMask::getMaskSpecification)
                .ifPresent(specification::setFillerMask);

        return specification;
    }

    /**
     * Judges one shutter under one grating/filter using four detector wavelength entries. Per the
     * checks below, a negative entry means none: index 0 is the blue cutoff, 1 and 2 the gap, and
     * 3 the red cutoff. Each true flag rejects a shutter whose matching entry is present; e.g.
     * with noBlueCutoffAllowed true and wavelengths[0] = 0.9, blueCutoff is false and the shutter
     * is unavailable. A first entry of -5 rejects the shutter whatever the flags are.
     */
    private boolean isAvailable(InstrumentModel.ShutterIndex index,
                                GratingFilter filter,
                                boolean noGapsAllowed,
                                boolean noRedCutoffAllowed,
                                boolean noBlueCutoffAllowed) {
        float[] wavelengths = PRD.getDetectorWavelengths(filter.toString(), index);

        // Check if there is no blue cutoff or if blue cutoffs are allowed
        boolean blueCutoff = wavelengths[0] < 0 || !noBlueCutoffAllowed;

        // Check if there are no gap wavelengths or if gaps are allowed
        boolean gap = (wavelengths[1] < 0 && wavelengths[2] < 0) || !noGapsAllowed;

        // Check if there is no red cutoff or if red cutoffs are allowed
        boolean redCutoff = wavelengths[3] < 0 || !noRedCutoffAllowed;

        return wavelengths[0] != -5 && blueCutoff && gap && redCutoff;
    }

    /**
     * Recomputes every shutter of the universe into fPrimaryMask, then counts the shutters that
     * are available and not stuck closed in the current MSA state. A stuck-closed shutter can be
     * marked available but is never counted. With no grating/filter selected, allMatch is true for
     * the empty list, so every shutter inside the limit mask, or every shutter when there is no
     * limit, is available.
     */
    @CosiConstraint
    private void cosiUpdatePrimaryMask() {
        boolean noGap = noGapPrimary();
        boolean noRedCutoff = noRedCutoffPrimary();
        boolean noBlueCutoff = noBlueCutoffPrimary();
        List<GratingFilter> gratingFilters = fGratingFilterModel.getSelected();
        PlanningMask mask = fPrimariesMask.get();

        // Update the availability of each shutter based on the current grating/filter selections, No Gap/No Cutoff settings, and primary mask limit
        getUniverseStream()
                .forEach(shutter -> updateMask(fPrimaryMask, shutter, mask, gratingFilters, noGap, noRedCutoff, noBlueCutoff));

        long availablePrimaryShutters = getUniverseStream()
                .filter(shutter -> CURRENT_MSA_STATE.getShutterState(shutter) != STUCK_CLOSED)
                .filter(fPrimaryMask::isAvailable)
                .count();

        fAvailablePrimaryShutters.set((int)availablePrimaryShutters);
    }

    /**
     * Performs the same computation as the primary constraint, using the filler flags, the filler
     * limit selection and fFillerMask.
     */
    @CosiConstraint
    private void cosiUpdateFillerMask() {
        boolean noGap = noGapFiller();
        boolean noRedCutoff = noRedCutoffFiller();
        boolean noBlueCutoff = noBlueCutoffFiller();
        List<GratingFilter> gratingFilters = fGratingFilterModel.getSelected();
        PlanningMask mask = fFillersMask.get();

        // Update the availability of each shutter based on the current grating/filter selections, No Gap/No Cutoff settings, and filler mask limit
        getUniverseStream()
                .forEach(shutter -> updateMask(fFillerMask, shutter, mask, gratingFilters, noGap, noRedCutoff, noBlueCutoff));

        // Update the filler shutter availability
        long availableFillerShutters = getUniverseStream()
                .filter(shutter -> CURRENT_MSA_STATE.getShutterState(shutter) != STUCK_CLOSED)
                .filter(fFillerMask::isAvailable)
                .count();

        fAvailableFillerShutters.set((int)availableFillerShutters);
    }

    /**
     * A null maskLimit means no limit. The limit is checked first, so the wavelength lookups run
     * only for shutters inside it, and allMatch stops at the first filter that rejects the
     * shutter.
     */
    private void updateMask(PlanningMask availabilityMask,
                            ShutterIndex shutter,
                            PlanningMask maskLimit,
                            List<GratingFilter> gratingFilters,
                            boolean noGap,
                            boolean noRedCutoff,
                            boolean noBlueCutoff) {
        // Mark a shutter as available if no filter configuration results in masked wavelengths and the shutter is in the mask limit, if present
        boolean available = (maskLimit == null || maskLimit.isAvailable(shutter)) && gratingFilters.stream()
                .allMatch(filter -> isAvailable(shutter, filter, noGap, noRedCutoff, noBlueCutoff));

        availabilityMask.setAvailable(shutter, available);
    }

    /**
     * The last argument of each call is the condition: the count is present and below 100. A
     * primary count of 0 selects ERROR and any other count selects WARNING, while the filler
     * diagnostic always uses WARNING.
     */
    @CosiConstraint(priority = 20)
    private void cosiMaskingDiagnostic() {
        // Notify the user if fewer than 100 primary and filler shutters are available
        DiagnosticManager.ensureDiagnostic(fAvailablePrimaryShutters,
                this,
                this,
                getAvailablePrimaryShutters() == 0 ? ERROR : WARNING,
                "Few primary shutters are available",
                null,
                getAvailablePrimaryShutters() != null && getAvailablePrimaryShutters() < 100);
        DiagnosticManager.ensureDiagnostic(fAvailableFillerShutters,
                this,
                this,
                WARNING,
                "Few filler shutters are available",
                null,
                getAvailableFillerShutters() != null && getAvailableFillerShutters() < 100);
    }

    /**
     * A ConfigurationMask with a display name, used both as a selectable limit mask and as a
     * computed availability result. toString returns the name, so selections list masks by name.
     */
    private static class PlanningMask extends ConfigurationMask {
        public static final String PRIMARIES_MASK_NAME = "Primaries Mask";
        public static final String FILLERS_MASK_NAME = "Fillers Mask";

        private final String fName;

        /**
         * Marks each shutter available exactly when its state in the given configuration is
         * planned open, so an imported configuration limits planning to its open shutters.
         */
        private PlanningMask(Configuration configuration, String name) {
            super(configuration);
            fName = name;
            // Generate the availability mask from the planned open shutters of the specified Configuration
            getUniverseStream().forEach(shutter -> setAvailable(shutter, configuration.getShutterState(shutter).isPlannedOpen()));
        }

        /**
         * Starts from an ArrayConfiguration built from the current MSA state, then sets every
         * shutter from the toggle string.
         */
        private PlanningMask(MaskSpecification maskSpecification) {
            // Generate the availability mask from the mask string of the specified MaskSpecification
            super(new ArrayConfiguration(CURRENT_MSA_STATE));
            updateFromSpecification(maskSpecification);
            fName = maskSpecification.getName();
        }

        public String getName() {
            return fName;
        }

        private void setAvailable(ShutterIndex shutter, boolean available) {
            fMaskStatus.set(shutter, available ? Mask.MaskStatus.AVAILABLE : Mask.MaskStatus.MASKED);
        }

        /**
         * Example over indices 0..9 with 3, 4 and 5 masked: the run toggles at 3 and again at 6,
         * giving "A:3:6", while an all-available mask gives just "A". The universe's iteration
         * order defines the toggles, and updateFromSpecification replays them in that same order.
         */
        private MaskSpecification getMaskSpecification() {
            // Show the changes in shutter availability as a mapping the first available (non-masked) shutter 'A' followed by a colon-separated list of the
            // indices for the changes from available to masked and back
            StringBuilder maskStringBuilder = new StringBuilder("A");
            boolean prevAvailable = true;
            for (MsaLocation index : (Iterable<MsaLocation>) (Iterable) MsaLocation.getUniverseIterator()) {
                if (prevAvailable && !isAvailable(index)) {
                    maskStringBuilder.append(':').append(index.index());
                    prevAvailable = false;
                } else if (!prevAvailable && isAvailable(index)) {
                    maskStringBuilder.append(':').append(index.index());
                    prevAvailable = true;
                }
            }

            return new MaskSpecification(getName(), maskStringBuilder.toString());
        }

        /**
         * Skips the first two characters, the "A" and the first colon, so "A:3:6" yields [3, 6]
         * and "A" yields none. Toggles are matched strictly in order, because each is compared
         * only after the previous one has matched, so indices must appear in universe iteration
         * order. A non-numeric part makes parseInt throw NumberFormatException.
         */
        private void updateFromSpecification(MaskSpecification maskSpecification) {
            // Parse the list of indices where the availability toggles, starting with all shutters available
            String mask = maskSpecification.getMask();
            String[] changes = mask.length() > 2 ? mask.substring(2).split(":") : new String[0];
            int[] changeIndices = Arrays.stream(changes)
                    .mapToInt(Integer::parseInt)
                    .toArray();

            int i = 0;
            boolean prevAvailable = true;
            for (MsaLocation index : (Iterable<MsaLocation>) (Iterable) MsaLocation.getUniverseIterator()) {
                if (i < changeIndices.length && index.index() == changeIndices[i]) {
                    i++;
                    prevAvailable = !prevAvailable;
                }
                setAvailable(index, prevAvailable);
            }
        }

        /**
         * Builds a new configuration sized to the current MSA shutter count and named after the
         * mask, with each available shutter set OPEN. Other shutters keep whatever state the new
         * configuration starts with.
         */
        private ModifiableConfiguration toConfiguration() {
            ModifiableConfiguration configuration = new ArrayConfiguration("-1", CURRENT_MSA_STATE.shutters().shutterCount());
            configuration.setName(getName());
            getUniverseStream()
                    .filter(this::isAvailable)
                    .forEach(shutter -> configuration.setShutterState(shutter, ShutterState.OPEN));
            return configuration;
        }

        @Override
        public String toString() {
            return fName;
        }
    }
}
