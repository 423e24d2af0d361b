/*
 * Holds the Aladin tool's on/off display preferences and one proper-motion epoch string, each with
 * a getter and a setter. A setter that fires reads the old value, stores the new one, and only
 * then fires the change, so a listener that calls back into a getter already sees the new value.
 * Whole FOV, single aperture and single mosaic are linked through nested setter calls, so one call
 * can store two flags and fire two events in a fixed order. The epoch is a plain field, computed
 * once in the constructor and afterwards changed only through its setter.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.util.propertychange.DefaultPropertyChangeSupporter;

import jwstdates.EpochUtil;

import org.joda.time.DateTime;

/**
 * Display preferences for the Aladin tool, each held in a Cosi boolean. Most setters fire a
 * property change with the preference's name constant as the key.
 */
public class AladinToolOptions extends DefaultPropertyChangeSupporter {

    ///////////////////////////////////////////////////////////////////////////
    // Preferences just for the Aladin tool
    ///////////////////////////////////////////////////////////////////////////

    public static final String SHOW_FOV = "ShowFov";
    /**
     * A setter that fires passes its constant as the property name, so listeners must register
     * with these exact strings. The values are all distinct, so one preference's events never
     * match another preference's name.
     */
    public static final String SHOW_SINGLE_APERTURE = "ShowSingleAperture";
    public static final String SHOW_SINGLE_MOSAIC = "ShowSingleMosaic";
    public static final String SHOW_OPACITY = "ShowOpacity";
    public static final String SHOW_CIRCLES = "ShowCircles";
    public static final String SHOW_OFFSET_LINE = "ShowOffsetLine";
    public static final String SHOW_OFFSET_AXES = "ShowOffsetAxes";
    public static final String SHOW_EXTENT_VO_TABLES = "ShowExtentVoTables";
    public static final String CONTEXT_DEPENDENT = "ContextDependent";
    public static final String DRAG_CHANGES_TARGET = "DragChangesTarget";
    public static final String DISABLE_WHEN_INACTIVE = "DisableWhenInactive";
    public static final String SHOW_BOT_DATA = "ShowBotData";
    public static final String FREEZE_CONTEXT = "FreezeContext";
    public static final String APPLY_PROPER_MOTION = "ApplyProperMotion";
    public static final String UNFREEZE_ON_ACTIVATE = "UnfreezeOnActivate";
    public static final String SHOW_GRID = "ShowGrid";
    public static final String SHOW_LABELS = "ShowLabels";
    public static final String ALLOW_ALADIN_GC = "AllowAladinGC";
    public static final String GRAB_COORDINATES = "GrabCoordinates";
    public static final String AUTO_NIC_FOV = "AutoNicFov";
    public static final String AUTO_WFC3_FOV = "AutoWfc3Fov";
    public static final String AUTO_ADAPT_DETAIL = "AutoAdaptDetail";
    public static final String WRITE_FOV_FILES = "WriteFovFiles";
    public static final String DEBUG_ALADIN_COMMANDS = "DebugAladinCommands";
    public static final String WARN_ON_MANY_OBJECTS_SELECTED = "WarnOnManyObjectsSelected";

    // Displayed proper motion epoch
    public static final String PM_DISPLAY_EPOCH = "PmDisplayEpoch";

    /**
     * Seven of these start true (offset line, context dependent, drag changes target, bot data,
     * auto NIC FOV, auto WFC3 FOV, auto adapt detail) and the rest start false. The fields are
     * final, so each holder lives as long as the options object and only its value changes.
     */
    private final CosiBoolean fShowFov = CosiBoolean.make(false);
    private final CosiBoolean fShowSingleAperture = CosiBoolean.make(false);
    private final CosiBoolean fShowSingleMosaic = CosiBoolean.make(false);
    private final CosiBoolean fShowOpacity = CosiBoolean.make(false);
    private final CosiBoolean fShowCircles = CosiBoolean.make(false);
    private final CosiBoolean fShowOffsetLine = CosiBoolean.make(true);
    private final CosiBoolean fShowOffsetAxes = CosiBoolean.make(false);
    private final CosiBoolean fShowExtentVoTables = CosiBoolean.make(false);
    private final CosiBoolean fContextDependent = CosiBoolean.make(true);
    private final CosiBoolean fDragChangesTarget = CosiBoolean.make(true);
    private final CosiBoolean fDisableWhenInactive = CosiBoolean.make(false);
    private final CosiBoolean fShowBotData = CosiBoolean.make(true);
    private final CosiBoolean fFreezeContext = CosiBoolean.make(false);
    private final CosiBoolean fApplyProperMotion = CosiBoolean.make(false);
    private final CosiBoolean fUnfreezeOnActivate = CosiBoolean.make(false);
    private final CosiBoolean fShowGrid = CosiBoolean.make(false);
    private final CosiBoolean fAllowAladinGC = CosiBoolean.make(false);
    private final CosiBoolean fGrabCoordinates = CosiBoolean.make(false);
    private final CosiBoolean fAutoNicFov = CosiBoolean.make(true);
    private final CosiBoolean fAutoWfc3Fov = CosiBoolean.make(true);
    private final CosiBoolean fAutoAdaptDetail = CosiBoolean.make(true);
    private final CosiBoolean fWriteFovFiles = CosiBoolean.make(false);
    private final CosiBoolean fDebugAladinCommands = CosiBoolean.make(false);
    private final CosiBoolean fWarnOnManyObjectsSelected = CosiBoolean.make(false);

    // Label displays are off by default.
    private final CosiBoolean fShowLabels = CosiBoolean.make(false);

    // Default proper motion epoch is 6 months from now
    public static final String PM_DISPLAY_EPOCH_DESCRIPTION = "6 months from now";
    /**
     * Holds an epoch string, recomputed from the current time whenever a new options object is
     * constructed.
     */
    private String fPmDisplayEpoch = null;

    // Initialize the proper motion display epoch
    public AladinToolOptions() {
        // Because the epoch is computed here, two options objects created at different times can
        // hold different epochs.
        initPmDisplayEpoch();
    }

    /**
     * Only the constructor calls this, so a value passed to setPmDisplayEpoch is never replaced by
     * a fresh computation. Joda's plusMonths keeps the day of month where it can and otherwise
     * clamps it, so a start on day 31 lands on the last day of a shorter target month.
     */
    private void initPmDisplayEpoch() {
        // The epoch is fixed at construction, six months after that moment. It does not move
        // forward as time passes.
        fPmDisplayEpoch = EpochUtil.convertDateTimeToEpoch(new DateTime().plusMonths(6));
    }

    /**
     * Each firing setter uses the same three steps: read the old value, store the new one, then
     * fire with the constant, the old value and the new value. A new preference should keep this
     * order so that listeners see the stored value.
     */
    public void setDebugAladinCommands(boolean enabled) {
        // The previous value is read without dependencies, so building the change event does not
        // register this setter as depending on the value.
        boolean previousValue = fDebugAladinCommands.getWithoutDependencies();
        fDebugAladinCommands.set(enabled);
        firePropertyChange(DEBUG_ALADIN_COMMANDS, previousValue, enabled);
    }

    /**
     * Getters read through get(), unlike the dependency-free read the setters use for the old
     * value, so any dependency tracking that get() performs applies to callers of the getters.
     */
    public boolean getDebugAladinCommands() {
        return fDebugAladinCommands.get();
    }

    public void setDisableWhenInactive(boolean enabled) {
        boolean previousValue = fDisableWhenInactive.getWithoutDependencies();
        fDisableWhenInactive.set(enabled);
        firePropertyChange(DISABLE_WHEN_INACTIVE, previousValue, enabled);
    }

    public boolean getDisableWhenInactive() {
        return fDisableWhenInactive.get();
    }

    public void setDragChangesTarget(boolean enabled) {
        boolean previousValue = fDragChangesTarget.getWithoutDependencies();
        fDragChangesTarget.set(enabled);
        firePropertyChange(DRAG_CHANGES_TARGET, previousValue, enabled);
    }

    public boolean getDragChangesTarget() {
        return fDragChangesTarget.get();
    }

    public void setContextDependent(boolean enabled) {
        boolean previousValue = fContextDependent.getWithoutDependencies();
        fContextDependent.set(enabled);
        firePropertyChange(CONTEXT_DEPENDENT, previousValue, enabled);
    }

    public boolean getContextDependent() {
        return fContextDependent.get();
    }

    public void setShowFov(boolean enabled) {
        boolean previousValue = fShowFov.getWithoutDependencies();
        fShowFov.set(enabled);
        // Whole FOV and single aperture are mutually exclusive. Enabling one turns the other off.
        // The recursion stops because the nested call passes false.
        if (enabled) {
            // Example: with single aperture on and FOV off, setShowFov(true) stores true, this
            // call stores false and fires SHOW_SINGLE_APERTURE true to false, and then SHOW_FOV
            // false to true fires.
            setShowSingleAperture(false);
        }
        // Fired after the paired flag is cleared, so listeners receive the SHOW_SINGLE_APERTURE
        // change before SHOW_FOV.
        firePropertyChange(SHOW_FOV, previousValue, enabled);
    }

    public boolean getShowFov() {
        return fShowFov.get();
    }

    public void setShowSingleAperture(boolean enabled) {
        boolean previousValue = fShowSingleAperture.getWithoutDependencies();
        fShowSingleAperture.set(enabled);
        // Enabling single aperture turns off whole FOV, and that nested call fires its own change
        // event first.
        if (enabled) {
            // The nested call passes false, so setShowFov skips its own branch and does not call
            // back here. Turning FOV off never re-enables anything else.
            setShowFov(false);
        }
        firePropertyChange(SHOW_SINGLE_APERTURE, previousValue, enabled);
    }

    public boolean getShowSingleAperture() {
        return fShowSingleAperture.get();
    }

    public void setShowSingleMosaic(boolean enabled) {
        boolean previousValue = fShowSingleMosaic.getWithoutDependencies();
        fShowSingleMosaic.set(enabled);
        // Single mosaic also turns off whole FOV, but enabling whole FOV does not turn single
        // mosaic off.
        if (enabled) {
            // Nothing ties single mosaic to single aperture, so both can be on at once, and only
            // whole FOV is cleared. Example: with FOV on, setShowSingleMosaic(true) stores true,
            // fires SHOW_FOV true to false, then fires SHOW_SINGLE_MOSAIC false to true.
            setShowFov(false);
        }
        firePropertyChange(SHOW_SINGLE_MOSAIC, previousValue, enabled);
    }

    public boolean getShowSingleMosaic() {
        return fShowSingleMosaic.get();
    }

    public void setShowOpacity(boolean enabled) {
        boolean previousValue = fShowOpacity.getWithoutDependencies();
        fShowOpacity.set(enabled);
        firePropertyChange(SHOW_OPACITY, previousValue, enabled);
    }

    public boolean getShowOpacity() {
        return fShowOpacity.get();
    }

    public void setShowCircles(boolean enabled) {
        boolean previousValue = fShowCircles.getWithoutDependencies();
        fShowCircles.set(enabled);
        firePropertyChange(SHOW_CIRCLES, previousValue, enabled);
    }

    public boolean getShowCircles() {
        return fShowCircles.get();
    }

    public void setShowOffsetLine(boolean enabled) {
        boolean previousValue = fShowOffsetLine.getWithoutDependencies();
        fShowOffsetLine.set(enabled);
        firePropertyChange(SHOW_OFFSET_LINE, previousValue, enabled);
    }

    public boolean getShowOffsetLine() {
        return fShowOffsetLine.get();
    }

    public void setShowOffsetAxes(boolean enabled) {
        boolean previousValue = fShowOffsetAxes.getWithoutDependencies();
        fShowOffsetAxes.set(enabled);
        firePropertyChange(SHOW_OFFSET_AXES, previousValue, enabled);
    }

    public boolean getShowOffsetAxes() {
        return fShowOffsetAxes.get();
    }

    public void setShowExtentVoTables(boolean enabled) {
        boolean previousValue = fShowExtentVoTables.getWithoutDependencies();
        fShowExtentVoTables.set(enabled);
        firePropertyChange(SHOW_EXTENT_VO_TABLES, previousValue, enabled);
    }

    public boolean getShowExtentVoTables() {
        return fShowExtentVoTables.get();
    }

    public void setShowGrid(boolean enabled) {
        boolean previousValue = fShowGrid.getWithoutDependencies();
        fShowGrid.set(enabled);
        firePropertyChange(SHOW_GRID, previousValue, enabled);
    }

    public boolean getShowGrid() {
        return fShowGrid.get();
    }

    /**
     * Labels start off. The Roman adapters turn labels off whenever the shared options object is
     * absent.
     */
    public boolean getShowLabels() {
        return fShowLabels.get();
    }

    public void setShowLabels(boolean enabled) {
        boolean previousValue = fShowLabels.getWithoutDependencies();
        fShowLabels.set(enabled);
        firePropertyChange(SHOW_LABELS, previousValue, enabled);
    }

    public void setShowBotData(boolean enabled) {
        boolean previousValue = fShowBotData.getWithoutDependencies();
        fShowBotData.set(enabled);
        firePropertyChange(SHOW_BOT_DATA, previousValue, enabled);
    }

    public boolean getShowBotData() {
        return fShowBotData.get();
    }

    /**
     * Freezing the context and unfreeze-on-activate are stored separately. Setting one never
     * changes the other or fires the other's event.
     */
    public void setFreezeContext(boolean enabled) {
        boolean previousValue = fFreezeContext.getWithoutDependencies();
        fFreezeContext.set(enabled);
        firePropertyChange(FREEZE_CONTEXT, previousValue, enabled);
    }

    public boolean getFreezeContext() {
        return fFreezeContext.get();
    }

    public void setApplyProperMotion(boolean enabled) {
        boolean previousValue = fApplyProperMotion.getWithoutDependencies();
        fApplyProperMotion.set(enabled);
        firePropertyChange(APPLY_PROPER_MOTION, previousValue, enabled);
    }

    public boolean getApplyProperMotion() {
        return fApplyProperMotion.get();
    }

    public void setUnfreezeOnActivate(boolean enabled) {
        boolean previousValue = fUnfreezeOnActivate.getWithoutDependencies();
        fUnfreezeOnActivate.set(enabled);
        firePropertyChange(UNFREEZE_ON_ACTIVATE, previousValue, enabled);
    }

    public boolean getUnfreezeOnActivate() {
        return fUnfreezeOnActivate.get();
    }

    public void setAllowAladinGC(boolean enabled) {
        boolean previousValue = fAllowAladinGC.getWithoutDependencies();
        fAllowAladinGC.set(enabled);
        firePropertyChange(ALLOW_ALADIN_GC, previousValue, enabled);
    }

    public boolean getAllowAladinGC() {
        return fAllowAladinGC.get();
    }

    public void setGrabCoordinates(boolean enabled) {
        boolean previousValue = fGrabCoordinates.getWithoutDependencies();
        fGrabCoordinates.set(enabled);
        firePropertyChange(GRAB_COORDINATES, previousValue, enabled);
    }

    public boolean getGrabCoordinates() {
        return fGrabCoordinates.get();
    }

    /**
     * The NIC and WFC3 auto FOV flags are independent. Each setter changes only its own flag and
     * fires only its own event.
     */
    public void setAutoNicFov(boolean enabled) {
        boolean previousValue = fAutoNicFov.getWithoutDependencies();
        fAutoNicFov.set(enabled);
        firePropertyChange(AUTO_NIC_FOV, previousValue, enabled);
    }

    public boolean getAutoNicFov() {
        return fAutoNicFov.get();
    }

    public void setAutoWfc3Fov(boolean enabled) {
        boolean previousValue = fAutoWfc3Fov.getWithoutDependencies();
        fAutoWfc3Fov.set(enabled);
        firePropertyChange(AUTO_WFC3_FOV, previousValue, enabled);
    }

    public boolean getAutoWfc3Fov() {
        return fAutoWfc3Fov.get();
    }

    public void setAutoAdaptDetail(boolean enabled) {
        boolean previousValue = fAutoAdaptDetail.getWithoutDependencies();
        fAutoAdaptDetail.set(enabled);
        firePropertyChange(AUTO_ADAPT_DETAIL, previousValue, enabled);
    }

    public boolean getAutoAdaptDetail() {
        return fAutoAdaptDetail.get();
    }

    public boolean getWriteFovFiles() {
        return fWriteFovFiles.get();
    }

    /**
     * Unlike most setters, this one fires no property change, so listeners are not told.
     */
    public void setWriteFovFiles(boolean writeFovFiles) {
        // A caller that depends on this preference must read it again through getWriteFovFiles,
        // since no listener is notified when it changes.
        fWriteFovFiles.set(writeFovFiles);
    }

    public boolean getWarnOnManyObjectsSelected() {
        return fWarnOnManyObjectsSelected.get();
    }

    /**
     * This setter also fires no property change event.
     */
    public void setWarnOnManyObjectsSelected(boolean warnOnManyObjectsSelected) {
        fWarnOnManyObjectsSelected.set(warnOnManyObjectsSelected);
    }

    /**
     * Returns the epoch computed at construction or the last value set, which may be null after
     * setPmDisplayEpoch(null).
     */
    public String getPmDisplayEpoch() {
        return fPmDisplayEpoch;
    }

    /**
     * A null epoch is accepted as-is. The change event carries both the old and new strings.
     */
    public void setPmDisplayEpoch(String pmDisplayEpoch) {
        // The epoch is a plain String field rather than a Cosi holder, so the old value is read
        // directly and no dependency-free read is needed.
        String previousValue = fPmDisplayEpoch;
        fPmDisplayEpoch = pmDisplayEpoch;
        // Passing the field after the assignment sends the same string the caller gave as the new
        // value.
        firePropertyChange(PM_DISPLAY_EPOCH, previousValue, fPmDisplayEpoch);
    }

}
