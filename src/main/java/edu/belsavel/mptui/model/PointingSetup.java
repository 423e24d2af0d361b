/*
 * Holds the pointing options of a planner tab (pointing mode, nodding, fixed dithers, fixed
 * pointings and partial-completion limits) as constrained fields plus child elements, and turns
 * them into a PointingSpecification. The constructor ties the nod choices to the shared SlitSetup,
 * adds one locked zero dither offset and finishes constraint setup last. The methods marked as
 * constraints then keep editability, ranges and cleared values consistent as fields change.
 * updateFromContext copies a planner state's stored specification back into the fields and both
 * tables, and getSpecification reads them out again; dither offsets are direct children, while
 * fixed pointings live in a separate included container.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.planner.specification.PointingSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.PlannerTabFormBuilder;
import edu.belsavel.mptui.view.PointingSetupFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class PointingSetup extends MptUIModelImpl {

    /**
     * Field names passed to the field constructors below.
     */
    public static final String SHOULD_NOD = "Nod in slitlet";
    public static final String NUMBER_OF_NODS = "Number of Nods";
    public static final String FIXED_DITHERS = "Fixed Dithers";

    public static final String PARTIALLY_COMPLETED_PRIMARIES = "Partially Completed Primaries";
    public static final String MIN_PRIMARY_DITHER_POINTS = "Minimum Dither Points (Primaries)";
    public static final String PARTIALLY_COMPLETED_FILLERS = "Partially Completed Fillers";
    public static final String MIN_FILLER_DITHER_POINTS = "Minimum Dither Points (Fillers)";

    public static final String POINTING_MODE = "Pointing Mode";

    private final SlitSetup fSlitSetup;
    private final CosiBooleanField fShouldNod = new CosiBooleanField(this, SHOULD_NOD, false);
    private final CosiBooleanField fFixedDithers = new CosiBooleanField(this, FIXED_DITHERS, false);
    private final CosiTinaField<Integer> fNumberOfNods;
    private final CosiBooleanField fPartiallyCompletedPrimaries = new CosiBooleanField(this, PARTIALLY_COMPLETED_PRIMARIES, false);
    /**
     * The 1 to 99 range is only the starting range; cosiMinimumDitherPointsLimit replaces it with
     * bounds taken from the dither or pointing count.
     */
    private final CosiConstrainedInt fMinPrimaryDitherPoints = new CosiConstrainedInt(this, MIN_PRIMARY_DITHER_POINTS, false, 1, 99);
    private final CosiBooleanField fPartiallyCompletedFillers = new CosiBooleanField(this, PARTIALLY_COMPLETED_FILLERS, false);
    private final CosiConstrainedInt fMinFillerDitherPoints = new CosiConstrainedInt(this, MIN_FILLER_DITHER_POINTS, false, 1, 99);
    /**
     * Required field that starts at grid search and accepts every PointingMode value.
     */
    final CosiConstrainedSelection<PointingMode> fPointingMode =
            CosiConstrainedSelection
                    .<PointingMode>builder(this, POINTING_MODE, true)
                    .setInitialValue(PointingMode.GRID_SEARCH)
                    .setLegalValues(PointingMode.values())
                    .build();

    /**
     * Pointing modes of the form, mapped one to one onto the specification's modes by
     * getPointingModeForSpec; toString returns the display label.
     */
    public enum PointingMode {
        GRID_SEARCH("Grid Search"),
        FIXED_POINTING("Fixed Pointings"),
        MOS_FS("MOS + Fixed Slit");

        private final String fName;

        PointingMode(String pName) {
            fName = pName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    public static void registerTreeRulesAdapters() {
        TinaDocumentTreeNode.registerAdapter(PointingSetupTreeRules.class, PointingSetup.class);
    }

    /**
     * New dither offsets start at 5 in dispersion and 0 spatial, unlike the locked zero offset
     * made by addDefaultDitherOffset.
     */
    public final CreationAction<ShutterOffsetTde> fDitherOffsetCreationAction = new CreationAction<ShutterOffsetTde>(ShutterOffsetTde.class, this,
            "New Dither Offset", null,
            "Creates a new Dither Offset.") {
        @Override
        public ShutterOffsetTde makeInstance() {
            return new ShutterOffsetTde(5, 0);
        }
    };

    private final CreationAction<FixedPointingTDE> fFixedPointingFactory = new CreationAction<FixedPointingTDE>(FixedPointingTDE.class, "New Fixed Pointing", null, "") {
        @Override
        public FixedPointingTDE makeInstance() {
            return new FixedPointingTDE();
        }
    };

    /**
     * Fixed pointings are children of this container, not of PointingSetup, so counts from
     * getChildren(ShutterOffsetTde.class) never include them.
     */
    private final PlannerTabFormBuilder.IncludedElementContainer fFixedPointingContainer = new PlannerTabFormBuilder.IncludedElementContainer(fFixedPointingFactory);

    public PointingSetup(SlitSetup pSlitSetup) {
        add(fFixedPointingContainer, true);
        // fSlitSetup must be set before getDefaultNods runs, because that method reads its nod
        // options.
        fSlitSetup = pSlitSetup;
        var defaultNods = getDefaultNods();
        // buildAuto takes the legal values from fSlitSetup.nodOptions, so the choices follow the
        // slit setup; the initial string and the set below both use the largest option.
        fNumberOfNods = CosiConstrainedSelection.<Integer>builder(this, NUMBER_OF_NODS, false)
                .setInitialStringValue(defaultNods.toString())
                .buildAuto(fSlitSetup::nodOptions);
        fNumberOfNods.set(defaultNods);
        addDefaultDitherOffset();
        setProperties(new TinaField[]{fPointingMode, fShouldNod, fNumberOfNods, fFixedDithers, fPartiallyCompletedPrimaries, fMinPrimaryDitherPoints, fPartiallyCompletedFillers, fMinFillerDitherPoints});
        // Runs after every field is registered, so the constraints start on a fully built object.
        Cosi.completeInitialization(this, PointingSetup.class);
    }

    /**
     * Largest nod option, or 1 when the slit setup offers none; options [1, 2, 3] give 3.
     */
    private Integer getDefaultNods() {
        return fSlitSetup.nodOptions().stream().max(Integer::compare).orElse(1);
    }

    public SlitSetup getSlitSetup() {
        return fSlitSetup;
    }

    /**
     * Includes the zero offset added by the constructor or updateShutterTable, in child order.
     */
    public List<InstrumentModel.ShutterOffset> getFixedDitherOffsets() {
        return getChildren(ShutterOffsetTde.class).stream()
                .map(ShutterOffsetTde::getShutterOffset)
                .collect(Collectors.toList());
    }

    public PointingMode getPointingMode() {
        return fPointingMode.get();
    }

    /**
     * Fixed dithers are offered only in grid search mode; updateDithersAllowedForMosFsMode uses
     * this to force them off in other modes.
     */
    public boolean isFixedDitherAllowed() {
        return getPointingMode() == PointingMode.GRID_SEARCH;
    }

    public PlannerTabFormBuilder.IncludedElementContainer getFixedPointingContainer() {
        return fFixedPointingContainer;
    }

    public List<FixedPointingTDE> getFixedPointings() {
        return getFixedPointingContainer().getChildren(FixedPointingTDE.class);
    }

    public List<Coords> getFixedPointingsAsCoords() {
        return getFixedPointings().stream()
                .map(FixedPointingTDE::getAsCoords)
                .toList();
    }

    public boolean isFixedDither() {
        return fFixedDithers.get();
    }

    public boolean isMosFsMode() {
        return getPointingMode() == PointingMode.MOS_FS;
    }

    public boolean isFixedPointingMode() {
        return getPointingMode() == PointingMode.FIXED_POINTING;
    }

    public int getNumberOfFixedPointings() {
        return getFixedPointings().size();
    }

    public boolean isGridSearchMode() {
        return getPointingMode() == PointingMode.GRID_SEARCH;
    }

    /**
     * Returns 0 when no nod count is selected.
     */
    public int numberOfNods() {
        return Optional.ofNullable(fNumberOfNods.get()).orElse(0);
    }

    public PointingSpecification.DitherType getDitherType() {
        return fFixedDithers.get() ? PointingSpecification.DitherType.FIXED : PointingSpecification.DitherType.NONE;
    }

    private PointingSpecification.PointingMode getPointingModeForSpec(){
        return switch (getPointingMode()){
            case GRID_SEARCH -> PointingSpecification.PointingMode.GRID_SEARCH;
            case FIXED_POINTING -> PointingSpecification.PointingMode.FIXED_POINTING;
            case MOS_FS -> PointingSpecification.PointingMode.MOS_FS;
        };
    }

    public boolean isPartiallyCompletedPrimaries() {
        return fPartiallyCompletedPrimaries.get();
    }

    public boolean isPartiallyCompletedFillers() {
        return fPartiallyCompletedFillers.get();
    }

    public PointingSpecification getSpecification() {
        var ditherType = getDitherType();
        var fixedDitherOffsets = getFixedDitherOffsets();
        // When nodding, the chosen count is used, or the shutter count of the slitlet's first nod
        // pattern if none is chosen; when not nodding, the largest nod option is used, so options
        // [2, 3] with nodding off give 3.
        var nodCount = fShouldNod.get() ? Optional.ofNullable(fNumberOfNods.get()).orElse(fSlitSetup.getSlitlet().getNodPattern(0).getShutters().size()) : getDefaultNods();
        // The minimum dither point values may be null here, because the constraints clear them
        // while partial completion is off.
        return new PointingSpecification(getPointingModeForSpec(), nodCount, fShouldNod.get(), ditherType, fixedDitherOffsets, getFixedPointingsAsCoords(), isPartiallyCompletedPrimaries(), fMinPrimaryDitherPoints.get(), isPartiallyCompletedFillers(), fMinFillerDitherPoints.get());
    }

    public boolean doesNod() {
        return fShouldNod.get();
    }

    @Override
    public void updateFromContext(MptUIContext pContext) {
        // Editability is reset first, so it is applied even when the planner state holds no
        // specification.
        fShouldNod.setEditable(true);
        fFixedDithers.setEditable(isFixedDitherAllowed());
        PointingSpecification fPointingSpecification = pContext.getPlannerState().getPointingSpecification();

        if (fPointingSpecification != null) {
            // The mode is matched by the string form of the specification's mode.
            fPointingMode.setValueFromString(fPointingSpecification.getPointingMode().toString());
            fShouldNod.set(fPointingSpecification.getShouldNod());
            fFixedDithers.set(fPointingSpecification.getDitherType().equals(PointingSpecification.DitherType.FIXED));
            // A stored count of 0 is replaced by the largest nod option.
            fNumberOfNods.set(fPointingSpecification.getNumberOfNods() == 0 ? getDefaultNods() : fPointingSpecification.getNumberOfNods());
            // Both tables are rebuilt from scratch, and a null fixed-pointing list is treated as
            // empty.
            updateShutterTable(fPointingSpecification.getFixedDitherOffsets());
            updateFixedPointingsTable(fPointingSpecification.getFixedPointings() == null ? List.of() : fPointingSpecification.getFixedPointings());
            fPartiallyCompletedPrimaries.set(fPointingSpecification.isPartiallyCompletedPrimaries());
            fMinPrimaryDitherPoints.set(fPointingSpecification.getMinPrimaryDitherPoints());
            fPartiallyCompletedFillers.set(fPointingSpecification.isPartiallyCompletedFillers());
            fMinFillerDitherPoints.set(fPointingSpecification.getMinFillerDitherPoints());
        }
        setEditable(true);
    }

    @Override
    public void updateOnNullContext() {
        // Without a context the whole form becomes read-only, and the values stay as they are.
        setEditable(false);
    }

    /**
     * Registered in the static block as the Cloner adapter for FixedPointingTDE, so copies go
     * through the copy constructor.
     */
    public static class FixedPointingCloner extends AbstractTinaCloner<FixedPointingTDE> {

        @Override
        public FixedPointingTDE doClone(FixedPointingTDE pCopyMe) {
            return new FixedPointingTDE(pCopyMe);
        }
    }

    static {
        // Registers the form builder, the fixed-pointing cloner and the tree drop rules once, when
        // the class loads.
        FormFactory.registerFormBuilder(PointingSetup.class, new PointingSetupFormBuilder());
        TinaAdapterFactory.registerTinaAdapter(FixedPointingCloner.class, FixedPointingTDE.class, new Class[]{Cloner.class});
        registerTreeRulesAdapters();
    }

    private void addDefaultDitherOffset() {
        var element = new ShutterOffsetTde(0, 0);
        // The zero offset is locked against editing.
        element.setEditable(false);
        add(element, true);
    }

    /**
     * Offsets [(5, 0)] give the children (5, 0) and then an added locked (0, 0); offsets [(0, 0),
     * (5, 0)] keep that order and only lock the existing zero.
     */
    private void updateShutterTable(List<? extends InstrumentModel.ShutterOffset> pFixedDitherOffsets) {
        // Build a new list of offsets
        removeAll(ShutterOffsetTde.class);
        for (var dither : pFixedDitherOffsets) {
            add(new ShutterOffsetTde(dither.getDispersionOffset(), dither.getSpatialOffset()), true);
        }

        // Make sure that a zero offset is in there and non-editable.
        var zeroOffset = getChildren(ShutterOffsetTde.class).stream()
                .filter(offset -> offset.getShutterOffset().isZero())
                .findFirst()
                .orElse(null);
        if (zeroOffset == null) {
            addDefaultDitherOffset();
        } else {
            zeroOffset.setEditable(false);
        }
    }

    /**
     * Replaces every fixed pointing with one built from each coordinate pair, in list order.
     */
    private void updateFixedPointingsTable(List<Coords> pFixedPointingsOffsets) {
        getFixedPointingContainer().removeAll();
        for (var coords : pFixedPointingsOffsets) {
            getFixedPointingContainer().add(FixedPointingTDE.fromCoords(coords), true);
        }
    }

    @CosiConstraint
    private void cosiNumberOfShutters() {
        var nodOptions = fSlitSetup.nodOptions();
        // The nod count is required only while nodding, and editable only while nodding with more
        // than one option to pick from.
        fNumberOfNods.setRequired(doesNod());
        // Reset the value to the largest of the nod options
        fNumberOfNods.setValue(nodOptions.stream().max(Integer::compare).orElse(1));
        fNumberOfNods.setEditable(doesNod() && nodOptions.size() > 1);
    }

    /**
     * Both minimum-dither fields share the same bounds, which are both null unless fixed dithers
     * or fixed pointing mode is active. Each field is editable only while its partial-completion
     * flag is set and is cleared to null otherwise.
     */
    @CosiConstraint
    private void cosiMinimumDitherPointsLimit() {
        var lowerBound = getMinDithers();
        var upperBound = getMaxDithers();
        fMinPrimaryDitherPoints.setRange(lowerBound, upperBound);
        fMinPrimaryDitherPoints.setEditable(isPartiallyCompletedPrimaries());
        if (!isPartiallyCompletedPrimaries()) {
            fMinPrimaryDitherPoints.set(null);
        }
        fMinFillerDitherPoints.setRange(lowerBound, upperBound);
        fMinFillerDitherPoints.setEditable(isPartiallyCompletedFillers());
        if (!isPartiallyCompletedFillers()) {
            fMinFillerDitherPoints.set(null);
        }
    }

    private Integer getMinDithers() {
        return isFixedDither() || isFixedPointingMode() ? 1 : null;
    }

    /**
     * With fixed dithers, the zero offset plus two others gives 3; fixed dithers are checked
     * before fixed pointing mode, and the count never drops below 1.
     */
    private Integer getMaxDithers() {
        if (isFixedDither()) {
            return Math.max(1, getChildren(ShutterOffsetTde.class).size());
        } else if (isFixedPointingMode()) {
            // Counts the fixed pointings held in the fixed pointing container.
            return Math.max(1, getNumberOfFixedPointings());
        }
        return null;
    }

    @CosiConstraint
    private void updateDithersAllowedForMosFsMode() {
        // Outside grid search, fixed dithers are switched off and locked.
        if (!isFixedDitherAllowed()) {
            fFixedDithers.set(false);
        }
        fFixedDithers.setEditable(isFixedDitherAllowed());
    }

    @CosiConstraint(priority=20)
    private void limitPointingSprawl() {
        var tooFarApart = false;
        // Compares each pair of fixed pointings once (i < j): three pointings check (0,1), (0,2)
        // and (1,2), stopping at the first pair more than 1.8 arcmin apart. The container's error
        // diagnostic is raised when such a pair exists and cleared when none does, but only while
        // in fixed pointing mode.
        if (getPointingMode() == PointingMode.FIXED_POINTING && getFixedPointings() != null) {
            for (int i = 0 ; i < getFixedPointings().size() - 1 && !tooFarApart ; i++) {
                var origin = getFixedPointings().get(i).getAsCoords();
                for (int j = i + 1 ; j < getFixedPointings().size() && !tooFarApart ; j++) {
                    tooFarApart = origin.distanceTo(getFixedPointings().get(j).getAsCoords()).isGreaterThan(Angle.arcmins(1.8));
                }
            }
            DiagnosticManager.ensureDiagnostic(fFixedPointingContainer, "MSA_FIXED_POINTING_SPRAWL", "", Diagnostic.ERROR, "Pointings too far apart", "No pair of pointings can be separated by more than 1.8 arcmin.", tooFarApart);
        }
    }


    @CosiConstraint
    private void cosiClearPartiallyCompletedWhenSingleConfig() {
        // pcNotAllowed is true for grid search with fixed dithers and more than one offset (the
        // zero offset plus at least one other), or for fixed pointing mode with more than one
        // pointing.
        var pcNotAllowed = isGridSearchMode() && isFixedDither() && getFixedDitherOffsets().size() > 1 ||
                isFixedPointingMode() && getNumberOfFixedPointings() > 1;
        // Both flags are editable only when pcNotAllowed is true; otherwise both are cleared to
        // null below.
        fPartiallyCompletedPrimaries.setEditable(pcNotAllowed);
        fPartiallyCompletedFillers.setEditable(pcNotAllowed);
        if (!pcNotAllowed) {
            fPartiallyCompletedFillers.set(null);
            fPartiallyCompletedPrimaries.set(null);
        }
    }

    /**
     * One fixed pointing as RA and Dec fields; it is converted to Coords for the specification and
     * for the sprawl check.
     */
    public static class FixedPointingTDE extends AbstractTinaDocumentElement {

        private final TinaRaField fRA = new TinaRaField(this, "RA", 5, true);
        private final TinaDecField fDec = new TinaDecField(this, "Dec", 3, true);

        public FixedPointingTDE() {
            setProperties(new TinaField[]{fRA, fDec});
            Cosi.completeInitialization(this, FixedPointingTDE.class);
        }

        /**
         * Each angle is copied through its degree value into a new Angle, and nulls stay null, so
         * the copy shares no Angle objects with the source.
         */
        public FixedPointingTDE(FixedPointingTDE pFixedPointingTde) {
            setProperties(new TinaField[]{fRA, fDec});
            fRA.set(pFixedPointingTde.fRA.get() == null ? null : new Angle(pFixedPointingTde.fRA.get().inDegrees(), AngleUnits.DEGREES));
            fDec.set(pFixedPointingTde.fDec.get() == null ? null : new Angle(pFixedPointingTde.fDec.get().inDegrees(), AngleUnits.DEGREES));
            Cosi.completeInitialization(this, FixedPointingTDE.class);
        }

        @Override
        public String getTypeName() {
            return "Fixed Position";
        }

        @Override
        public Element getDomElement() {
            throw new UnsupportedOperationException();
        }

        /**
         * An unset RA or Dec yields Coords.ZERO, so an incomplete pointing still enters the
         * specification and the sprawl check, at the origin.
         */
        private Coords getAsCoords() {
            if (fRA.get() == null || fDec.get() == null) {
                return Coords.ZERO;
            }
            return new Coords(fRA.get(), fDec.get());
        }

        /**
         * Used by updateFixedPointingsTable to rebuild the table from specification coordinates.
         */
        static FixedPointingTDE fromCoords(Coords pCoords) {
            var tde = new FixedPointingTDE();
            tde.fRA.set(Angle.degrees(pCoords.ra().inDegrees()));
            tde.fDec.set(Angle.degrees(pCoords.dec().inDegrees()));
            return tde;
        }
    }

}
