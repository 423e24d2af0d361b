/*
 * Loads, filters and tracks the pure parallel slots offered for an approved pure-parallel JWST
 * proposal, and checks how many science instruments each prime visit would use. Slots come from a
 * PureParallelSlotsIO object, either directly in batch mode or on a background thread. Once that
 * object reports it has loaded, the instrument and range fields below reduce the slots into a
 * per-instrument filtered map, which is then flattened into one merged list. Slots already placed
 * in child slot groups are gathered into a selected list, and the filter reads that list to leave
 * them out. The Cosi constraint methods rebuild these derived collections from scratch on each
 * run.
 */
package edu.belsavel.jwst.apt.model;

import static edu.belsavel.util.diagnostics.DiagnosticManager.ensureDiagnostic;
import static edu.belsavel.util.diagnostics.Severity.ERROR;
import static java.util.Collections.unmodifiableList;
import static java.util.Collections.unmodifiableMap;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.jwst.apt.io.PureParallelSlotsIO;
import edu.belsavel.jwst.apt.io.PureParallelSlotsIO.Status;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.PureParallelSlotsSelectionFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class PureParallelSlots extends AbstractTinaDocumentElement {

    /**
     * Read once when the class loads; used both as the limit in checkNumberOfSIsUsed and inside
     * its error text.
     */
    private static final int MAX_NUMBER_OF_SIS = PrdManager.getInstance().getMaxNumberOfParallelInstruments();
    /**
     * Legal values for both instrument selections; the filter compares the IO map's instrument
     * keys against these names.
     */
    private static final String[] PARALLEL_INSTRUMENTS = new String[]{
            NirSpecInstrument.getInstance().getName(),
            NirCamInstrument.getInstance().getName(),
            MiriInstrument.getInstance().getName(),
            NirissInstrument.getInstance().getName()};

    public static final String MIN_DURATION = "Minimum Duration (secs)";
    public static final String MAX_DURATION = "Maximum Duration (secs)";
    public static final String MIN_RA = "Minimum RA (deg)";
    public static final String MAX_RA = "Maximum RA (deg)";
    public static final String MIN_DEC = "Minimum Dec (deg)";
    public static final String MAX_DEC = "Maximum Dec (deg)";
    public static final String MIN_LAT = "Minimum Latitude (deg)";
    public static final String MAX_LAT = "Maximum Latitude (deg)";
    public static final String FIRST_INSTRUMENT = "First Instrument";
    public static final String SECOND_INSTRUMENT = "Second Instrument";

    static {
        // Load Icon
        ImageIcon icon = null;
        try {
            icon = new ImageIcon(PureParallelSlots.class.getResource("/resources/images/PureParallelSlotIcon.png"));
        } catch (Exception e) {
            // The icon stays null if it cannot be loaded
        }
        ICON = icon;

        // Register form builders for this class
        FormFactory.registerFormBuilder(PureParallelSlots.class, new PureParallelSlotsSelectionFormBuilder());
    }

    /**
     * Assigned in the static block above, which Java allows before the declaration because the
     * block only writes to it. The field has no initializer, so the block's value stays; adding "=
     * null" here would overwrite the icon after the block runs.
     */
    public static ImageIcon ICON;

    /**
     * Durations have a lower limit of 0 and no upper limit, so an unset maximum falls back to
     * Double.MAX_VALUE in shouldInclude.
     */
    private final CosiConstrainedInt fMinDur = new CosiConstrainedInt(this, MIN_DURATION, false, 0, null);
    private final CosiConstrainedInt fMaxDur = new CosiConstrainedInt(this, MAX_DURATION, false, 0, null);
    /**
     * The 0 to 360 limits also serve as the defaults shouldInclude uses when an RA bound is unset.
     */
    private final CosiConstrainedDouble fMinRA = new CosiConstrainedDouble(this, MIN_RA, false, 0.0, 360.0);
    private final CosiConstrainedDouble fMaxRA = new CosiConstrainedDouble(this, MAX_RA, false, 0.0, 360.0);
    /**
     * Dec and latitude are limited to -90 to 90, and those limits are likewise the defaults for
     * unset bounds.
     */
    private final CosiConstrainedDouble fMinDec = new CosiConstrainedDouble(this, MIN_DEC, false, -90.0, 90.0);
    private final CosiConstrainedDouble fMaxDec = new CosiConstrainedDouble(this, MAX_DEC, false, -90.0, 90.0);
    private final CosiConstrainedDouble fMinLat = new CosiConstrainedDouble(this, MIN_LAT, false, -90.0, 90.0);
    private final CosiConstrainedDouble fMaxLat = new CosiConstrainedDouble(this, MAX_LAT, false, -90.0, 90.0);

    // ---------- FILTERS --------------
    private final CosiConstrainedSelection<String> fFirstInstrument =
            CosiConstrainedSelection.<String>builder(this, FIRST_INSTRUMENT, false).setLegalValues(PARALLEL_INSTRUMENTS).build();
    /**
     * Both selections act as exclusions: any instrument key equal to either one gets an empty
     * filtered set. A null selection excludes nothing.
     */
    private final CosiConstrainedSelection<String> fSecondInstrument =
            CosiConstrainedSelection.<String>builder(this, SECOND_INSTRUMENT, false).setLegalValues(PARALLEL_INSTRUMENTS).build();

    /**
     * Maps an instrument name to its filtered slots. The sets are tree sets ordered by toString,
     * so two slots with equal toString text are kept only once.
     */
    private final CosiMap<String, CosiSet<PureParallelSlot>> fFilteredPureParallelSlots = CosiMap.hashMap("Filtered Pure Parallel Slots");
    /**
     * Flattened union of every filtered set, rebuilt by cosiMergeFilteredSlots.
     */
    private final CosiList<PureParallelSlot> fMergedPureParallelSlots = CosiList.arrayList("Merged Pure Parallel Slots");
    /**
     * Every slot held by any child group. The filter uses it to hide slots already chosen, and
     * getSelectedPrimeVisits reads it.
     */
    private final CosiList<PureParallelSlot> fSelectedPureParallelSlots = CosiList.arrayList("Selected Pure Parallel Slots");
    /**
     * Keyed by visit_id, not by PrimeVisit, so the lookup depends only on the visit identifier
     * string.
     */
    private final CosiMap<String, CosiList<PureParallelSlotGroup>> fPrimeVisitToSlotGroups = CosiMap.hashMap("Prime visit to Slot Groups");
    /**
     * Holds the load status and the loaded slots. In interactive mode it is written from the
     * background executor thread.
     */
    private final PureParallelSlotsIO fPureParallelSlotsIO = new PureParallelSlotsIO();

    public PureParallelSlots() {
        setProperties(new TinaField[]{fFirstInstrument, fSecondInstrument, fMinDur, fMaxDur, fMinRA, fMaxRA, fMinDec, fMaxDec, fMinLat, fMaxLat});
        Cosi.completeInitialization(this, PureParallelSlots.class);
    }

    @Override
    public String getTypeName() {
        return "Pure Parallel Slots";
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    public String toString() {
        return "Pure Parallel Slots";
    }


    /**
     * The wrapper blocks changes to the map itself, but the inner sets are returned as they are,
     * and later rebuilds show through the view.
     */
    public Map<String, Set<PureParallelSlot>> getFilteredParallelSlots() {
        return unmodifiableMap(fFilteredPureParallelSlots);
    }

    public List<PureParallelSlot> getMergedParallelSlots() {
        return unmodifiableList(fMergedPureParallelSlots);
    }

    public List<PureParallelSlotGroup> getParallelSlotGroups() {
        return getChildren(PureParallelSlotGroup.class);
    }

    /**
     * Duplicates among the visits of the selected slots collapse in the returned set.
     */
    public Set<PrimeVisit> getSelectedPrimeVisits() {
        return fSelectedPureParallelSlots.stream().map(s -> s.visit).collect(toSet());
    }

    /**
     * The group is marked embedded and attached before the add edit is recorded, so the edit
     * refers to a group that is already in place.
     */
    public void addSlotGroup(PureParallelSlotGroup group) {
        group.setEmbedded(true);
        add(group, true);
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(group));
    }

    /**
     * The remove edit is recorded while the group is still attached, before remove() detaches it.
     */
    public void removeSlotGroup(PureParallelSlotGroup group) {
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(group));
        remove(group);
    }

    /**
     * Null means "no bound" in shouldInclude. For the instruments, null means no exclusion,
     * because instrument.equals(null) is false.
     */
    public void clearFilters() {
        fFirstInstrument.set(null);
        fSecondInstrument.set(null);
        fMinRA.set(null);
        fMaxRA.set(null);
        fMinDec.set(null);
        fMaxDec.set(null);
        fMinLat.set(null);
        fMaxLat.set(null);
        fMinDur.set(null);
        fMaxDur.set(null);
    }

    /**
     * Throws ClassCastException if the owning document is not a JwstProposalSpecification, and
     * returns null if there is no document.
     */
    private JwstProposalSpecification getProposal() {
        return (JwstProposalSpecification)getTinaDocument();
    }

    public String getFirstInstrumentAsString() {
        return fFirstInstrument.get();
    }

    public void setFirstInstrument(String firstInstrument) {
        fFirstInstrument.set(firstInstrument);
    }

    public String getSecondInstrumentAsString() {
        return fSecondInstrument.get();
    }

    public void setSecondInstrument(String secondInstrument) {
        fSecondInstrument.set(secondInstrument);
    }

    public Double getMinRA() {
        return fMinRA.get();
    }

    public void setMinRA(Double minRA) {
        fMinRA.set(minRA);
    }

    public Double getMaxRA() {
        return fMaxRA.get();
    }

    public void setMaxRA(Double maxRA) {
        fMaxRA.set(maxRA);
    }

    public Double getMinDec() {
        return fMinDec.get();
    }

    public void setMinDec(Double minDec) {
        fMinDec.set(minDec);
    }

    public Double getMaxDec() {
        return fMaxDec.get();
    }

    public void setMaxDec(Double maxDec) {
        fMaxDec.set(maxDec);
    }

    public Double getMinLat() {
        return fMinLat.get();
    }

    public void setMinLat(Double minLat) {
        fMinLat.set(minLat);
    }

    public Double getMaxLat() {
        return fMaxLat.get();
    }

    public void setMaxLat(Double maxLat) {
        fMaxLat.set(maxLat);
    }

    public Integer getMinDur() {
        return fMinDur.get();
    }

    public void setMinDur(Integer minDur) {
        fMinDur.set(minDur);
    }

    public Integer getMaxDur() {
        return fMaxDur.get();
    }

    public void setMaxDur(Integer maxDur) {
        fMaxDur.set(maxDur);
    }

    public boolean hasLoaded() {
        return fPureParallelSlotsIO.hasLoaded();
    }

    public Status getLoadStatus() {
        return fPureParallelSlotsIO.getStatus();
    }

    public Map<String, List<PureParallelSlot>> getPureParallelSlots() {
        return fPureParallelSlotsIO.getPureParallelSlots();
    }

    /**
     * Does nothing unless the proposal exists, has finished loading, is pure parallel and is
     * approved. Each run that meets these conditions starts another load.
     */
    @CosiConstraint(priority = 10)
    private void cosiLoadPureParallelSlots() {
        JwstProposalSpecification proposal = (JwstProposalSpecification)getTinaDocument();
        if ((proposal != null) && !proposal.isLoading() && proposal.isPureParallel() && proposal.isApproved()) {
            // Copied into final locals so the background task uses the values taken at this
            // moment.
            final Integer proposalId = proposal.getProposalIDAsInteger();
            final Properties serverProperties = proposal.getServerPropertiesForMode();
            if (AbstractTinaController.isBatchMode()) {
                fPureParallelSlotsIO.loadPureParallelSlots(proposalId, serverProperties);
            } else {
                // Retrieve the available slots in a background thread
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(() -> {
                    fPureParallelSlotsIO.loadPureParallelSlots(proposalId, serverProperties);
                });
                // shutdown() does not cancel the submitted task; the task runs to completion, and
                // then the thread is released.
                executor.shutdown();
            }
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiFilterPureParallelSlots() {
        // Nothing happens until the IO reports a completed load, so filtered and merged slots stay
        // empty until then.
        if ((getProposal() != null) && fPureParallelSlotsIO.hasLoaded()) {

            // The map is cleared first, so instruments that have vanished from the IO data lose
            // their entries. Excluded instruments get recreated as empty sets in the else branch
            // below.
            fFilteredPureParallelSlots.clear();
            fPureParallelSlotsIO.getPureParallelSlots().forEach((instrument, slots) -> {
                if (shouldInclude(instrument)) {
                    // The parallel stream only reads fields in shouldInclude. Its results are
                    // collected into a list and then copied into the ordered tree set.
                    getFilteredSlotList(instrument).clearAndAddAll(
                            slots.parallelStream().filter(this::shouldInclude).collect(Collectors.toList()));
                } else {
                    // Example: with First Instrument set to the NIRCam name, the NIRCam key maps
                    // to an empty set rather than being removed.
                    getFilteredSlotList(instrument).clear();
                }
            });
        }
    }

    /**
     * Lazily creates the set for an instrument the first time it is needed, ordered by the slot's
     * toString.
     */
    private CosiSet<PureParallelSlot> getFilteredSlotList(String instrument) {
        CosiSet<PureParallelSlot> slotList = fFilteredPureParallelSlots.get(instrument);
        if (slotList == null) {
            slotList = CosiSet.treeSet(Comparator.comparing(Object::toString));
            fFilteredPureParallelSlots.put(instrument, slotList);
        }
        return slotList;
    }

    /**
     * True when the instrument differs from both selections. The instrument must be non-null,
     * since equals is called on it.
     */
    private boolean shouldInclude(String instrument) {
        return (!instrument.equals(getFirstInstrumentAsString()) && !instrument.equals(getSecondInstrumentAsString()));
    }

    /**
     * Every bound is inclusive, and an unset bound widens to the field's limit. Example: with min
     * RA at 100 and max RA unset, the RA range becomes 100 to 360, so a visit at RA 250 passes and
     * one at RA 50 fails. If a minimum is set above its maximum, every slot is rejected.
     */
    private boolean shouldInclude(PureParallelSlot slot) {
        double minDur = (fMinDur.get() == null ? 0 : fMinDur.get());
        double maxDur = (fMaxDur.get() == null ? Double.MAX_VALUE : fMaxDur.get());
        double minRA = (fMinRA.get() == null ? fMinRA.getMin() : fMinRA.get());
        double maxRA = (fMaxRA.get() == null ? fMaxRA.getMax() : fMaxRA.get());
        double minDec = (fMinDec.get() == null ? fMinDec.getMin() : fMinDec.get());
        double maxDec = (fMaxDec.get() == null ? fMaxDec.getMax() : fMaxDec.get());
        double minLat = (fMinLat.get() == null ? fMinLat.getMin() : fMinLat.get());
        double maxLat = (fMaxLat.get() == null ? fMaxLat.getMax() : fMaxLat.get());
        boolean shouldInclude =
            // This is not already selected
            !fSelectedPureParallelSlots.contains(slot) &&
            // Include slot duration between min and max
            (slot.external_parallel_slot_duration >= minDur) && (slot.external_parallel_slot_duration <= maxDur) &&
            // Include visit RA between min and max
            (slot.visit.getRa() >= minRA) && (slot.visit.getRa() <= maxRA) &&
            // Include visit Dec between min and max
            (slot.visit.getDec() >= minDec) && (slot.visit.getDec() <= maxDec) &&
            // Include slot latitude between min and max
            (slot.lat >= minLat) && (slot.lat <= maxLat);
        return shouldInclude;
    }

    /**
     * The resulting order follows the hash map's iteration over instruments, then each set's
     * toString order.
     */
    @CosiConstraint(priority = 10)
    private void cosiMergeFilteredSlots() {
        fMergedPureParallelSlots.clearAndAddAll(
                fFilteredPureParallelSlots.values().stream().flatMap(Collection::stream).collect(toList()));
    }

    /**
     * Collecting to a set first means a slot held by two groups appears once in the selected list.
     */
    @CosiConstraint(priority = 10)
    private void cosiCollectSelectedSlots() {
        fSelectedPureParallelSlots.clearAndAddAll(
                getParallelSlotGroups().stream().flatMap(g -> g.getPureParallelSlots().stream()).collect(toSet()));
    }

    /**
     * Rebuilt from scratch on each run. Visits are gathered into a set per group, so one group is
     * listed once per distinct visit, even when it holds several slots of that visit.
     */
    @CosiConstraint(priority = 10)
    private void ensurePrimeVisitToSlotGroups() {
        fPrimeVisitToSlotGroups.clear();
        for (PureParallelSlotGroup pureParallelSlotGroup : getParallelSlotGroups()) {
            for (PrimeVisit visit : pureParallelSlotGroup.getPureParallelSlots().stream().map(s -> s.visit).collect(toSet())) {
                CosiList<PureParallelSlotGroup> groups = fPrimeVisitToSlotGroups.get(visit.visit_id);
                if (groups == null) {
                    groups = CosiList.arrayList(String.format("Slot groups for visit %s", visit.visit_id));
                    fPrimeVisitToSlotGroups.put(visit.visit_id, groups);
                }
                groups.add(pureParallelSlotGroup);
            }
        }
    }

    /**
     * Builds a map from each prime visit, referenced by some observation's slot group, to the
     * observations using that group. Observations without a group are skipped, and the map is
     * empty when there is no proposal.
     */
    private Map<PrimeVisit, List<JwstObservation>> getPrimeVisitToObsListMap() {
        JwstProposalSpecification proposal = (JwstProposalSpecification)getTinaDocument();
        Map<PrimeVisit, List<JwstObservation>> map = new HashMap<>();

        if (proposal != null) {
            List<JwstObservation> observations = proposal.getObservations();

            for (JwstObservation observation : observations) {
                if (observation.getPureParallelSlotGroup() != null) {
                    // Map each prime visit of the observation's slot group to the observations using it.
                    observation.getPureParallelSlotGroup().getPrimeVisits().forEach(v -> map.computeIfAbsent(v, k -> new ArrayList<>()).add(observation));
                }
            }
        }

        return map;
    }

    /**
     * Counts the distinct instrument names for each prime visit: its prime SI, plus any non-empty
     * serial and parallel SIs, plus each linked observation's instrument. Example: prime NIRCam,
     * parallel MIRI, and one observation using NIRSpec gives 3 names, which would be flagged if
     * the limit were 2.
     */
    @CosiConstraint(priority = 20)
    private void checkNumberOfSIsUsed() {
        List<String> exceedingVisitIds = new ArrayList<>();

        {
            Map<PrimeVisit, List<JwstObservation>> visitsAndObs = getPrimeVisitToObsListMap();

            // For each prime visit:
            // Compare the number of SIs that have actually been used to MAX_NUMBER_OF_SIS.
            // Create an error if exceeded.
            visitsAndObs.entrySet().forEach(entry -> {
                PrimeVisit primeVisit = entry.getKey();
                Set<String> sis = new HashSet<>();

                // Count the prime visit's prime, serial and parallel SIs.
                sis.add(primeVisit.prime_si);
                if ((primeVisit.serial_si != null) && !primeVisit.serial_si.isEmpty()) {
                    sis.add(primeVisit.serial_si);
                }
                if ((primeVisit.parallel_si != null) && !primeVisit.parallel_si.isEmpty()) {
                    sis.add(primeVisit.parallel_si);
                }

                // Count selected parallel SIs.
                entry.getValue().forEach(observation -> sis.add(observation.getInstrumentAsString()));

                // Only a count strictly above the limit is reported; reaching the limit exactly is
                // allowed.
                if (sis.size() > MAX_NUMBER_OF_SIS) {
                    exceedingVisitIds.add(primeVisit.visit_id);
                }
            });
        }

        // The message is built even when no visit exceeds the limit.
        String aApology = "The number of SIs used on prime visit(s) " + String.join(",", exceedingVisitIds) + " exceed the maximum allowed of " + MAX_NUMBER_OF_SIS + ".";

        // The call is made on every run. The last argument is true only when the list of exceeding
        // visits is non-empty.
        ensureDiagnostic(this, "NumberOfSIsForPureParallel", "", ERROR, aApology, null,
                !exceedingVisitIds.isEmpty());
    }
}
