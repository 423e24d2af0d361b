/*
 * Turns property changes on an exposure requirements element into queued events that later set
 * matching values on an exposure specification held by Trans. A change arrives through
 * propertyChange, or through doAllProperties or doPropertyList for many properties at once, and
 * each path goes to processProperty. processProperty looks up a handler by property name in a
 * reflective table and calls it with the element's parent specification. A handler either logs
 * that the property is ignored or puts one event on the shared queue. Each event later runs
 * doTransEvent, which pushes its stored value to Trans, so values are read from the element when
 * queued, not when applied.
 */
package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureRequirements;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.Queue;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/** This class can be a listener for a stream of exposure requirements events.
 *  <p> "Delivering", a property or a list of exposure requirements, means sending one or more TRANS OM events
 *  to the supplied Queue.
 *  <p>Each TRANS OM event will instruct Trans to set a particular property to a particular value.
 *  These events are placed in the supplied queue.
 */

public class OpExposureRequirementsListener extends DmMapperChangeListener {

    /**
     * Property name to the java.lang.reflect.Method handler, filled once by setupPropertyMap and
     * only read afterwards by processProperty. Hashtable rejects null keys, so a null property
     * name makes the lookup throw NullPointerException.
     */
    protected Hashtable fPropMethods = new Hashtable(15);

    /**
     * Destination of every event this listener creates; handlers only put events here and never
     * read them back.
     */
    protected Queue fQueue;

    /**
     * Lazily filled caches of the handler parameter classes, shared by all instances and set on
     * first use in setupPropertyMap.
     */
    static Class opExposureSpecificationClass;
    static Class opExposureRequirementsClass;
    static Class stringClass;

    /**
     * The queue is stored before the map is built, and the map is built here, so property dispatch
     * works as soon as construction returns.
     */
    public OpExposureRequirementsListener(Queue queue){
        fQueue = queue;
        setupPropertyMap();
    }

    /** Maps each property name to the handler method that processProperty invokes for it. */
    public void setupPropertyMap() {

        // The runtime class is used, so a subclass that overrides a public handler has its version
        // found and invoked.
        Class clazz = this.getClass();

        // Parameter types in the exact order of every handler signature and of the argument array
        // built in processProperty; a handler whose signature differs is not found by getMethod.
        Class[] p = { opExposureSpecificationClass  == null ? opExposureSpecificationClass  = loadClass("edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification") : opExposureSpecificationClass,
                      opExposureRequirementsClass   == null ? opExposureRequirementsClass   = loadClass("edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureRequirements") :
                              opExposureRequirementsClass,
                      stringClass                   == null ? stringClass                   = loadClass("java.lang.String")    : stringClass,
                      Boolean.TYPE };

        // Mappings are added in order, so if one handler method is missing, the exception skips
        // every mapping after it and those property names are then silently ignored by
        // processProperty.
        try {
            // Mapped to a handler that does nothing, so a "Properties" change is accepted without
            // producing any event.
            fPropMethods.put("Properties",                      clazz.getMethod("doPropertiesChanged",p));
            fPropMethods.put("POS TARG",                        clazz.getMethod("doPosTarg",p));
            fPropMethods.put("Same POS As",                     clazz.getMethod("doSamePosAs",p));
            fPropMethods.put("SAA Contour",                     clazz.getMethod("doSaaContour",p));
            fPropMethods.put("Realtime Analysis",               clazz.getMethod("doRealtimeAnalysis",p));
            fPropMethods.put("Requires Uplink",                 clazz.getMethod("doRequiresUplink",p));
            fPropMethods.put("Requires Ephemeris Correction",   clazz.getMethod("doRequiresEphemerisCorrection",p));
            fPropMethods.put("Low Sky",                         clazz.getMethod("doLowSky",p));
            fPropMethods.put("No Split",                        clazz.getMethod("doNoSplit",p));
            fPropMethods.put("Phase",                           clazz.getMethod("doPhase",p));
            fPropMethods.put("Shadow",                          clazz.getMethod("doShadow",p));
            fPropMethods.put("GS Acq Scenario",                 clazz.getMethod("doGsAcqScenario",p));
            fPropMethods.put("New Alignment",                   clazz.getMethod("doNewAlignment",p));
            fPropMethods.put("New Obset",                       clazz.getMethod("doNewObset",p));
            fPropMethods.put("New Obset Full Acq",              clazz.getMethod("doNewObsetFullAcq",p));
            fPropMethods.put("Use Offset",                      clazz.getMethod("doUseOffset",p));
            fPropMethods.put("Save Offset",                     clazz.getMethod("doSaveOffset",p));
            fPropMethods.put("Exp PCS Mode",                    clazz.getMethod("doExpPcsMode",p));
            fPropMethods.put("Obset ID",                        clazz.getMethod("doObsetId",p));
        }
        catch (NoSuchMethodException e){
            // Failure is only logged, and the listener stays usable with whatever mappings were
            // added before the failing one.
            MessageLogger.getInstance().writeError(Opms.getSource(),
                "Exception in setupPropertyMap in OpExposureListener");
            e.printStackTrace();
        }
    }

    /**
     * Single-property changes are never treated as deletions, so the handler reads the element's
     * current value.
     */
    public void propertyChange(PropertyChangeEvent evt){
        // The event source must be an OpExposureRequirements, otherwise the cast throws
        // ClassCastException before any lookup.
        OpExposureRequirements source = (OpExposureRequirements) evt.getSource();
        String propname = evt.getPropertyName();
        processProperty(source, propname, false);
    }

    /**
     * Builds the handler arguments, logs the property, then invokes the mapped handler if one
     * exists. With clobberByDeletion true every value handler ignores the element's value, so
     * booleans become false and strings become empty.
     */
    public void processProperty(OpExposureRequirements source, String propname, boolean clobberByDeletion){
        Method d = (Method) fPropMethods.get(propname);

        Object[] ObjectList = new Object[4];
        // The registeree passed to handlers is the element's parent, cast to
        // OpExposureSpecification; this happens even for names with no handler.
        ObjectList[0] = (OpExposureSpecification) ((TinaDocumentElement) source).getParent();
        ObjectList[1] = source;
        ObjectList[2] = propname;
        // Boxed because Method.invoke takes objects; reflection unwraps it back to the primitive
        // boolean parameter.
        ObjectList[3] = new Boolean(clobberByDeletion);

        MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),
            "Processing SR property: " + propname + ", from: " + source);

        // Unmapped property names get only the verbose log line above and produce no event.
        if (d != null){
            try {
                d.invoke(this, ObjectList);
            } catch(InvocationTargetException e){
                MessageLogger.getInstance().writeError(Opms.getSource(),
                    "InvocationTargetException trying to dispatch exposure property: " + propname);
                e.printStackTrace();
            } catch(IllegalAccessException e){
                MessageLogger.getInstance().writeError(Opms.getSource(),
                    "IllegalAccessException trying to dispatch exposure property: " + propname);
            }
        }
    }

    /**
     * Yields false when the property was deleted or has no value, otherwise its value; for example
     * deleted=false with Boolean.TRUE gives true, while deleted=true with Boolean.TRUE gives
     * false.
     */
    protected boolean computeBooleanVal(Boolean srBoolVal, boolean deleted)
    {
        return (!deleted && srBoolVal != null)? srBoolVal.booleanValue() : false;
    }

    /**
     * Intentionally empty, which keeps "Properties" in the table without generating events.
     */
    public void doPropertiesChanged(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
    }

    /**
     * Properties with this handler are reported at error level and put nothing on the queue; the
     * same pattern is used for each handler that only logs.
     */
    public void doPosTarg(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        MessageLogger.getInstance().writeError(Opms.getSource(),
            "Orbit Planner currently ignores " + propertyName);
    }

    public void doSamePosAs(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        MessageLogger.getInstance().writeError(Opms.getSource(),
            "Orbit Planner currently ignores " + propertyName);
    }

    /**
     * Deletion or a null value is sent as the interned empty string, so the event always carries a
     * non-null string.
     */
    public void doSaaContour(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        String stringVal = item.getSAAContour();
        String refinedStringVal = (wasDeleted||stringVal==null)? "".intern() : stringVal;
        fQueue.put(new SaaContourEvent(this, registeree, refinedStringVal));
    }

    /**
     * Event for the SAA contour string; like every event class here it keeps the target
     * specification, the display flag read from the listener at construction, and the value.
     */
    protected static class SaaContourEvent extends TransOMEventImpl
    {
        public SaaContourEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                String val) {
            // The flag is copied from the listener when the event is built, which is why
            // doAllProperties can change it around a batch of events.
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            // Finds the Trans exposure specification for the stored object id and converts the
            // stored string through the recipient before setting it.
            recipient.getTransExposureSpec(handle, this, fObjectId).SAAContour(recipient.getStringValue(fStringVal));
        }
    }

    /**
     * Same pattern as the other boolean handlers: read the wrapper value, fold in deletion via
     * computeBooleanVal, and queue one event.
     */
    public void doRealtimeAnalysis(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        boolean boolVal = computeBooleanVal(item.getRealtimeAnalysis(), wasDeleted);
        fQueue.put(new RealtimeAnalysisEvent(this, registeree, boolVal));
    }

    protected static class RealtimeAnalysisEvent extends TransOMEventImpl
    {
        public RealtimeAnalysisEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                boolean val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            recipient.getTransExposureSpec(handle, this, fObjectId).RTAnalysis(fBoolVal);
        }
    }

    public void doRequiresUplink(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        boolean boolVal = computeBooleanVal(item.getRequiresUplink(), wasDeleted);
        fQueue.put(new RequiresUplinkEvent(this, registeree, boolVal));
    }

    protected static class RequiresUplinkEvent extends TransOMEventImpl
    {
        public RequiresUplinkEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                boolean val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            recipient.getTransExposureSpec(handle, this, fObjectId).reqUplink(fBoolVal);
        }
    }

    /**
     * A deletion or a null value yields false, which the event below turns into no Trans call at
     * all.
     */
    public void doRequiresEphemerisCorrection(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        boolean boolVal = computeBooleanVal(item.getRequiresEphemerisCorrection(), wasDeleted);
        fQueue.put(new RequiresEphemerisCorrectionEvent(this, registeree, boolVal));
    }

    protected static class RequiresEphemerisCorrectionEvent extends TransOMEventImpl
    {
        public RequiresEphemerisCorrectionEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                boolean val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        /**
         * Unlike the other boolean events, a false value leaves Trans untouched rather than
         * setting false there.
         */
        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            // Trans takes the requirement as a string set only when required, as the TDF reader
            // sends it.
            if (fBoolVal) {
                recipient.getTransExposureSpec(handle, this, fObjectId).requiresEphemerisCorrection("");
            }
        }
    }

    public void doLowSky(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        boolean boolVal = computeBooleanVal(item.getLowSky(), wasDeleted);
        fQueue.put(new LowSkyEvent(this, registeree, boolVal));
    }

    protected static class LowSkyEvent extends TransOMEventImpl
    {
        public LowSkyEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                boolean val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            recipient.getTransExposureSpec(handle, this, fObjectId).lowSky(fBoolVal);
        }
    }

    public void doNoSplit(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        MessageLogger.getInstance().writeError(Opms.getSource(),
            "Orbit Planner currently ignores " + propertyName);
    }

    public void doPhase(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        MessageLogger.getInstance().writeError(Opms.getSource(),
            "Orbit Planner currently ignores " + propertyName);
    }

    public void doShadow(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        boolean boolVal = computeBooleanVal(item.getShadow(), wasDeleted);
        fQueue.put(new ShadowEvent(this, registeree, boolVal));
    }

    protected static class ShadowEvent extends TransOMEventImpl
    {
        public ShadowEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                boolean val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            recipient.getTransExposureSpec(handle, this, fObjectId).shadow(fBoolVal);
        }
    }

    /**
     * String handler with the same null and deletion rule as doSaaContour.
     */
    public void doGsAcqScenario(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        String stringVal = item.getGSAcqScenario();
        String refinedStringVal = (wasDeleted||stringVal==null)? "".intern() : stringVal;
        fQueue.put(new GsAcqScenarioEvent(this, registeree, refinedStringVal));
    }

    protected static class GsAcqScenarioEvent extends TransOMEventImpl
    {
        public GsAcqScenarioEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                String val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            // The stored string goes through the recipient's getStringValue before Trans receives
            // it, as in the other string events.
            recipient.getTransExposureSpec(handle, this, fObjectId).GSAcqScenario(recipient.getStringValue(fStringVal));
        }
    }

    public void doNewAlignment(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        boolean boolVal = computeBooleanVal(item.getNewAlignment(), wasDeleted);
        fQueue.put(new NewAlignmentEvent(this, registeree, boolVal));
    }

    protected static class NewAlignmentEvent extends TransOMEventImpl
    {
        public NewAlignmentEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                boolean val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            recipient.getTransExposureSpec(handle, this, fObjectId).newAlignment(fBoolVal);
        }
    }

    public void doNewObset(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        boolean boolVal = computeBooleanVal(item.getNewObset(), wasDeleted);
        fQueue.put(new NewObsetEvent(this, registeree, boolVal));
    }

    protected static class NewObsetEvent extends TransOMEventImpl
    {
        public NewObsetEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                boolean val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            recipient.getTransExposureSpec(handle, this, fObjectId).newObset(fBoolVal);
        }
    }

    /**
     * Reads a separate element value from doNewObset and queues its own event type, so the two
     * flags reach Trans independently.
     */
    public void doNewObsetFullAcq(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        boolean boolVal = computeBooleanVal(item.getNewObsetFullAcq(), wasDeleted);
        fQueue.put(new NewObsetFullAcqEvent(this, registeree, boolVal));
    }

    protected static class NewObsetFullAcqEvent extends TransOMEventImpl
    {
        public NewObsetFullAcqEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                boolean val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            recipient.getTransExposureSpec(handle, this, fObjectId).newObsetFullAcq(fBoolVal);
        }
    }

    public void doUseOffset(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        MessageLogger.getInstance().writeError(Opms.getSource(),
            "Orbit Planner currently ignores " + propertyName);
    }

    public void doSaveOffset(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        MessageLogger.getInstance().writeError(Opms.getSource(),
            "Orbit Planner currently ignores " + propertyName);
    }

    /**
     * The PCS mode string follows the same empty-on-deletion rule before queuing.
     */
    public void doExpPcsMode(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        String stringVal = item.getExpPCSMode();
        String refinedStringVal = (wasDeleted||stringVal==null)? "".intern() : stringVal;
        fQueue.put(new ExpPcsModeEvent(this, registeree, refinedStringVal));
    }

    protected static class ExpPcsModeEvent extends TransOMEventImpl
    {
        public ExpPcsModeEvent(OpExposureRequirementsListener whoFrom, OpExposureSpecification whoTo,
                                String val) {
            super(whoTo, whoFrom.fEventsInvalidateDisplay, val);
        }

        public void doTransEvent(TransEventProcessor recipient, Trans handle) {
            // Value is applied through the Trans PCSMode setter of the exposure specification.
            recipient.getTransExposureSpec(handle, this, fObjectId).PCSMode(recipient.getStringValue(fStringVal));
        }
    }

    /**
     * Obset ID changes are logged and dropped, so they never reach the queue.
     */
    public void doObsetId(OpExposureSpecification registeree, OpExposureRequirements item, String propertyName, boolean wasDeleted){
        MessageLogger.getInstance().writeError(Opms.getSource(),
            "Orbit Planner currently ignores " + propertyName);
    }

    /**
     * Swaps the listener's display flag so that events queued for this pass carry the given
     * setting, then restores the previous setting. The element's own property list is processed
     * without deletion, so current values are sent.
     */
    public void doAllProperties(TinaDocumentElement recipient, boolean eventsInvalidateDisplay){
        boolean prevSetting = fEventsInvalidateDisplay;
        fEventsInvalidateDisplay = eventsInvalidateDisplay;
        // Must run between the two assignments, since events copy the flag when they are
        // constructed.
        doPropertyList(recipient, recipient.getProperties(), false);
        fEventsInvalidateDisplay = prevSetting;
    }

    /**
     * Feeds each named field through processProperty in array order, so queued events follow that
     * order; an empty array queues nothing.
     */
    public void doPropertyList(TinaDocumentElement recipient, TinaField[] proplist, boolean clobberAll){
        for (int i=0; i<proplist.length; i++){
            MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),
                "Processing property in list from " + recipient + ", propname = " + proplist[i].getName());
            // The recipient must be an OpExposureRequirements, and clobberAll is applied to every
            // entry as its deletion flag.
            processProperty((OpExposureRequirements) recipient, proplist[i].getName(), clobberAll);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so setupPropertyMap's
     * NoSuchMethodException handler does not catch it and construction fails.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
