/*
 * Holds the schedulability results for one visit planner visit, copies them onto the visit, tracks
 * whether they are still current, and reads and writes them as XML. New results arrive through
 * setSchedulingWindows. It stores the windows, diagnostics and ancillary data, then pushes merged
 * schedulable windows, field-of-regard windows, the longest window length and roll angles onto the
 * visit. setState moves between OUT_OF_DATE, UPDATING, SCHEDULABLE and UNSCHEDULABLE, notifies
 * listeners and keeps the up-to-date flag in step; visit property changes and a version mismatch
 * send it back to OUT_OF_DATE. Restoring takes two calls in order, initializeFromDom(Element) then
 * initializeFromDom(VpVisit), and getDomElement writes the same layout back.
 */
package edu.belsavel.visitplanner;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.apt.utilities.AngleRangeSet;
import edu.belsavel.schedulability.model.StAngleRange;
import edu.belsavel.schedulability.model.StConstraintDescription;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindow;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StDoubleVisitSchedulingWindows;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityRollReportData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StSchedulingWindow;
import edu.belsavel.schedulability.model.StSchedulingWindowList;
import edu.belsavel.schedulability.model.StSchedulingWindows;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.schedulability.model.StVisitDataListener;
import edu.belsavel.schedulability.model.StVisitDataState;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class VpVisitData extends AbstractStProcessingDiagnosable
        implements PropertyChangeListener, StVisitData, JdomBinding {

    public static final String XMLNAME = "VpVisitData";

    protected static final String XMLDIAGNOSTIC = "Diagnostic";
    protected static final String XMLANCILLARYDATA = "AncillaryData";
    protected static final String XMLROLLREPORTDATA = "RollReportData";
    protected static final String XMLVISITSCHEDULINGWINDOWS = "StVisitSchedulingWindows";
    protected static final String XMLCONSTRAINTSCHEDULINGWINDOWS = "StConstraintSchedulingWindows";
    protected static final String XMLSCHEDULINGWINDOWLIST = "StSchedulingWindowList";
    protected static final String XMLSCHEDULINGWINDOW = "StSchedulingWindow";
    protected static final String XMLPCFATTRIBUTE = "StSchedulingPCF";
    protected static final String XMLSTARTDATE = "StartDate";
    protected static final String XMLENDDATE = "EndDate";
    protected static final String XMLSCHEDULINGVALUE = "SchedulingValue";
    protected static final String XMLENGINEVERSIONATT = "EngineVersion";
    protected static final String XMLNAMEATT = "Name";
    protected static final String XMLTYPEATT = "Type";
    protected static final String XMLSMARTACCOUNTING = "smartAccountingSlew";
    protected static final String XMLUSABLEGUIDESTARDURATION = "usableGuideStarDuration";

    /**
     * Placeholder version meaning no stored results were loaded; checkOutOfDateVersion ignores any
     * mismatch while fVersion still equals it.
     */
    private static final String INITIAL_VERSION = "None";

    /**
     * The constructors and setSchedulingWindows never leave this null, since each replaces a
     * missing array with an empty one, so getAncillaryData and getDomElement iterate it directly.
     */
    private StSchedulabilityAncillaryData[] fAncillaryData = null;
    /**
     * A set, so adding the same listener twice registers it once; setState notifies in the set's
     * iteration order, which is unspecified.
     */
    private final Collection<StVisitDataListener> fListeners = new HashSet<>();
    /**
     * Starts as OUT_OF_DATE, so a fresh object reports no usable results until windows arrive and
     * are marked up to date.
     */
    private StVisitDataState fState = StVisitDataState.OUT_OF_DATE;
    private VpVisit fVisit = null;
    /**
     * Held between the two initializeFromDom calls: the Element overload stores it and the VpVisit
     * overload parses it.
     */
    private Element fElement = null;
    /**
     * Version of the engine that produced the stored results, compared against fEngineVersion to
     * detect stale results.
     */
    private String fVersion = INITIAL_VERSION;
    private String fEngineVersion = null;
    private StVisitSchedulingWindows fWindows = null;
    /**
     * Kept in step with fState: setState sets it false for OUT_OF_DATE and UPDATING and true for
     * the other states.
     */
    private boolean fWindowsAreUpToDate = false;

    /**
     * Used for XML restore; no visit is attached and no change listener is registered until
     * initializeFromDom(VpVisit) runs.
     */
    public VpVisitData() {
        fAncillaryData = new StSchedulabilityAncillaryData[0];
    }

    public VpVisitData(VpVisit visit) {

        setVisit(visit);

        // Registering here lets propertyChange invalidate these results whenever the visit changes
        // a property that matters to planning.
        getVisit().addPropertyChangeListener(this);

        fAncillaryData = new StSchedulabilityAncillaryData[0];
    }

    public String getVersion() {
        return fVersion;
    }

    @Override
    public void setVersion(String version) {
        fVersion = version;
        checkOutOfDateVersion();
    }

    /**
     * Marks results stale only when the engine version is known, fVersion is not the "None"
     * placeholder, and the two differ. For example, a stored version of "None" never triggers it.
     * Both setVersion and setEngineVersion call this, so the check fires whichever of them is set
     * second. A PCG visit also has its smart accounting slew cleared, so it does not keep a slew
     * tied to the outdated results.
     */
    private void checkOutOfDateVersion() {
        if (fEngineVersion != null && !INITIAL_VERSION.equals(fVersion) && !fEngineVersion.equals(fVersion)) {
            setState(StVisitDataState.OUT_OF_DATE);
            if (getVisit() instanceof PcgVpVisit) {
                ((PcgVpVisit) getVisit()).setSmartAccountingSlew(null);
            }
        }
    }

    @Override
    public void addListener(StVisitDataListener listener) {
        getListeners().add(listener);
    }

    @Override
    public StSchedulabilityAncillaryData[] getAncillaryData() {
        // Returns a new array so callers cannot replace entries in the stored one; the elements
        // themselves are shared.
        StSchedulabilityAncillaryData[] ancillaryData = new StSchedulabilityAncillaryData[fAncillaryData.length];

        for (int i = 0; i < fAncillaryData.length; i++) {
            ancillaryData[i] = fAncillaryData[i];
        }

        return ancillaryData;
    }

    protected final Collection<StVisitDataListener> getListeners() {
        return fListeners;
    }

    /**
     * Null when no results were ever set, after setSchedulingWindows(null), or after a
     * ClearVPCache event.
     */
    public final StVisitSchedulingWindows getSchedulingWindows() {
        return fWindows;
    }

    @Override
    public final StVisitDataState getState() {
        return fState;
    }

    @Override
    public final StVisit getVisit() {
        return fVisit;
    }

    private void setWindowsAreUpToDate(boolean windowsAreUpToDate) {
        fWindowsAreUpToDate = windowsAreUpToDate;
    }

    @Override
    public boolean isSchedulingWindowsUpToDate() {
        return fWindowsAreUpToDate;
    }

    @Override
    public void setEngineVersion(String version) {
        fEngineVersion = version;
        checkOutOfDateVersion();
    }

    public String getEngineVersion() {
        return fEngineVersion;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Properties whose change keeps the smart accounting slew
        ImmutableList<String> keepSlewProperties
                = ImmutableList.of("ID", "TargetID", "Overheads", "Diagnostics");
        // Ignores events from other sources and properties the visit reports as not affecting
        // planning. ClearVPCache drops all results through setSchedulingWindows(null); any other
        // relevant property keeps the results but marks them out of date. In both cases the
        // visit's own windows flag is cleared. A PCG visit also loses its smart accounting slew,
        // unless the property is one of the four listed above.
        if ((event.getSource() == getVisit())
                && ((VpVisit) getVisit()).doesPropertyAffectVp(event.getPropertyName())) {
            if (event.getPropertyName().equals("ClearVPCache")) {
                clearCachedVPSuitability();
            } else {
                setSchedulingWindowsUpToDate(false);
            }
            ((VpVisit) getVisit()).setWindowsUpToDate(false);
            if ((getVisit() instanceof PcgVpVisit) && !keepSlewProperties.contains(event.getPropertyName())) {
                ((PcgVpVisit) getVisit()).setSmartAccountingSlew(null);
            }
        }
    }

    @Override
    public void removeListener(StVisitDataListener listener) {
        getListeners().remove(listener);
    }

    @Override
    public final void setOutOfDate() {
        setState(StVisitDataState.OUT_OF_DATE);
    }

    /**
     * Stores the given array itself without copying it.
     */
    public final void setAncillaryData(StSchedulabilityAncillaryData[] data) {
        fAncillaryData = data;
    }

    @Override
    public final void setSchedulingWindows(StSchedulabilityVisitResults results) {
        // Clearing first keeps diagnostics from a previous result set from piling up with the new
        // ones, including when results is null.
        clearOutputDiagnostics();
        if (results != null) {
            // Must be assigned before computeSchedulableAngles below, because getWindowsOfType
            // reads the windows through getSchedulingWindows.
            fWindows = results.getSchedulingWindows();

            // Only the first double-valued constraint whose name contains "Combined Absolute
            // Constraints" feeds the field-of-regard windows. If none matches, the visit keeps
            // whatever field-of-regard windows it already had.
            results.getSchedulingWindows().getConstraintsSchedulingWindows().stream()
                    .filter(StDoubleConstraintSchedulingWindows.class::isInstance)
                    .map(StDoubleConstraintSchedulingWindows.class::cast)
                    .filter(o -> o.getName().contains("Combined Absolute Constraints"))
                    .findFirst()
                    .ifPresent(windows -> fVisit.setFieldOfRegardWindows(convertToVpWindow(windows.getSchedulableWindows())));

            addOutputDiagnostics(results.getDiagnostics());

            // Results may carry no ancillary data; an empty array keeps the never-null rule for
            // fAncillaryData.
            fAncillaryData = results.getAncillaryData();
            if (fAncillaryData == null) {
                fAncillaryData = new StSchedulabilityAncillaryData[0];
            }

            fVisit.setSchedulable(fWindows.isThereASchedulableWindow());

            StSchedulingWindowList swList = fWindows.getSchedulableWindows();
            fVisit.setSchedulableWindows(convertToVpWindow(swList));
            // Longest schedulable window in whole seconds; with no windows, max() is empty and the
            // visit's previous maximum stays as it was.
            swList.getWindowCollection().stream()
                    .mapToLong(a -> windowDurationInSeconds((StSchedulingWindow) a))
                    .max().ifPresent(i -> fVisit.setMaximumSchedulingWindowDuration(i));
            fVisit.setSchedulableAngles(computeSchedulableAngles());
            // Copies the visit's own windows flag, so results stay OUT_OF_DATE while the visit
            // reports its windows as not up to date. A true value picks SCHEDULABLE or
            // UNSCHEDULABLE from the new windows.
            setSchedulingWindowsUpToDate(fVisit.getWindowsUpToDate());
        } else {
            // Null results drop the stored windows and ancillary data and go OUT_OF_DATE; the
            // visit's windows, angles and schedulable flag are left untouched.
            fWindows = null;
            fAncillaryData = new StSchedulabilityAncillaryData[0];
            setSchedulingWindowsUpToDate(false);
        }
    }

    /**
     * Converts schedulability windows into visit planner windows, merging adjacent ones.
     */
    private List<VpSchedulableWindow> convertToVpWindow(StSchedulingWindowList windows) {
        // Keeps the collection's window order, and simplifyWindows merges only neighbours in that
        // order.
        return simplifyWindows(
                windows.getWindowCollection().stream()
                .map(sw -> new VpSchedulableWindow(sw.getStartingDate(), sw.getEndingDate()))
                        .collect(Collectors.toList()));
    }

    /**
     * Merges neighbours whose start equals the previous end exactly: [0,100],[100,200],[300,400]
     * become [0,200],[300,400]. A gap of even one millisecond keeps windows apart, and windows
     * that touch only out of list order are not merged. Empty input returns an immutable empty
     * list, otherwise a new ArrayList.
     */
    private List<VpSchedulableWindow> simplifyWindows(List<VpSchedulableWindow> windows) {
        if (windows.isEmpty()) {
            return ImmutableList.of();
        }

        // At this point we know that this array has at least one element.
        ArrayList<VpSchedulableWindow> simplifiedWindows = new ArrayList<>();
        simplifiedWindows.add(windows.getFirst());

        for (VpSchedulableWindow current : windows.subList(1, windows.size())) {
            VpSchedulableWindow last = simplifiedWindows.getLast();
            if (current.getStart().equals(last.getEnd())) {
                // Replaces the last entry with a widened window, so a run of several touching
                // windows keeps growing one combined window.
                simplifiedWindows.set(simplifiedWindows.size() - 1, new VpSchedulableWindow(last.getStart(), current.getEnd()));
            } else {
                simplifiedWindows.add(current);
            }
        }

        return simplifiedWindows;
    }

    /**
     * Collects every angle range of the schedulable windows of the "roll-total" constraint into
     * one AngleRangeSet. Without that constraint the result is empty. List.copyOf makes the
     * returned list unmodifiable.
     */
    private List<AngleRange> computeSchedulableAngles() {
        AngleRangeSet fAngleRangeSet = new AngleRangeSet();

        StConstraintSchedulingWindows rollSchedulingWindows
                = getWindowsOfType("roll-total");

        if (rollSchedulingWindows != null) {
            rollSchedulingWindows
                    .getSchedulableWindows()
                    .getWindowCollection().stream()
                    .map(StSchedulingWindow::getAngleRanges)
                    .flatMap(Collection::stream)
                    .map(rs -> new AngleRange(rs.getfStartAngle(), rs.getfEndAngle()))
                    .forEach(fAngleRangeSet::add);
        }

        return List.copyOf(fAngleRangeSet.getAngleRanges());
    }

    private final long windowDurationInSeconds(StSchedulingWindow sw) {
        // Date.getTime is in milliseconds and the integer division truncates, so a window of
        // 90,500 ms counts as 90 seconds.
        return (sw.getEndingDate().getTime() - sw.getStartingDate().getTime()) / 1000L;
    }

    @Override
    public final void setUpdating() {
        setState(StVisitDataState.UPDATING);
    }

    /**
     * Only stores the visit; the constructor and initializeFromDom register the change listener
     * themselves.
     */
    protected final void setVisit(VpVisit visit) {
        fVisit = visit;
    }

    /**
     * Sets the flag before changing state. When upToDate is true, fWindows must be non-null,
     * because its isThereASchedulableWindow chooses between SCHEDULABLE and UNSCHEDULABLE.
     */
    public final void setSchedulingWindowsUpToDate(boolean upToDate) {
        setWindowsAreUpToDate(upToDate);
        if (isSchedulingWindowsUpToDate()) {
            if (fWindows.isThereASchedulableWindow()) {
                setState(StVisitDataState.SCHEDULABLE);
            } else {
                setState(StVisitDataState.UNSCHEDULABLE);
            }
        } else {
            setState(StVisitDataState.OUT_OF_DATE);
        }
    }

    /**
     * Listeners hear only real transitions and receive the old and new state; setting the same
     * state again does nothing, not even to the flag. Moving to OUT_OF_DATE or UPDATING clears the
     * up-to-date flag and tells a PCG visit not to keep its planner data. Any other new state sets
     * the flag. Returns whether the state changed.
     */
    private final boolean setState(StVisitDataState state) {
        boolean changed = false;

        StVisitDataState oldState = fState;

        // Assigned before listeners run, so a listener that calls getState sees the new state.
        fState = state;

        if (fState != oldState) {
            for (StVisitDataListener listener : fListeners) {
                listener.stateChanged(this, oldState, state);
            }

            changed = true;
            if (state == StVisitDataState.OUT_OF_DATE || state == StVisitDataState.UPDATING) {
                setWindowsAreUpToDate(false);
                recordVisitDataOutOfDate();
            } else {
                setWindowsAreUpToDate(true);
            }
        }
        return changed;
    }

    private void recordVisitDataOutOfDate() {
        if (getVisit() instanceof PcgVpVisit) {
            ((PcgVpVisit) getVisit()).setKeepVpData(false);
        }
    }

    /**
     * Goes through the null branch of setSchedulingWindows, which drops windows and ancillary data
     * and moves to OUT_OF_DATE.
     */
    private void clearCachedVPSuitability() {
        setSchedulingWindows(null);
    }

// ---------------------------- XML Support -----------------------------------
    public void initializeFromDom(Element domElement) {
        // First of the two restore steps. Nothing is parsed here; initializeFromDom(VpVisit) needs
        // this element to be stored first.
        fElement = domElement;
    }

    /**
     * Second restore step. The EngineVersion attribute becomes fVersion, the version of the stored
     * results, so checkOutOfDateVersion can compare it with the running engine. Diagnostics and
     * ancillary data are read only when a windows element exists.
     */
    public void initializeFromDom(VpVisit visit)
            throws StModelException, DataConversionException,
            CasmDescriptionException {
        setVisit(visit);

        getVisit().addPropertyChangeListener(this);

        if (fElement.getAttribute(XMLENGINEVERSIONATT) != null) {
            setVersion(fElement.getAttribute(XMLENGINEVERSIONATT).getValue());
        }

        StVisitSchedulingWindows schedulingWindows = null;
        Element windowsElement = fElement.getChild(XMLVISITSCHEDULINGWINDOWS);
        if (windowsElement != null) {
            schedulingWindows = initializeWindowsFromDom(windowsElement);

            Diagnostic[] diagnostics;
            diagnostics = initializeDiagnosticsFromDom(fElement.getChildren(XMLDIAGNOSTIC));

            StSchedulabilityAncillaryData[] ancillaryData;
            ancillaryData = initializeAncillaryDataFromDom(fElement.getChildren(XMLANCILLARYDATA));

            // Routed through setSchedulingWindows so restored results update the visit exactly as
            // fresh results would.
            setSchedulingWindows(new StSchedulabilityVisitResults(fVisit, schedulingWindows,
                    diagnostics,
                    ancillaryData));

            // A stored UpToDate attribute overrides the flag that setSchedulingWindows derived
            // from the visit; without the attribute the derived value stands.
            if (windowsElement.getAttribute("UpToDate") != null) {
                setSchedulingWindowsUpToDate(windowsElement.getAttribute("UpToDate").getBooleanValue());
            }
        }

        if (visit instanceof PcgVpVisit) {
            PcgVpVisit fVisit = (PcgVpVisit) visit;
            if (windowsElement != null) {
                // The "maz" constraint is parsed a second time into its own object. The visit
                // receives it only when it asks to display MAZ windows; otherwise its spacecraft
                // windows are set to null.
                StDoubleSchedulingWindows mazWindows = initializeMazWindowsFromDom(windowsElement);

                fVisit.setSpacecraftWindows(fVisit.shouldDisplayMazWindows()
                        ? mazWindows
                        : null);
            }
            Element smartAccountingElement = fElement.getChild(XMLSMARTACCOUNTING);
            if (smartAccountingElement != null) {
                // The element text must be a plain integer, as getDomElement writes it; other text
                // raises NumberFormatException.
                fVisit.setSmartAccountingSlew(Integer.parseInt(smartAccountingElement.getText()));
            }

            // The attribute holds seconds; when it is absent, the visit's usable guide star
            // duration is left unchanged.
            Optional.ofNullable(fElement.getAttribute(XMLUSABLEGUIDESTARDURATION))
                    .map(a -> Double.parseDouble(a.getValue()))
                    .map(Duration::seconds)
                    .ifPresent(fVisit::setUsableGuideStarDuration);
        }
    }

    /**
     * Builds the visit-level result. Each nested constraint element becomes one constraint object,
     * ancillary data comes from this element's own AncillaryData children, and the combined
     * windows come from its StSchedulingPCF attribute.
     */
    protected StVisitSchedulingWindows initializeWindowsFromDom(final Element windowsElement)
            throws StModelException, CasmDescriptionException {

        Collection<StConstraintSchedulingWindows> constraintsSchedulingWindows
                = new LinkedList<StConstraintSchedulingWindows>();

        if (windowsElement != null) {
            for (Element constraintsWindowsElement : (List<Element>) windowsElement.getChildren(
                    XMLCONSTRAINTSCHEDULINGWINDOWS)) {
                constraintsSchedulingWindows.add(
                        initializeStConstraintSchedulingWindowFromDom(constraintsWindowsElement));
            }
        }

        StSchedulabilityAncillaryData[] ancillaryData = null;
        ancillaryData
                = initializeAncillaryDataFromDom(windowsElement.getChildren(
                        XMLANCILLARYDATA));
        StDoubleVisitSchedulingWindows visitSchedulingWindows
                = new StDoubleVisitSchedulingWindows(fVisit,
                        constraintsSchedulingWindows,
                        ancillaryData);

        addSchedulingWindows(visitSchedulingWindows, windowsElement);

        return visitSchedulingWindows;
    }

    /**
     * Returns null for a null element. Errors and warnings are empty arrays because the XML that
     * getElement writes stores only name, type, packed windows and ancillary data.
     */
    protected StDoubleConstraintSchedulingWindows initializeStConstraintSchedulingWindowFromDom(
            final Element constraintsWindowsElement)
            throws StModelException, CasmDescriptionException {

        StDoubleConstraintSchedulingWindows constraintSchedulingWindows = null;
        if (constraintsWindowsElement != null) {
            String name;

            name = constraintsWindowsElement.getAttributeValue(XMLNAMEATT);

            String type;

            type = constraintsWindowsElement.getAttributeValue(XMLTYPEATT);

            String[] errors = new String[0];
            String[] warnings = new String[0];

            StConstraintDescription description
                    = new StConstraintDescription(name, type, errors, warnings);

            StSchedulabilityAncillaryData[] ancillaryData = null;
            ancillaryData
                    = initializeAncillaryDataFromDom(
                            constraintsWindowsElement.getChildren(
                                    XMLANCILLARYDATA));

            constraintSchedulingWindows
                    = new StDoubleConstraintSchedulingWindows(description,
                            ancillaryData);

            addSchedulingWindows(constraintSchedulingWindows,
                    constraintsWindowsElement);
        }
        return constraintSchedulingWindows;
    }

    /**
     * Returns the first constraint element whose Type is "maz", parsed into a new object, or null
     * when there is none.
     */
    protected StDoubleSchedulingWindows initializeMazWindowsFromDom(Element windowsElement)
            throws StModelException, CasmDescriptionException {

        if (windowsElement != null) {
            for (Element constraintsWindowsElement : (List<Element>) windowsElement.getChildren(
                    XMLCONSTRAINTSCHEDULINGWINDOWS)) {
                if (constraintsWindowsElement.getAttributeValue(
                        XMLTYPEATT).equals("maz")) {
                    return initializeStConstraintSchedulingWindowFromDom(constraintsWindowsElement);
                }
            }
        }
        return null;
    }

    /**
     * Parses the StSchedulingPCF attribute built by getAttribute; the element must carry it.
     * Tokens are split on single spaces. Each window is its start in milliseconds, its value, an
     * optional colon-joined angle token, and then the next window's start, which also serves as
     * this window's end. The last token is the final end.
     */
    protected void addSchedulingWindows(StSchedulingWindows schedulingWindows,
            final Element windowsElement) throws StModelException {
        if (windowsElement != null) {
            final String schedulingPCFValue = windowsElement.getAttribute(XMLPCFATTRIBUTE).getValue();
            String[] schedulingPCFElements = schedulingPCFValue.split(" ");
            // Each window is "start value [angleRanges]", the next start (or the final end) closes it.
            for (int i = 0; i < schedulingPCFElements.length - 1; i += 2) {
                // "0 1.5 100 2.0 200" yields [0,100] with value 1.5 and [100,200] with value 2.0.
                // In "0 1.5 10.0:20.0 100 2.0 200", the third token holds angles, so the end is
                // read one token further on.
                long startTime = Long.parseLong(schedulingPCFElements[i]);
                double value = Double.parseDouble(schedulingPCFElements[i + 1]);
                long endTime;
                String pcfValue = schedulingPCFElements[i + 2];
                if (pcfValue.contains(":")) {
                    endTime = Long.parseLong(schedulingPCFElements[i + 3]);
                    // This extra step plus the loop's i += 2 skips the angle token, so the next
                    // pass starts at the next window's start, 100 in the example above.
                    i++;
                } else {
                    endTime = Long.parseLong(pcfValue);
                }

                StSchedulingWindow window = initializeStSchedulingWindow(startTime, endTime,
                        value);
                schedulingWindows.getSchedulingWindows().add(window);

                // Angle ranges are set on the window object already added to the list.
                if (pcfValue.contains(":")) {
                    window.setAngleRanges(makeStAngleRangeList(pcfValue));
                }
            }
        }
    }

    /**
     * Pairs colon-separated numbers into ranges, so "10.0:20.0:30.0:40.0" gives 10–20 and 30–40; a
     * trailing unpaired number is ignored.
     */
    private List<StAngleRange> makeStAngleRangeList(String pcfValue) {
        List<StAngleRange> angleRangeList = new ArrayList<>();
        String[] rangeArray = pcfValue.split(":");
        for (int i = 0; i < rangeArray.length - 1; i += 2) {
            StAngleRange angleRange = new StAngleRange(Double.valueOf(Double.parseDouble(rangeArray[i])), Double.valueOf(Double.parseDouble(rangeArray[i + 1])));
            angleRangeList.add(angleRange);
        }
        return angleRangeList;
    }

    /**
     * Finds the scheduling windows of the constraint with the given type.
     *
     * @param type the type of constraint to look for
     * @return the scheduling windows for the constraint
     */
    public StConstraintSchedulingWindows getWindowsOfType(String type) {
        // Returns the first match in collection order. It returns null when there are no windows,
        // no constraint list or no match; constraints with a null type never match.
        StConstraintSchedulingWindows constraintWindows = null;
        StVisitSchedulingWindows windows = getSchedulingWindows();

        if (windows != null) {
            if (windows.getConstraintsSchedulingWindows() != null) {
                for (StConstraintSchedulingWindows w : windows.getConstraintsSchedulingWindows()) {
                    if ((w.getType() != null) && w.getType().equals(type)) {
                        constraintWindows = w;
                        break;
                    }
                }
            }
        }
        return constraintWindows;
    }

    /**
     * Times are milliseconds since the epoch, the unit getAttribute writes.
     */
    protected StSchedulingWindow initializeStSchedulingWindow(long startTime, long endTime,
            double value) throws StModelException {
        return new StDoubleSchedulingWindow(new Date(startTime), new Date(endTime),
                value);
    }

    /**
     * Severity is read as an integer attribute and mapped through Severity.getSeverityFromNumber.
     * This object is each diagnostic's source and fVisit its subject, so fVisit must already be
     * set. A null list gives null rather than an empty array.
     */
    protected Diagnostic[] initializeDiagnosticsFromDom(List<Element> elements)
            throws DataConversionException {
        Diagnostic[] diagnostics = null;

        if (elements != null) {
            diagnostics = new Diagnostic[elements.size()];
            int i = 0;
            for (Element element : elements) {
                diagnostics[i++] = new Diagnostic(this, fVisit,
                        Severity.getSeverityFromNumber(element
                                .getAttribute("Severity").getIntValue()),
                        element.getAttributeValue("Text"),
                        element.getAttributeValue("Explanation"));
            }
        }

        return diagnostics;
    }

    /**
     * Keeps the input order; a null list gives an empty array, never null.
     */
    protected StSchedulabilityAncillaryData[] initializeAncillaryDataFromDom(List<Element> elements)
            throws CasmDescriptionException, StModelException {
        StSchedulabilityAncillaryData[] ancillaryData = new StSchedulabilityAncillaryData[0];

        if (elements != null) {
            ancillaryData = new StSchedulabilityAncillaryData[elements.size()];

            int i = 0;
            for (Element element : elements) {
                ancillaryData[i++] = initializeAncillaryDataFromDom(element);
            }
        }

        return ancillaryData;
    }

    /**
     * Reads the two shapes that getElement(StSchedulabilityAncillaryData) writes. A RollReportData
     * child means roll report data with nested constraint windows; otherwise the String children
     * become the data lines in order. Missing attributes come back as null, matching the writer,
     * which omits null ones.
     */
    protected StSchedulabilityAncillaryData initializeAncillaryDataFromDom(Element element)
            throws CasmDescriptionException, StModelException {
        Element rollReportDataElement = element.getChild(XMLROLLREPORTDATA);
        if (rollReportDataElement != null) {
            String title = element.getAttributeValue("Title");
            String label = element.getAttributeValue("Label");
            String header = element.getAttributeValue("Header");

            // When the roll report has no nested constraint element, this is null and the roll
            // report gets no constraint.
            StConstraintSchedulingWindows constraintSchedulingWindows
                    = initializeStConstraintSchedulingWindowFromDom(rollReportDataElement.getChild(
                            "StConstraintSchedulingWindows"));
            StSchedulabilityRollReportData rollReportData
                    = new StSchedulabilityRollReportData(fVisit,
                            rollReportDataElement.getAttributeValue("Label"),
                            rollReportDataElement.getAttributeValue("RollRanges"),
                            rollReportDataElement.getAttributeValue("Target"),
                            rollReportDataElement.getAttributeValue("Date"),
                            rollReportDataElement.getAttributeValue("Coordinates"),
                            rollReportDataElement.getAttributeValue("Prefix"),
                            rollReportDataElement.getAttributeValue("Units"),
                            (StDoubleConstraintSchedulingWindows) constraintSchedulingWindows);
            return new StSchedulabilityAncillaryData(title, label, header,
                    rollReportData);
        } else {
            List<Element> stringElements = element.getChildren("String");
            int i = 0;
            String[] dataStrings = new String[stringElements.size()];
            for (Element ele : stringElements) {
                dataStrings[i++] = ele.getText();
            }
            return new StSchedulabilityAncillaryData(element
                    .getAttributeValue("Title"), element
                    .getAttributeValue("Label"), element
                    .getAttributeValue("Header"),
                    dataStrings);

        }
    }

    /**
     * Writes the layout that initializeFromDom reads back. EngineVersion holds fVersion. The
     * windows element, diagnostics and ancillary data follow as direct children. PCG visits add
     * the smart accounting slew as element text and the usable guide star duration, in seconds, as
     * an attribute.
     */
    public Element getDomElement() {
        Element domElement = new Element(XMLNAME);

        domElement.setAttribute(XMLENGINEVERSIONATT, getVersion());

        // Scheduling windows
        if (fWindows != null) {
            domElement.addContent(getElement(fWindows));
        }

        // Diagnostics
        Diagnostic[] diagnostics = getOutputDiagnostics();
        for (Diagnostic diagnostic : diagnostics) {
            domElement.addContent(getElement(diagnostic));
        }

        // Ancillary Data
        for (StSchedulabilityAncillaryData ancillaryData : fAncillaryData) {
            domElement.addContent(getElement(ancillaryData));
        }

        if (fVisit instanceof PcgVpVisit) {
            PcgVpVisit vpVisit = (PcgVpVisit) fVisit;
            Integer saAngle = vpVisit.getSmartAccountingSlew();
            if (saAngle != null) {
                Element smartAccountingSlew = new Element(XMLSMARTACCOUNTING);
                smartAccountingSlew.addContent(Integer.toString(saAngle));
                domElement.addContent(smartAccountingSlew);
            }

            Optional.ofNullable(vpVisit.getUsableGuideStarDuration())
                    .map(Duration::getValue)
                    .map(d -> Double.toString(d))
                    .ifPresent(s -> domElement.setAttribute(XMLUSABLEGUIDESTARDURATION, s));
        }

        return domElement;
    }

    /**
     * UpToDate records the current flag so a restore can reinstate it. The visit-level windows go
     * into one StSchedulingPCF attribute and each constraint into its own child element.
     */
    private Element getElement(StVisitSchedulingWindows windows) {
        Element windowsElement = new Element(XMLVISITSCHEDULINGWINDOWS);
        windowsElement.setAttribute("UpToDate", String.valueOf(isSchedulingWindowsUpToDate()));
        windowsElement.setAttribute(getAttribute(windows.getSchedulingWindows()));

        for (StConstraintSchedulingWindows constraintsWindows : windows.getConstraintsSchedulingWindows()) {
            windowsElement.addContent(getElement(constraintsWindows));
        }

        for (StSchedulabilityAncillaryData ancillaryData : windows.getAncillaryData()) {
            windowsElement.addContent(getElement(ancillaryData));
        }

        return windowsElement;
    }

    /**
     * The constraint's windows are packed into the same StSchedulingPCF form as the visit-level
     * windows, so the reader handles both alike.
     */
    private Element getElement(StConstraintSchedulingWindows windows) {
        Element windowsElement = new Element(XMLCONSTRAINTSCHEDULINGWINDOWS);
        windowsElement.setAttribute(XMLNAMEATT, windows.getName());
        windowsElement.setAttribute(XMLTYPEATT, windows.getType());
        windowsElement.setAttribute(getAttribute(windows.getSchedulingWindows()));

        for (StSchedulabilityAncillaryData ancillaryData : windows.getAncillaryData()) {
            windowsElement.addContent(getElement(ancillaryData));
        }

        return windowsElement;
    }

    /**
     * Builds the packed string that addSchedulingWindows parses. For each window it writes the
     * start in ms, the value and, if any, one token of angle pairs joined by colons, all
     * space-separated. Only the last window's end is appended, because the reader takes each
     * following start as the previous end. With Double values, [0,100] value 1.5 with angles 10–20
     * and [100,200] value 2.0 give "0 1.5 10.0:20.0 100 2.0 200".
     */
    private Attribute getAttribute(StSchedulingWindowList schedulingWindows) {
        Collection<StSchedulingWindow> windowCollection = schedulingWindows.getWindowCollection();
        StringBuilder strBuild = new StringBuilder();
        StSchedulingWindow win = null;
        for (StSchedulingWindow sw : windowCollection) {
            strBuild.append(sw.getStartingDate().getTime());
            strBuild.append(" ");
            strBuild.append(sw.getSchedulingValue().toString());
            strBuild.append(" ");

            // Angle ranges are written colon-separated after the scheduling value
            if (sw.getAngleRanges() != null && !sw.getAngleRanges().isEmpty()) {
                String delimiter = "";
                for (StAngleRange angleRange : sw.getAngleRanges()) {
                    strBuild.append(delimiter).append(angleRange.getfStartAngle());
                    delimiter = ":";
                    strBuild.append(delimiter).append(angleRange.getfEndAngle());
                }
                strBuild.append(" ");
            }
            win = sw;
        }
        strBuild.append(win.getEndingDate().getTime());
        Attribute schedulingWindowsAttribute
                = new Attribute(XMLPCFATTRIBUTE, strBuild.toString());

        return schedulingWindowsAttribute;
    }

    /**
     * Writes dates with Date.toString and the value as text, a different form from the millisecond
     * timestamps in the packed attribute.
     */
    private Element getElement(StSchedulingWindow window) {
        Element windowElement = new Element(XMLSCHEDULINGWINDOW);
        windowElement.setAttribute(XMLSTARTDATE, window.getStartingDate().toString());
        windowElement.setAttribute(XMLENDDATE, window.getEndingDate().toString());
        windowElement.setAttribute(XMLSCHEDULINGVALUE,
                window.getSchedulingValue().toString());

        return windowElement;
    }

    /**
     * Explanation is written only when present; the reader's getAttributeValue then returns null,
     * so an absent explanation round-trips as null.
     */
    private Element getElement(Diagnostic diagnostic) {
        Element diagnosticElement = new Element(XMLDIAGNOSTIC);
        diagnosticElement.setAttribute("Text", diagnostic.getText());
        diagnosticElement.setAttribute("Severity",
                String.valueOf(diagnostic.getSeverity()));

        if (diagnostic.getExplanation() != null) {
            diagnosticElement.setAttribute("Explanation",
                    diagnostic.getExplanation());
        }

        return diagnosticElement;
    }

    /**
     * Null title, label and header are omitted. String[] data becomes one String child per line,
     * and roll report data becomes a RollReportData child. Data of any other type is written as
     * the bare attributes only.
     */
    private Element getElement(StSchedulabilityAncillaryData ancillaryData) {
        Element ancillaryDataElement = new Element(XMLANCILLARYDATA);

        if (ancillaryData.getTitle() != null) {
            ancillaryDataElement.setAttribute("Title", ancillaryData.getTitle());
        }

        if (ancillaryData.getLabel() != null) {
            ancillaryDataElement.setAttribute("Label", ancillaryData.getLabel());
        }

        if (ancillaryData.getHeader() != null) {
            ancillaryDataElement.setAttribute("Header", ancillaryData.getHeader());
        }

        Object data = ancillaryData.getData();

        if (data instanceof String[]) {
            for (String dataString : (String[]) data) {
                ancillaryDataElement.addContent(new Element("String").setText(dataString));
            }
        } else if (data instanceof StSchedulabilityRollReportData) {
            Element rollReportDataElement = new Element(XMLROLLREPORTDATA);

            StSchedulabilityRollReportData rollReportData = (StSchedulabilityRollReportData) data;

            if (rollReportData.getRollRanges() != null) {
                rollReportDataElement.setAttribute("RollRanges",
                        rollReportData.getRollRanges());
            }

            if (rollReportData.getLabel() != null) {
                rollReportDataElement.setAttribute("Label",
                        rollReportData.getLabel());
            }

            // The roll report's name is stored under Target, the attribute
            // initializeAncillaryDataFromDom reads back.
            if (rollReportData.getName() != null) {
                rollReportDataElement.setAttribute("Target",
                        rollReportData.getName());
            }

            if (rollReportData.getDate() != null) {
                rollReportDataElement.setAttribute("Date",
                        rollReportData.getDate());
            }

            if (rollReportData.getTargetCoordinates() != null) {
                rollReportDataElement.setAttribute("Coordinates",
                        rollReportData.getTargetCoordinates());
            }

            if (rollReportData.getPrefix() != null) {
                rollReportDataElement.setAttribute("Prefix",
                        rollReportData.getPrefix());
            }

            if (rollReportData.getUnits() != null) {
                rollReportDataElement.setAttribute("Units",
                        rollReportData.getUnits());
            }

            if (rollReportData.getConstraint() != null) {
                rollReportDataElement.addContent(getElement(rollReportData.getConstraint()));
            }
            ancillaryDataElement.addContent(rollReportDataElement);
        }
        return ancillaryDataElement;
    }

}
