package edu.belsavel.jwst.apt.model;

import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.UNKNOWN;
import static edu.belsavel.jwst.apt.io.PureParallelSlotsIO.Status.FAILED;
import static edu.belsavel.jwst.apt.io.PureParallelSlotsIO.Status.LOADED;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom2.Element;

public final class PureParallelSlotGroup extends AbstractTinaDocumentElement {

    // CosiSet of all remaining slots in the group
    private final CosiSet<PureParallelSlot> fSlots = CosiSet.treeSet(Comparator.comparing(Object::toString));

    // Temporary CosiSet of all slots in the group regardless of server connection status. These are eventually copied
    // into fSlots when needed slots become available
    private final CosiSet<PureParallelSlot> fCachedSlots = CosiSet.linkedHashSet();

    // CosiSet of slots that are no longer available and which should trigger diagnostics
    private final CosiSet<PureParallelSlot> fUnavailableSlots = CosiSet.linkedHashSet();

    // Status of the group is based on slots in the group. Status can be either UNKNOWN or the status of assigned
    // slots. Initially set to UNKNOWN
    private final CosiObject<JwstVisitStatus> fStatus = new CosiObject<>(UNKNOWN);

    // Science observations matched to this group
    private final CosiSet<JwstObservation> fMatchedObservations = CosiSet.hashSet();

    public PureParallelSlotGroup(String name) {
        assert name != null;
        fLabel.set(name);
        this.setProperties(fLabel);
        Cosi.completeInitialization(this, PureParallelSlotGroup.class);
    }

    public Collection<PureParallelSlot> getPureParallelSlots() {
        return fSlots;
    }

    public void addPureParallelSlots(List<PureParallelSlot> pureParallelSlots) {
        // Only the cache is changed here; fSlots follows through cosiUpdateGroup. The undo edit is
        // added after the change, unlike in removePureParallelSlots.
        fCachedSlots.addAll(pureParallelSlots);
        TinaUndoManager.getInstance().addEdit(new PureParallelSlotsEdit(getTinaDocument(), pureParallelSlots, true));
    }

    public void removePureParallelSlots(Collection<PureParallelSlot> pureParallelSlots) {
        TinaUndoManager.getInstance().addEdit(new PureParallelSlotsEdit(getTinaDocument(), pureParallelSlots, false));
        fCachedSlots.removeAll(pureParallelSlots);
    }

    public String getName() {
        return fLabel.get();
    }

    public JwstVisitStatus getStatus() {
        return fStatus.get();
    }

    // Gets a set of the instruments used in the slots of this group
    public Set<String> getInstruments() {
        return fSlots.stream().map(slot -> String.valueOf(slot.visit.prime_si)).collect(Collectors.toSet());
    }

    List<PrimeVisit> getPrimeVisits() {
        // Each visit appears once, ordered by visit_id; duplicates are decided by PrimeVisit
        // equality.
        return fSlots.stream().map(it -> it.visit).distinct().sorted(Comparator.comparing(v -> v.visit_id)).collect(Collectors.toList());
    }

    /*
     * Add single observation based on what group from which it came
     */
    public void addObservation(JwstObservation observation) {
        fMatchedObservations.add(observation);
    }

    public Set<JwstObservation> getMatchedObservations() {
        // Read-only view that reflects later changes to the matched set.
        return Collections.unmodifiableSet(fMatchedObservations);
    }

    Map<PrimeVisit, Set<PureParallelSlot>> getPureParallelVisitSlotMap() {
        // Values keep the toString order of fSlots.
        return fSlots.stream().collect(Collectors.groupingBy(it -> it.visit, Collectors.toCollection(LinkedHashSet::new)));
    }

    Set<PureParallelSlot> getSlotsInVisit(String visitId) {
        // visitId must not be null.
        return fSlots.stream().filter(it -> visitId.equals(it.visit.visit_id)).collect(Collectors.toSet());
    }

    @Override
    public String toString() {
        // An empty group prints "null" for the duration, because getMinSlotDuration returns null.
        return String.format("%s (%d slots, %d secs)", fLabel.getValueAsString(), fSlots.size(), getMinSlotDuration());
    }

    public String getSlotIdsAsString() {
        return fSlots.stream().map(it -> it.slot_id).collect(Collectors.joining("\n"));
    }

    public Integer getMinSlotDuration() {
        // Null when the group has no slots.
        return fSlots.stream().map(it -> it.external_parallel_slot_duration).min(Integer::compareTo).orElse(null);
    }

    /*
     * Gets Map of slot_id and max data rate in group
     */
    public Map<String, Float> getSlotGroupDataRates() {
        // Returns null, not an empty map, when the group has no slots.
        if (fSlots.isEmpty()) {
            return null;
        }
        // toMap throws IllegalStateException if two slots share a slot_id.
        return fSlots.stream().collect(Collectors.toMap(it -> it.slot_id, it -> it.max_data_rate));
    }

    /*
     * Used to determine number of SCAs required for this PurePara
     */
    int getMaxNumberOfScas() {
        if (fSlots.isEmpty()) {
            return 0;
        }
        // Largest SCA count over all slot visits; 0 for an empty group.
        return fSlots.stream().mapToInt(s -> s.visit.number_of_scas).max().getAsInt();
    }

    /*
     * Required by AbstractTinaDocumentElement
     */
    @Override
    public String getTypeName() {
        return "Pure Parallel Slot Group";
    }

    public Element getDomElement() {
        return null;
    }

    @Override
    public boolean diff(DifferenceManager differenceManager, Diffable right) {
        boolean groupsChanged = false;
        // fSlots is a tree set ordered by toString, so both groups iterate in the same order and
        // can be compared pairwise. Two slots with equal toString would be kept as one.
        Iterator<PureParallelSlot> leftItr = getPureParallelSlots().iterator();
        Iterator<PureParallelSlot> rightItr = ((PureParallelSlotGroup) right).getPureParallelSlots().iterator();
        while (!groupsChanged && (leftItr.hasNext() || rightItr.hasNext())) {
            // A size mismatch or the first unequal pair ends the loop. The change is recorded in
            // both directions.
            if ((!leftItr.hasNext() || !rightItr.hasNext()) || !leftItr.next().equals(rightItr.next())) {
                differenceManager.difference(this, right, null, null, "Set of Pure Parallel Slots changed");
                differenceManager.difference(right, this, null, null, "Set of Pure Parallel Slots changed");
                groupsChanged = true;
            }
        }

        return super.diff(differenceManager, right) || groupsChanged;
    }

    @Override
    public boolean matches(Diffable other) {
        // Groups are paired for diffing by name alone.
        return other instanceof PureParallelSlotGroup
                && Objects.equals(((PureParallelSlotGroup)other).getName(), getName());
    }

    @CosiConstraint
    private void cosiUpdateGroup() {
        final PureParallelSlots parent = (PureParallelSlots) getParent();
        if (parent == null) {
            return;
        }

        if (parent.getLoadStatus() == LOADED) {
            // Update the slots with the cached slots that are still returned by the server
            MessageLogger.getInstance().writeDebug(this, "Updating slots for pure parallel group: " + this);
            // Keeps only the cached slots that the server still returns; matching uses the slots'
            // own equality, so a server slot with changed fields counts as gone.
            fSlots.clearAndAddAll(parent.getPureParallelSlots().values().stream().flatMap(Collection::stream).filter(fCachedSlots::contains).collect(Collectors.toSet()));
            // The unavailable set is the cached slots minus those found on the server. It must be
            // built before line 198 puts the cached slots back into fSlots, or it would always be
            // empty.
            fUnavailableSlots.clearAndAddAll(fCachedSlots);
            fUnavailableSlots.removeAll(fSlots);
            fSlots.addAll(fCachedSlots);
        } else if (parent.getLoadStatus() == FAILED) {
            // Server connection has failed. Add all the cached slots to the slot set
            MessageLogger.getInstance().writeDebug(this, "Using cached slots for pure parallel group: " + this);
            // The server cannot be checked, so every cached slot is used and no slot is reported
            // as unavailable.
            fSlots.clearAndAddAll(fCachedSlots);
            fUnavailableSlots.clear();
        }
    }

    @CosiConstraint
    private void cosiSetEditable() {
        // Status of group is the lowest visit status among the slots in the set
        fStatus.set(fSlots.stream().map(it -> it.visit.status).sorted().findFirst().orElse(UNKNOWN));
        setEditable(JwstChangeChecker.getChangeAllowance(fStatus.get()).isAllowed());
    }

    @CosiConstraint
    private void cosiSlotsNoLongerAvailable() {
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.PARALLEL_SLOT_NO_LONGER_AVAILABLE, this, Severity.ERROR, !fUnavailableSlots.isEmpty(), fUnavailableSlots.stream().map(it -> it.slot_id).collect(Collectors.joining(", ")));
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckUniqueGroupName() {
        PureParallelSlots parent = (PureParallelSlots) getParent();
        boolean isTooShort = false;
        if (parent != null) {
            // True when another group under the same parent has the same name.
            isTooShort = parent.getParallelSlotGroups().stream()
                    .filter(g -> g != this)
                    .anyMatch(g -> g.getName().equals(getName()));
        }
        DiagnosticManager.ensureDiagnostic(fLabel, this, this, Severity.ERROR,
                "Names must be unique", "", isTooShort);
    }

    /*
     * Reports slots in this group whose first dither slot in the prime visit is not also in this group.
     */
    @CosiConstraint(priority = 20)
    private void cosiCheckDitherPointUsage() {
        // The key is the first slot of the dither pair and the value is a list of the slots that needs that dither
        // pair
        Map<PureParallelSlot, List<PureParallelSlot>> missingDitherSlots = missingDitherSlots();

        String message = missingDitherSlots.entrySet().stream()
                .map(e -> String.format("\n    %s for %s", e.getKey().slot_id, e.getValue().stream().map(it -> it.slot_id).toList()))
                .collect(Collectors.joining());
        DiagnosticManager.ensureDiagnostic(fLabel, JwstDiagnosticText.PARALLEL_SLOT_DITHER, this, Severity.ERROR, !missingDitherSlots.isEmpty(), message);
    }

    // Missing dithers is discovered by collecting all slots as a tuple with the first and the tuple's second value is
    // the first dither slot in the prime visit. Then filtering out all of those tuples with a null second value
    // (a valid set of dithers) and those that have a second value in the set of PP slots in this group. What remains
    // are tuples that have a first dither slot that is missing and the slot that needs dithers. Finally the missing
    // dithers are grouped as missing dither slot to slots that need that dither pair so a useful error message can be
    // constructed.
    private Map<PureParallelSlot, List<PureParallelSlot>> missingDitherSlots() {
        // Example: a visit has dither indexes 1, 2 and 3 for one exposure spec, tile and target.
        // If the group holds only 2 and 3, the result is {slot 1: [slot 2, slot 3]}, reported as
        // "slot 1 for [slot 2, slot 3]".
        return fSlots.stream()
                .map(s -> Tuple2.of(s, firstDitherSlotInPrimeVisit(s)))
                .filter(t -> t.getSecond() != null)
                .filter(t -> !fSlots.contains(t.getSecond()))
                .collect(Collectors.groupingBy(Tuple2::getSecond, Collectors.mapping(Tuple2::getFirst, Collectors.toList())));
    }

    private PureParallelSlot firstDitherSlotInPrimeVisit(PureParallelSlot slot) {
        // Get the slot with the lowest dither point index among the slots in the visit that share the slot's exposure
        // spec, mosaic tile and target
        return slot.visit.slots.stream()
                .filter(s -> s.exposure_spec_order_number == slot.exposure_spec_order_number)
                .filter(s -> s.mosaic_tile_order_number == slot.mosaic_tile_order_number)
                .filter(s -> s.target_order_number == slot.target_order_number)
                .min(Comparator.comparing(s -> s.dither_point_index))
                .orElse(null);
    }

    @CosiConstraint(priority = 10)
    private void cosiManageMatchedObservations() {
        // Drops observations that have since been assigned to another group.
        fMatchedObservations.removeIf(it -> it.getPureParallelSlotGroup() != this);
    }

    protected class PureParallelSlotsEdit extends AbstractTinaUndoableEdit {

        private final List<PureParallelSlot> fMovedSlots = new ArrayList<>();
        private final boolean fIsAddition;

        protected PureParallelSlotsEdit(TinaDocument document, Collection<PureParallelSlot> elements, boolean isAddition) {
            super(document);
            // Copies the slots so that later changes to the caller's collection do not alter what
            // undo and redo move.
            this.fMovedSlots.addAll(elements);
            this.fIsAddition = isAddition;
        }

        @Override
        public String getPresentationName() {
            return fIsAddition ? "Add Slots To Group" : "Remove Slots From Group";
        }

        @Override
        public void undo() {
            if (fIsAddition) {
                fCachedSlots.removeAll(fMovedSlots);
            } else {
                fCachedSlots.addAll(fMovedSlots);
            }
        }

        @Override
        public void redo() {
            if (fIsAddition) {
                fCachedSlots.addAll(fMovedSlots);
            } else {
                fCachedSlots.removeAll(fMovedSlots);
            }
        }
    }
}
