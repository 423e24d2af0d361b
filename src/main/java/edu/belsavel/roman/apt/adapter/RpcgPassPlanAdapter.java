/*
 * Presents a RomanPassPlan to the visit planner as an RpcgVpVisit, and the adapter also serves as
 * its own pass plan. The ID, pointing area, duration, reference point and segment count are held
 * in property-change fields. Only the @CosiConstraint methods write those fields, each reading the
 * delegate, and the matching getters just return what was stored. Other values are read straight
 * from the delegate; a missing delegate gives a null, false, zero or empty answer. Keyed
 * diagnostic add, remove and lookup use a map kept in the adapter, while diagnostic notifications
 * and queries go to the delegate; every link collection is empty.
 */
package edu.belsavel.roman.apt.adapter;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgSequenceLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgTimeSeriesLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanTarget;
import edu.belsavel.schedulability.model.StDataUnavailableException;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.adapter.AbstractPropertyChangeTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomBinding;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class RpcgPassPlanAdapter extends AbstractPropertyChangeTinaAdapter<RomanPassPlan> implements RpcgVpVisit {

    /**
     * Keyed diagnostics are stored here rather than on the delegate; only addDiagnostic,
     * removeDiagnostic(Object) and getDiagnosticKey use this map.
     */
    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("Rpcg Pass Plan Adapter");
    /**
     * Starts true; only setWindowsUpToDate changes it, and getWindowsUpToDate reads it back.
     */
    private final CosiBoolean windowsUpToDate = CosiBoolean.make(true);
    /**
     * Written by setIDConstraint; stays null until that method runs with a delegate present.
     */
    private final PCEField<String> fID = newPceField("Pass Plan ID", null);
    private final PCEField<List<? extends RpcgPointing>> fPointingAreaPoints = newPceField("Pointing area", null);
    /**
     * Starts at 0 so that getDuration, which unboxes the stored Long, has a value before
     * setDuration has run.
     */
    private final PCEField<Long> fDuration = newPceField("Duration", 0L);
    private final PCEField<Coords> fReferenceCoords = newPceField("Reference Point", null);
    /**
     * Written only for plans that are not region targets, so for a region-target plan it stays
     * null or keeps an earlier value.
     */
    private final PCEField<Integer> fNumberOfSegmentsPerPass = newPceField("SegmentsPerPass", null);

    @Override
    public Diagnostic addDiagnostic(Object key, Diagnostic diagnostic) {
        return fDiagnosticMap.addDiagnostic(key, diagnostic);
    }

    @Override
    public void removeDiagnostic(Object key) {
        fDiagnosticMap.removeDiagnostic(key);
    }

    @Override
    public Object getDiagnosticKey(Diagnostic diagnostic) {
        return fDiagnosticMap.getKey(diagnostic);
    }

    @Override
    public void diagnosticAdded(Object key, Diagnostic diagnostic) {
        // Unlike the keyed methods above, notifications go to the delegate, and getDelegate() is
        // not checked here, so a delegate must be set.
        getDelegate().diagnosticAdded(key,diagnostic);
    }

    @Override
    public void diagnosticRemoved(Object key, Diagnostic diagnostic) {
        getDelegate().diagnosticRemoved(key,diagnostic);
    }

    @Override
    public String getDiagnosticSourceName() {
        return "PcgVisitAdapter";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    public void removeDiagnostic(Object key, Diagnostic diagnostic) {
        System.out.println("Huh?");
    }

    @Override
    public void setDelegate(RomanPassPlan delegate) {
        // The delegate is stored before Cosi.completeInitialization runs, so anything that
        // initialization calls on this adapter already sees the new pass plan through
        // getDelegate().
        super.setDelegate(delegate);
        Cosi.completeInitialization(this, RpcgPassPlanAdapter.class);
    }


    /**
     * Casts the delegate, so a delegate that does not implement Diagnosable raises
     * ClassCastException; a null delegate gives null.
     */
    public Diagnosable getDiagnosable() {return (Diagnosable) getDelegate();}

    @Override
    public RpcgVpProposal getProposal() {
        // With no delegate there is no document to adapt, so the proposal is null.
        if (getDelegate() == null) return null;
        return TinaAdapterFactory.adaptTo(getDelegate().getTinaDocument(), RpcgVpProposal.class);
    }

    @Override
    public RpcgVpVisit getPassPlan() {
        return this;
    }

    @Override
    public String getID() {
        return fID.get();
    }

    @CosiConstraint
    private void setIDConstraint() {
        if (getDelegate() == null) return;
        // For execution plan 3 and pass 7 this gives "3::7"; with no delegate the field keeps its
        // old value.
        String id = getDelegate().getExecutionPlanNumber() + "::" + getDelegate().getNumber();
        fID.set(id);
    }

    @Override
    public int getSurveyStepNumber() {
        return 0;
    }

    @Override
    public int getFirstPassNumber() {
        return 0;
    }

    @Override
    public int getNumberOfRepeats() {
        return 1;
    }

    @Override
    public Boolean isNonInterruptiblePasses() {
        return false;
    }

    /**
     * A missing delegate and a plan with no provider both count as draft; only a provider that
     * reports non-draft yields false, which makes getStId use "E" and getStName drop "Draft ".
     */
    private boolean isInDraftPlan() {
        if (getDelegate() == null) return true;
        return getDelegate().getPlanProvider().map(RomanPlanProvider::isDraft).orElse(true);
    }

    /**
     * Decides in getStName whether the execution-plan prefix is added to the name.
     */
    private boolean doesProgramContainGeneratedExecutionPlan() {
        if (getDelegate() == null) return false;
        return getDelegate().getTinaDocument().containsGeneratedExecutionPlan();
    }

    @Override
    public List<? extends RpcgPointing> getPointingAreaPoints() {
        return fPointingAreaPoints.get();
    }

    @CosiConstraint(priority = 30)
    private void setPointingAreaPoints() {
        // This constraint method does not check for a delegate, so one must be set whenever it
        // runs; it shares priority 30 with setReferenceCoordinates.
        fPointingAreaPoints.set(getDelegate().getTotalPointingArea());
    }

    @Override
    public Integer getNumberOfSegmentsPerFixedTargetPass() {
        return fNumberOfSegmentsPerPass.get();
    }

    @CosiConstraint
    private void setNumberOfSegmentsPerPass() {
        RomanPassPlan delegate = getDelegate();
        if (delegate != null && !delegate.isRegionTarget())
            fNumberOfSegmentsPerPass.set(getDelegate().getUserRepeatSegments());
    }

    @Override
    public String getTargetTypeString() {
        RomanPassPlan delegate = getDelegate();
        return delegate != null ? delegate.getVpTargetTypeString() : null;
    }

    @Override
    public boolean isPassPlan() {
        return true;
    }

    @Override
    public Coords getReferenceCoordinates() {
        return fReferenceCoords.get();
    }

    @CosiConstraint(priority = 30)
    private void setReferenceCoordinates() {
        // Stores the result of computeReferenceCoordinates; callers that need a fresh value can
        // call that method directly.
        fReferenceCoords.set(computeReferenceCoordinates());
    }

    @Override
    public Coords computeReferenceCoordinates() {
        if (getDelegate() == null) return null;
        return getDelegate().getReferenceCoordinates();
    }

    /**
     * Each link getter builds a new empty collection on every call, so a caller that adds to the
     * result changes nothing in the adapter.
     */
    @Override
    public Collection<RpcgVpLink> getVisitLinks() {
        return new HashSet<>();
    }

    @Override
    public Collection<RpcgAfterLink> getVisitAfterLinks() {
        return new HashSet<>();
    }

    @Override
    public Collection<RpcgOrientFromLink> getVisitOrientFromLinks() {
        return new HashSet<>();
    }

    @Override
    public Collection<RpcgSameOrientLink> getVisitSameOrientLinks() {
        return new HashSet<>();
    }

    @Override
    public Collection<RpcgTimeSeriesLink> getVisitTimeSeriesLinks() {
        return new HashSet<>();
    }

    @Override
    public Collection<RpcgSequenceLink> getVisitSequenceLinks() {
        return new HashSet<>();
    }

    @Override
    public List<List<Object>> getBetweens() {
        return new ArrayList<>();
    }

    @Override
    public long getDuration() {
        return fDuration.get();
    }

    @CosiConstraint
    private void setDuration() {
        // Example: 12.0004 s becomes 12000.4, which Math.ceil rounds up to 12001 ms, so a partial
        // millisecond counts as a whole one. With no delegate the field keeps its last value,
        // which is 0 at first.
        if (getDelegate() == null) return;
        // Segment execution time is in seconds; duration is kept in milliseconds
        fDuration.set((long) Math.ceil(getDelegate().getSegmentExecutionTimeSecs() * 1000));
    }

    @Override
    public List<List<Object>> getOrientRanges(){
        return new ArrayList<>();
    }

    @Override
    public boolean hasExternalTarget() {
        // True only when the delegate exists and its targets-used collection is non-empty; a null
        // delegate or a null collection both end as false.
        return Optional.ofNullable(getDelegate())
                .map(RomanPassPlan::getTargetsUsed)
                .map(x -> !x.isEmpty())
                .orElse(false);
    }

    @Override
    public Boolean isBackgroundLimited() {
        return false;
    }

    @Override
    public Map<Integer, List<Coords>> getBncTargetCoords() {
        RomanPassPlan delegate = getDelegate();
        // The TreeMap keeps keys in ascending order. Example: targets [fixed A, region R with
        // points p1 and p2, fixed B] first put key 1 with [A], then 2 with [p1] and 3 with [p2],
        // and B is then appended under key 1, giving {1=[A, B], 2=[p1], 3=[p2]}.
        Map<Integer, List<Coords>> coords = new TreeMap<>();
        Integer fixedKey = null;
        if (delegate != null) {
            for (RomanTarget target : delegate.getTargetsUsed()) {
                if (target instanceof RomanFixedTarget) {
                    // Every fixed target goes into one shared list under one key, the next free
                    // key when the first fixed target is met. The first fixed target creates that
                    // list as a mutable ArrayList so that later fixed targets can be appended to it.
                    if (fixedKey == null) {
                        fixedKey = coords.size() + 1;
                        ArrayList<Coords> coordsList = new ArrayList<>(Arrays.asList(((RomanFixedTarget) target).getCoordinates()));
                        coords.put(fixedKey, coordsList);
                    }
                    else
                        coords.get(fixedKey).add(((RomanFixedTarget) target).getCoordinates());
                }
                else if (target instanceof RomanRegionTarget) {
                    List<Coords> regionTargetPoints = ((RomanRegionTarget) target).getRegionTargetPoints()
                            .stream()
                            .map(RomanRegionTarget.RomanRegionTargetPoint::raDec)
                            .toList();
                    // Each region point gets its own key, numbered from the next free key, so no
                    // list already stored is replaced.
                    Integer ptId = coords.size() + 1;
                    for (Coords coord : regionTargetPoints) {
                        // Arrays.asList gives a fixed-size list, so unlike the shared fixed-target
                        // list these single-point lists cannot grow.
                        coords.put(ptId, Arrays.asList(coord));
                        ptId++;
                    }
                }
            }
        }
        // With no delegate or no targets the result is an empty map, not null.
        return coords;
    }

    @Override
    @Nullable
    public Integer getRegionTargetId() {
        RomanRegionTarget target = Optional.ofNullable(getDelegate())
                .map(RomanPassPlan::getRegionTarget)
                .orElse(null);
        // Null both for a missing delegate and for a plan without a region target.
        return target == null ? null : target.getNumber();
    }

    @Override
    @Nullable
    public Double getRegionTargetPlannedAngle() {
        // TODO: RPCG - Planned rotation not yet modelled
        return null;
    }

    @Override
    public List<String> getOpticalElements() {
        if (getDelegate() != null) {
            // Names keep the order of the observations, and observations with no optical element
            // are skipped, so the list can be shorter than the observation list; with no delegate
            // the result is null rather than empty.
            return getDelegate().getObservations().stream()
                    .map(RomanObservation::getOpticalElement)
                    .filter(Objects::nonNull)
                    .map(Enum::name)
                    .toList();
        }
        return null;
    }

    @Override
    public boolean doesPropertyAffectVp(String property) {
        // Every property counts as affecting the visit planner.
        return true;
    }

    /**
     * Tool data reads and writes go to the delegate; with no delegate, reads return null and
     * putToolData drops the model.
     */
    @Override
    public JdomBinding getToolData(String key) {
        if (getDelegate() == null)  return null;
        return getDelegate().getToolData(key);
    }

    @Override
    public ToolData getToolToolData() {
        if (getDelegate() == null) return null;
        return getDelegate().getToolToolData();
    }

    @Override
    public void putToolData(String key, JdomBinding model) {
        if (getDelegate() == null) return;
        getDelegate().putToolData(key, model);
    }

    @Override
    public void diagnosticChange(Diagnostic source, Diagnostic newModel) {
        if (getDelegate() != null)
            getDelegate().diagnosticChange(source, newModel);
    }

    /**
     * Diagnostic queries read the delegate's own diagnostics, not fDiagnosticMap; with no delegate
     * they answer null or false.
     */
    @Override
    public List<Diagnostic> getDiagnostics() {
        if (getDelegate() == null) return null;
        return getDelegate().getDiagnostics();
    }

    @Override
    public boolean shouldDisplay(Diagnostic diagnostic) {
        if (getDelegate() == null) return false;
        return getDelegate().shouldDisplay(diagnostic);
    }

    @Override
    public Severity getMaximumDiagnosticSeverity() {
        if (getDelegate() == null) return null;
        return getDelegate().getMaximumDiagnosticSeverity();
    }

    @Override
    public String getNameForDiagnostic() {
        if (getDelegate() == null) return null;
        return getDelegate().getNameForDiagnostic();
    }

    @Override
    public boolean hasErrors() {
        if (getDelegate() == null) return false;
        return getDelegate().hasErrors();
    }

    @Override
    public Vector getComponentPcfs() {
        // TODO: RPCG - Figure out whether this has any meaning for us.
        return null;
    }

    @Override
    public StVisitGroup getVisitGroup() {
        // TODO: RPCG - Figure out whether this has any meaning for us.
        return null;
    }

    @Override
    public Date getEndDate() {
        // TODO: RPCG - Figure out whether this has any meaning for us.
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getSpacecraftWindows() {
        // TODO: RPCG - Figure out whether this has any meaning for us.
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getPlanWindows() {
        // TODO: RPCG - Figure out whether this has any meaning for us.
        return null;
    }

    @Override
    public JPopupMenu getPopup() {
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getPropagatedPlanWindows() {
        // TODO: RPCG - Figure out whether this has any meaning for us.
        return null;
    }

    @Override
    public StDoubleSchedulingWindows getColorMapWindows() {
        // TODO: RPCG - Figure out whether this has any meaning for us.
        return null;
    }

    @Override
    public String getStId() throws StDataUnavailableException {
        // Empty string, not null, when there is no delegate.
        if (getDelegate() == null) return "";
        int executionPlanNumber = getDelegate().getExecutionPlanNumber();
        int passNumber = getDelegate().getNumber();
        // The prefix is "D" for a draft plan and "E" otherwise, then the execution plan padded to
        // two digits and the pass padded to three after "P": draft plan 3, pass 7 gives "D03P007".
        // Wider numbers print in full, so plan 123 gives "D123P007".
        return String.format("%s%02dP%03d", (isInDraftPlan() ? "D" : "E"),
                executionPlanNumber,
                passNumber);
    }

    @Override
    public String getStIdPropertyName() {
        return null;
    }

    @Override
    public String getStName() throws StDataUnavailableException {
        if (getDelegate() == null) return null;
        String name = "";
        // Example: a draft plan 2, pass 5 gives "Draft ExecPlan 2:Pass Plan  5"; a non-draft plan
        // drops "Draft ", and without a generated plan the name is just "Pass Plan  5".
        if (doesProgramContainGeneratedExecutionPlan()) {
            int executionPlanNumber = getDelegate().getExecutionPlanNumber();
            name = String.format("%sExecPlan %d:", (isInDraftPlan() ? "Draft " : ""), executionPlanNumber);
        }
        // "%3d" pads the pass number to width three with spaces, which gives the two spaces before
        // 5; no space follows the colon.
        return name + "Pass Plan" + String.format("%3d", getDelegate().getNumber());
    }

    @Override
    public String getStNamePropertyName() {
        return null;
    }

    @Override
    public Class getStPreferredVisitInterface() throws StDataUnavailableException {
        return RpcgVpVisit.class;
    }

    @Override
    public String getStPreferredVisitInterfacePropertyName() {
        return null;
    }

    @Override
    public Vector getStVisitComments() {
        return new Vector<>();
    }

    @Override
    public Vector getStVisitDiagnostics() {
        return new Vector<>();
    }

    @Override
    public Date getStartDate() {
        // TODO: RPCG - Figure out whether this has any meaning for us.
        return null;
    }

    @Override
    public String toString() {
        // Returns null rather than a placeholder text when there is no delegate.
        if (getDelegate() == null) return null;
        return getDelegate().toString();
    }

    /**
     * Schedulability results are written to the delegate; with no delegate they are dropped.
     */
    public void setSchedulable(boolean schedulable) {
        if (getDelegate() != null)
            getDelegate().setSchedulable(schedulable);
    }

    public void setSchedulableWindows(List<VpSchedulableWindow> windows) {
        if (getDelegate() != null)
            getDelegate().setSchedulableWindows(windows);
    }

    public void setMaximumSchedulingWindowDuration(long maximumSchedulingWindowDurationMs) {

    }

    public int getMaximumLinkSetSize() {
        return 0;
    }

    public int getIntNumber() {
        return 0;
    }

    public boolean isUnschedulabilityExplained() {
        return false;
    }

    public boolean getWindowsUpToDate() {
        return windowsUpToDate.get();
    }

    public void setWindowsUpToDate(boolean areWindowsUpToDate) {
        windowsUpToDate.set(areWindowsUpToDate);
    }

    @Override
    public Collection<RpcgVpLink> getLinkedEdges() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

}
