/*
 * Holds one planned visit: its orbit count and orbit duration, an ordered list of orbit members
 * that a time line shows as rows, and a set of diagnostics that is mirrored into the visit
 * specification. The constructors link the visit to its container and visit spec and clear
 * Translator-source diagnostics from that spec. The DOM constructors then rebuild saved state
 * through initializeFromDom and rewrite exposure keys in updateSubexposureReferences. Every member
 * goes in through a make method that builds the Impl, wraps it in a Tie, links the two and appends
 * the Impl to the shared list. A single listener re-posts edited diagnostics to APT and forwards
 * their events. getDomElement writes the same state back out, writeTvDesc writes it as a text
 * file, and cleanup releases the members and then the diagnostics.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverhead;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverhead_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPause;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPause_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFom;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFom_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHome;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHome_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimit;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimit_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTracking;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTracking_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacq;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacq_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadout;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadout_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfig;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfig_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplink;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplink_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetup_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowInterval;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowInterval_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssInterval;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssInterval_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVis;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVis_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisitOperations;
import edu.belsavel.orbitplanner.OpToolDataDate;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;
import edu.belsavel.orbitplanner.OrbitPlannerCobraImpl;
import edu.belsavel.orbitplanner.OrbitPlannerServantImpl;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.jdombinding.JdomBinding;
import edu.belsavel.util.timeline.DefaultTlNodeListModel;
import edu.belsavel.util.timeline.TimeLineModel;
import edu.belsavel.util.timeline.TimeLineNodeModel;
import edu.belsavel.util.timeline.TlNodeListModel;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;

/**
 * Serves as the remote-facing visit operations, as a container that members and diagnostics ask to
 * remove them, as a time line model whose rows are orbits, and as a JDOM binding that saves and
 * restores its state.
 */
public class OrbitPlannerVisitImpl extends OrbitPlannerCobraImpl
        implements OrbitPlannerVisitOperations, OrbitPlannerContainer, TimeLineModel, JdomBinding
{

    //
    // Construction
    //

    public OrbitPlannerVisitImpl(String visitId, OrbitPlannerServantImpl container)
    {
        // Traces creation only through TdfProcessor's verbose output.
        TdfProcessor.verbosePrintln("Creating visit: " + visitId);

        // Created before anything else so that getNodeList, the make methods and cleanup all work
        // on this one list object.
        fMembers = new DefaultTlNodeListModel();

        // Uses this visit as the event source for numOrbits changes, diagnostic additions and
        // removals, and forwarded diagnostic edits.
        fChangeSupport = new PropertyChangeSupport(this);

        // Save the visit ID.
        //
        fId = visitId;

        // A null container is allowed, as the third constructor shows, but fContainer and fContext
        // then stay null. getTitle and writeTvDesc dereference fContainer, so they need a visit
        // that was built with a container.
        if (container != null) {
            // Save the container.
            //
            fContainer = container;
            fContext = container.getContext();
            // Reads the spec before the clear on the next line, because the clear works on this
            // spec; a null spec clears nothing.
            fVisitSpec = container.getVisitSpec();

            // Remove existing diagnostics from APT for this visit.
            removeTransDiagnosticsForVisit(fVisitSpec);
        }
    }

    public OrbitPlannerVisitImpl(String visitId, OrbitPlannerServantImpl container, Element domVisitImpl)
    {
        // Runs the clear before the load on purpose: loading re-creates the stored diagnostics and
        // adds the complete ones to APT, so clearing afterwards would delete them again.
        this(visitId, container);

        initializeFromDom(domVisitImpl);
        // Runs after the load because it only rewrites exposure members that are already in the
        // list. Any exposure member with a non-empty key needs a non-null fVisitSpec here.
        updateSubexposureReferences();
    }

    public OrbitPlannerVisitImpl(String visitId, OpVisitSpecification visitSpec, Element domVisitImpl)
    {
        // Passing null skips the container branch, so this constructor sets the spec and clears
        // its diagnostics itself, again before the load.
        this(visitId, null);
        fVisitSpec = visitSpec;
        removeTransDiagnosticsForVisit(fVisitSpec);
        initializeFromDom(domVisitImpl);
        updateSubexposureReferences();
    }

    //
    // Destruction
    //

    public void finalize() throws Throwable
    {
        super.finalize();
    }

    public void cleanup()
    {
        // Releases the superclass state first, then each member, then the diagnostics. Members are
        // cleaned up but stay in fMembers.
        super.cleanup();

        // Clean up members.
        //
        for (int i = 0; i < fMembers.getSize(); i++) {
            // Null slots in the list are skipped. Every other node must be an OrbitMemberImpl, or
            // the cast fails.
            OrbitMemberImpl member = (OrbitMemberImpl)fMembers.getTlNodeAt(i);
            if (member != null) {
                member.cleanup();
            }
        }

        // Disconnect diagnostics from APT.
        detachDiagnostics();
    }

    //
    // Edm - disk access
    //

    public void initializeFromDom(Element domVisitImpl)
    {
        // Sets up one signature, a single Element parameter, and one argument array; both are
        // reused for every member element looked up below.
        Class cls = this.getClass();
        Class[] params = new Class[1];
        Object[] args = new Object[1];
        params[0] = Element.class;

        // Read the time stamp.
        //
        fTimeStamp = OrbitPlannerVisitImpl.getTimeStampFromDomVisitImpl(domVisitImpl);

        // A saved visit with no TransVersion child is marked "Unknown". As a result,
        // getTransVersion falls back to the current Translator version only for visits that were
        // never loaded from DOM.
        String str = domVisitImpl.getChildText(TRANS_VERSION);

        // Keep the stored Translator version; use "Unknown" if none was stored.
        if (str != null) {
            fVisitTransVersion = str;
        } else {
            fVisitTransVersion = "Unknown";
        }

        // Read the number of orbits.
        //
        str = domVisitImpl.getChildText(NUM_ROWS);
        // A missing NumRows keeps the current value, 0 on a fresh visit. A non-numeric value such
        // as "two" is logged and also leaves the value unchanged.
        if (str != null) {
            try {
                fNumOrbits = Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
                MessageLogger.getInstance().writeError(Opms.getSource(), "Invalid NumRows property in OrbitPlannerVisitImpl.initializeFromDom()");

            }
        }

        // Read the orbit duration.
        //
        str = domVisitImpl.getChildText(ROW_DURATION);
        // Same rule as NumRows: a missing or unparsable RowDuration leaves fOrbitDuration as it
        // was.
        if (str != null) {
            try {
                fOrbitDuration = Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
                MessageLogger.getInstance().writeError(Opms.getSource(), "Invalid RowDuration property in OrbitPlannerVisitImpl.initializeFromDom()");
            }
        }

        // Read the diagnostics.
        //
        Element domDiagnostics = domVisitImpl.getChild(DIAGNOSTICS);
        // Every child element becomes a diagnostic whatever its name. Complete ones are pushed to
        // APT as they are made.
        if (domDiagnostics != null) {
            Iterator iter = domDiagnostics.getChildren().iterator();
            Element domElement = null;
            while (iter.hasNext()) {
                domElement = (Element)iter.next();
                makeOrbitPlannerDiagnostic(domElement);
            }
        }

        // Read the visit members.
        //
        Element domMembers = domVisitImpl.getChild(MEMBERS);
        if (domMembers != null) {
            // Members are appended in document order, so the order saved by initializeDomElement
            // comes back unchanged.
            Iterator iter = domMembers.getChildren().iterator();
            Element domElement = null;
            while (iter.hasNext()) {
                domElement = (Element)iter.next();
                Method m = null;
                // Dispatches on the element name. For example, a child named OrbitMemberExposure
                // calls makeOrbitMemberExposure(Element), and a child named OrbitPlannerDiagnostic
                // would call makeOrbitPlannerDiagnostic(Element). getMethod only sees public
                // methods, and all the make methods here are public.
                String methodName = "make" + domElement.getName();
                try {
                    // Get the method from the class.
                    //
                    m = cls.getMethod(methodName, params);

                    // Invoke the method.
                    //
                    args[0] = domElement;
                    // The returned Tie is not needed, because the make method has already appended
                    // the member. An unknown name or a failure inside the make method is logged
                    // and printed, and the loop goes on with the next element.
                    m.invoke(this, args);
                } catch (NoSuchMethodException e) {
                    MessageLogger.getInstance().writeError(Opms.getSource(), "No such method: " + methodName);
                    e.printStackTrace();
                } catch (Exception e) {
                    MessageLogger.getInstance().writeError(Opms.getSource(), "Exception calling: " + methodName);
                    e.printStackTrace();
                }
            }
        }
    }

    public Element getDomElement()
    {
        // The root element is named by XMLNAME; initializeDomElement fills in its children.
        Element domOrbitPlannerVisit = new Element(XMLNAME);
        initializeDomElement(domOrbitPlannerVisit);
        return domOrbitPlannerVisit;
    }

    /**
     * Protected so that subclasses can add children. The reader finds scalar children by name, so
     * only the order of the members within Members matters, and that order follows list index
     * order.
     */
    protected void initializeDomElement(Element domElement)
    {
        // Write the time stamp.
        //
        domElement.addContent(fTimeStamp.getDomElement());

        // Write the TransVersion.
        //
        Element domTransVersion = new Element(TRANS_VERSION);
        // Through getTransVersion, a visit with no stored version is saved with the current
        // Translator version, so every saved file carries a TransVersion.
        domTransVersion.setText(getTransVersion());
        domElement.addContent(domTransVersion);

        // Write the number of orbits.
        //
        Element domNumRows = new Element(NUM_ROWS);
        domNumRows.setText(String.valueOf(getNumRows()));
        domElement.addContent(domNumRows);

        // Write the orbit duration.
        //
        Element domRowDuration = new Element(ROW_DURATION);
        domRowDuration.setText(String.valueOf(getRowDuration()));
        domElement.addContent(domRowDuration);

        // Write the diagnostics.
        //
        Element domDiagnostics = new Element(DIAGNOSTICS);
        // The diagnostics come from an identity-keyed map, so they are written in that map's
        // iteration order, not in the order they were created.
        Iterator iter = getDiagnosticSet().iterator();
        while (iter.hasNext()) {
            OrbitPlannerDiagnosticImpl diagnostic = (OrbitPlannerDiagnosticImpl)iter.next();
            domDiagnostics.addContent(diagnostic.getDomElement());
        }
        domElement.addContent(domDiagnostics);

        // Write the visit's members.
        //
        Element domMembers = new Element(MEMBERS);
        for (int i = 0; i < fMembers.getSize(); i++) {
            // Each node is cast to OrbitMemberImpl and asked for its own element, so every list
            // entry must be of that kind.
            domMembers.addContent(((OrbitMemberImpl)fMembers.getTlNodeAt(i)).getDomElement());
        }
        domElement.addContent(domMembers);
    }

    public void updateTimeStamp()
    {
        // Replaces the stamp with a new OpToolDataDate from its no-argument constructor, the same
        // constructor used when a saved visit has no stamp.
        fTimeStamp = new OpToolDataDate();
    }

    public OpToolDataDate getTimeStamp()
    {
        return fTimeStamp;
    }

    /**
     * Static, so a stamp can be read from a saved element without building a visit. It never
     * returns null: a missing OpToolDataDate child gives a newly constructed date.
     */
    public static OpToolDataDate getTimeStampFromDomVisitImpl(Element domVisitImpl)
    {
        // Read the time stamp.
        //
        OpToolDataDate ret = null;
        Element domTimeStamp = domVisitImpl.getChild("OpToolDataDate");
        if (domTimeStamp != null) {
            ret = new OpToolDataDate(domTimeStamp);
        } else {
            ret = new OpToolDataDate();
        }
        return ret;
    }

    //
    // Accessors
    //

    /**
     * Returns the title for this visit.
     * @return
     */
    public String getTitle()
    {
        // For example, id "01" with proposal "12345" gives "Visit 01 (Proposal 12345)". fContainer
        // must be an OrbitPlannerServantImpl.
        return "Visit " + fId + " (Proposal " + ((OrbitPlannerServantImpl)fContainer).getProposalNumber() + ")";
    }

    // If no version was stored for this visit, the current Translator version is returned.
    /**
     * Returns the Translator version used to initialize this visit.
     * @return
     */
    public String getTransVersion()
    {
        String ret = fVisitTransVersion;
        // Null here means no version was ever read from DOM.
        if (null == ret) ret = OrbitPlanner.getCurrentTransVersion();
        return ret;
    }

    /**
     * Implements TimeLineModel
     */
    public TlNodeListModel getNodeList()
    {
        // Returns the live list, so members made or removed later show up to the time line without
        // a separate notice from this method.
        return fMembers;
    }

    /**
     * The time line's row duration is the orbit duration.
     */
    public int getRowDuration()
    {
        return fOrbitDuration;
    }

    /**
     * The time line draws one row per orbit.
     */
    public int getNumRows()
    {
        return fNumOrbits;
    }

    /**
     * Returns the set of diagnostics associated with this visit.
     * @return
     */
    public Set getDiagnosticSet()
    {
        // Returns a view backed by the synchronized identity map, so later adds and removes show
        // through it.
        return fDiagnostics.keySet();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // These four methods only pass listeners on to fChangeSupport, which sends numOrbits
        // changes, diagnostic adds and removals, and forwarded diagnostic edits.
        fChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String name, PropertyChangeListener listener)
    {
        fChangeSupport.addPropertyChangeListener(name, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        fChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String name, PropertyChangeListener listener)
    {
        fChangeSupport.removePropertyChangeListener(name, listener);
    }

    // Attributes

    public void id(String id)
    {
        // Fires no event, but getTitle and the verbose traces pick up the new id.
        fId = id;
    }

    public String id()
    {
        return fId;
    }

    public void updateId(String updateId)
    {
        // The update id names the tv-desc file and fills its :visit and :number fields.
        fUpdateId = updateId;
    }

    public String updateId()
    {
        return fUpdateId;
    }

    public void ticData(String ticData)
    {
        try {
            // The container is fetched and cast before fTicData is set. If the cast or the fetch
            // throws, the old tic data is kept and the error is logged.
            OpVisitSpecification visitSpec = ((OrbitPlannerServantImpl)fContainer).getVisitSpec();
            fTicData = ticData;

            // With no visit spec, the string is kept only in this object.
            if (visitSpec != null) {
                visitSpec.getOpTicData().setTicFileString(fTicData);
            }
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception setting tic data.");
            e.printStackTrace();
        }
    }

    public String ticData()
    {
        return fTicData;
    }

    public void orbitDuration(int orbitDuration)
    {
        // Unlike numOrbits, this setter fires no property change.
        fOrbitDuration = orbitDuration;
    }

    public int orbitDuration()
    {
        return fOrbitDuration;
    }

    public void numOrbits(int numOrbits)
    {
        // The old value is kept so the event can carry old and new. PropertyChangeSupport sends
        // nothing when they are equal: 3 to 3 stays silent, while 3 to 4 fires numRows with 3 and
        // 4.
        int current = fNumOrbits;
        fNumOrbits = numOrbits;
        fChangeSupport.firePropertyChange(NUM_ROWS_PROPERTY, current, numOrbits);
    }

    public int numOrbits()
    {
        return fNumOrbits;
    }

    public int getNumOverruns()
    {
        // Counts only unused-visibility members that report an overrun; every other member type is
        // ignored, so an empty list gives 0.
        int result = 0;

        Object member = null;
        OrbitMemberUnusedVisImpl unusedVis = null;

        for (int i = 0; i < fMembers.getSize(); i++) {
            member = fMembers.getTlNodeAt(i);
            if (member instanceof OrbitMemberUnusedVisImpl) {
                unusedVis = (OrbitMemberUnusedVisImpl)member;
                if (unusedVis.isOverrun()) {
                    result++;
                }
            }
        }

        return result;
    }

    public void numLayers(int numLayers)
    {
        // Starts at 1; the value is written to toString and to every Orbit-Description in the
        // tv-desc file.
        fNumLayers = numLayers;
    }

    public int numLayers()
    {
        return fNumLayers;
    }

    public void visitTime(int visitTime)
    {
        // Written as the :time field of the Visit-Description in the tv-desc file.
        fVisitTime = visitTime;
    }

    public int visitTime()
    {
        return fVisitTime;
    }

    // Operations


    public void removeFromContainer(Object member)
    {
        // member must be non-null, since its class is printed before anything else happens.
        TdfProcessor.verbosePrintln("Removing " + member.getClass() + " from visit " + fId);

        OrbitMemberImpl orbitMemberImpl = null;
        // The member leaves the list before it is cleaned up, so the time line stops showing it
        // first. Objects that are not OrbitMemberImpl are only removed from the list.
        fMembers.removeElement(member);

        // Tell the member to cleanup
        if (member instanceof OrbitMemberImpl) {
            orbitMemberImpl = (OrbitMemberImpl)member;
            orbitMemberImpl.cleanup();
        }
    }

    public void removeFromContainer(OrbitPlannerDiagnosticImpl diagnostic)
    {
        // Remove the diagnostic from the map.
        //
        TdfProcessor.verbosePrintln("Removing diagnostic from visit " + fId);
        // The map compares keys by identity, so only this exact instance is removed.
        fDiagnostics.remove(diagnostic);
        // Detaches the shared listener from the same three property names it was attached to in
        // makeOrbitPlannerDiagnostic.
        diagnostic.removePropertyChangeListener("text", fDiagnosticListener);
        diagnostic.removePropertyChangeListener("explanation", fDiagnosticListener);
        diagnostic.removePropertyChangeListener("severity", fDiagnosticListener);

        // Tell APT to remove this diagnostic.
        //
        removeDiagnosticFromApt(diagnostic);

        // Get rid of hard reference chains to APT
        //
        diagnostic.cleanup();

        // Pairs with the creation event: old value is the diagnostic, new value is null.
        fChangeSupport.firePropertyChange(DIAGNOSTICS, diagnostic, null);
    }

    public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic()
    {
        // Makes a blank diagnostic. It reaches APT only once an edit makes it complete, through
        // the shared listener.
        return makeOrbitPlannerDiagnostic(null);
    }

    public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic(Element domOrbitPlannerDiagnostic)
    {
        OrbitPlannerDiagnosticImpl orbitPlannerDiagnosticImpl = null;
        OrbitPlannerDiagnostic_Tie orbitPlannerDiagnosticTie = null;
        try {
            if (domOrbitPlannerDiagnostic != null) {
                // A DOM element restores a saved diagnostic; null builds an empty one.
                orbitPlannerDiagnosticImpl = new OrbitPlannerDiagnosticImpl(this, domOrbitPlannerDiagnostic);
            } else {
                orbitPlannerDiagnosticImpl = new OrbitPlannerDiagnosticImpl(this);
            }
            // The Tie wraps the Impl, and setTie gives the Impl a link back to its Tie. The map
            // keeps the Impl as key and the Tie as value.
            orbitPlannerDiagnosticTie = new OrbitPlannerDiagnostic_Tie(orbitPlannerDiagnosticImpl);
            orbitPlannerDiagnosticImpl.setTie(orbitPlannerDiagnosticTie);

            // Add the new diagnostic to the map.
            //
            fDiagnostics.put(orbitPlannerDiagnosticImpl, orbitPlannerDiagnosticTie);

            // Listen to the new diagnostic.
            //
            orbitPlannerDiagnosticImpl.addPropertyChangeListener("text", fDiagnosticListener);
            // The same listener instance serves every diagnostic; it tells them apart by the event
            // source.
            orbitPlannerDiagnosticImpl.addPropertyChangeListener("explanation", fDiagnosticListener);
            orbitPlannerDiagnosticImpl.addPropertyChangeListener("severity", fDiagnosticListener);

            // Only complete diagnostics go to APT now. Incomplete ones are kept and listened to
            // until an edit completes them.
            if (orbitPlannerDiagnosticImpl.isComplete()) {

                // We have a new diagnostic, so add it to APT.
                //
                addDiagnosticToApt(orbitPlannerDiagnosticImpl);
            }

            // Old value null and new value the diagnostic marks an addition under the DIAGNOSTICS
            // name.
            fChangeSupport.firePropertyChange(DIAGNOSTICS, null, orbitPlannerDiagnosticImpl);
        } catch (Exception e) {
            // Any failure is printed, not logged. If it happens before the Tie is built, the
            // method returns null; if it happens after, it returns the Tie even though later steps
            // such as the APT add may not have run.
            System.out.println("Exception making diagnostic");
            e.printStackTrace();
        }

        return orbitPlannerDiagnosticTie;
    }

    public OrbitMemberShadowInterval makeOrbitMemberShadowInterval()
    {
        // Passes null, which builds a default member instead of one read from DOM.
        return makeOrbitMemberShadowInterval(null);
    }

    /**
     * Create an OrbitMemberShadowIntervalImpl.
     *
     * @param domMemberShadowInterval
     * @return
     */
    public OrbitMemberShadowInterval makeOrbitMemberShadowInterval(Element domMemberShadowInterval)
    {
        OrbitMemberShadowIntervalImpl memberImpl = null;
        // A DOM element restores a saved member, and null builds a default one; both take this
        // visit as owner.
        if (domMemberShadowInterval != null) {
            memberImpl = new OrbitMemberShadowIntervalImpl(this, domMemberShadowInterval);
        } else {
            memberImpl = new OrbitMemberShadowIntervalImpl(this);
        }
        // The Tie wraps the Impl and setTie links back, before the Impl enters the list, so a
        // member in the list always has its Tie.
        OrbitMemberShadowInterval_Tie memberTie = new OrbitMemberShadowInterval_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // If appending fails, the error is logged and the Tie is still returned, even though the
        // member is not in the list.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making shadow interval.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberExposure makeOrbitMemberExposure()
    {
        // Passes null for a default exposure member.
        return makeOrbitMemberExposure(null);
    }

    /**
     * Create an OrbitMemberExposureImpl.
     *
     * @param domMemberExposure
     * @return
     */
    public OrbitMemberExposure makeOrbitMemberExposure(Element domMemberExposure)
    {
        OrbitMemberExposureImpl memberImpl = null;
        // Exposure members are the only ones whose keys updateSubexposureReferences rewrites.
        if (domMemberExposure != null) {
            memberImpl = new OrbitMemberExposureImpl(this, domMemberExposure);
        } else {
            memberImpl = new OrbitMemberExposureImpl(this);
        }
        OrbitMemberExposure_Tie memberTie = new OrbitMemberExposure_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        try {
            // Appended at the end of the list; the error path matches the shadow interval case.
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making exposure.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval()
    {
        // Passes null for a default TDRSS interval member.
        return makeOrbitMemberTdrssInterval(null);
    }

    /**
     * Create an OrbitMemberTdrssIntervalImpl.
     *
     * @param domMemberTdrssInterval
     * @return
     */
    public OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval(Element domMemberTdrssInterval)
    {
        OrbitMemberTdrssIntervalImpl memberImpl = null;
        // Same sequence as the other make methods: build from DOM or default, wrap in a Tie, link
        // back, append, then return the Tie.
        if (domMemberTdrssInterval != null) {
            memberImpl = new OrbitMemberTdrssIntervalImpl(this, domMemberTdrssInterval);
        } else {
            memberImpl = new OrbitMemberTdrssIntervalImpl(this);
        }
        OrbitMemberTdrssInterval_Tie memberTie = new OrbitMemberTdrssInterval_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making TDRSS interval.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberOccultation makeOrbitMemberOccultation()
    {
        // Passes null for a default occultation member.
        return makeOrbitMemberOccultation(null);
    }

    /**
     * Create an OrbitMemberOccultationImpl.
     *
     * @param domMemberOccultation
     * @return
     */
    public OrbitMemberOccultation makeOrbitMemberOccultation(Element domMemberOccultation)
    {
        OrbitMemberOccultationImpl memberImpl = null;
        if (domMemberOccultation != null) {
            memberImpl = new OrbitMemberOccultationImpl(this, domMemberOccultation);
        } else {
            memberImpl = new OrbitMemberOccultationImpl(this);
        }
        OrbitMemberOccultation_Tie memberTie = new OrbitMemberOccultation_Tie(memberImpl);
        memberImpl.setTie(memberTie);

        // Appends the occultation at the end of the list; a failure is logged and the unattached
        // Tie is still returned.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making occultation object.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberUnusedVis makeOrbitMemberUnusedVis()
    {
        // Passes null for a default unused-visibility member.
        return makeOrbitMemberUnusedVis(null);
    }

    /**
     * Create an OrbitMemberUnusedVisImpl.
     *
     * @param domMemberUnusedVis
     * @return
     */
    public OrbitMemberUnusedVis makeOrbitMemberUnusedVis(Element domMemberUnusedVis)
    {
        OrbitMemberUnusedVisImpl memberImpl = null;
        // Unused-visibility members are the ones that getNumOverruns inspects.
        if (domMemberUnusedVis != null) {
            memberImpl = new OrbitMemberUnusedVisImpl(this, domMemberUnusedVis);
        } else {
            memberImpl = new OrbitMemberUnusedVisImpl(this);

        }
        OrbitMemberUnusedVis_Tie memberTie = new OrbitMemberUnusedVis_Tie(memberImpl);
        memberImpl.setTie(memberTie);

        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making unused visibility object.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver()
    {
        // Passes null for a default pointing maneuver member.
        return makeOrbitMemberPointingManeuver(null);
    }

    /**
     * Create an OrbitMemberPointingManeuverImpl.
     *
     * @param domMemberPointingManeuver
     * @return
     */
    public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver(Element domMemberPointingManeuver)
    {
        OrbitMemberPointingManeuverImpl memberImpl = null;
        if (domMemberPointingManeuver != null) {
            memberImpl = new OrbitMemberPointingManeuverImpl(this, domMemberPointingManeuver);
        } else {
            memberImpl = new OrbitMemberPointingManeuverImpl(this);
        }
        OrbitMemberPointingManeuver_Tie memberTie = new OrbitMemberPointingManeuver_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Appended after any existing members; a failure only logs and prints.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making pointing maneuver.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberFgsPause makeOrbitMemberFgsPause()
    {
        // Passes null for a default FGS pause member.
        return makeOrbitMemberFgsPause(null);
    }

    /**
     * Create an OrbitMemberFgsPauseImpl.
     *
     * @param domMemberFgsPause
     * @return
     */
    public OrbitMemberFgsPause makeOrbitMemberFgsPause(Element domMemberFgsPause)
    {
        OrbitMemberFgsPauseImpl memberImpl = null;
        if (domMemberFgsPause != null) {
            memberImpl = new OrbitMemberFgsPauseImpl(this, domMemberFgsPause);
        } else {
            memberImpl = new OrbitMemberFgsPauseImpl(this);
        }
        OrbitMemberFgsPause_Tie memberTie = new OrbitMemberFgsPause_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // As in the other make methods, a failed append still returns the Tie.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making FGS pause.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberFom makeOrbitMemberFom()
    {
        // Passes null for a default Fom member.
        return makeOrbitMemberFom(null);
    }

    /**
     * Create an OrbitMemberFomImpl.
     *
     * @param domMemberFom
     * @return
     */
    public OrbitMemberFom makeOrbitMemberFom(Element domMemberFom)
    {
        OrbitMemberFomImpl memberImpl = null;
        if (domMemberFom != null) {
            memberImpl = new OrbitMemberFomImpl(this, domMemberFom);
        } else {
            memberImpl = new OrbitMemberFomImpl(this);
        }

        OrbitMemberFom_Tie memberTie = new OrbitMemberFom_Tie(memberImpl);
        memberImpl.setTie(memberTie);

        // Appended at the end of the list; any exception is logged.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making Fom.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberLimit makeOrbitMemberLimit()
    {
        // Passes null for a default limit member.
        return makeOrbitMemberLimit(null);
    }

    /**
     * Create an OrbitMemberLimitImpl.
     *
     * @param domMemberLimit
     * @return
     */
    public OrbitMemberLimit makeOrbitMemberLimit(Element domMemberLimit)
    {
        OrbitMemberLimitImpl memberImpl = null;
        if (domMemberLimit != null) {
            memberImpl = new OrbitMemberLimitImpl(this, domMemberLimit);
        } else {
            memberImpl = new OrbitMemberLimitImpl(this);
        }
        OrbitMemberLimit_Tie memberTie = new OrbitMemberLimit_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Appending the limit follows the same log-and-return rule as the other make methods.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making Limit.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberRtUplink makeOrbitMemberRtUplink()
    {
        // Passes null for a default RT uplink member.
        return makeOrbitMemberRtUplink(null);
    }

    /**
     * Create an OrbitMemberRtUplinkImpl.
     *
     * @param domMemberRtUplink
     * @return
     */
    public OrbitMemberRtUplink makeOrbitMemberRtUplink(Element domMemberRtUplink)
    {
        OrbitMemberRtUplinkImpl memberImpl = null;
        if (domMemberRtUplink != null) {
            memberImpl = new OrbitMemberRtUplinkImpl(this, domMemberRtUplink);
        } else {
            memberImpl = new OrbitMemberRtUplinkImpl(this);
        }
        OrbitMemberRtUplink_Tie memberTie = new OrbitMemberRtUplink_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // A failure to append is logged, and the Tie is returned anyway.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making RT Uplink.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberPcsAcq makeOrbitMemberPcsAcq()
    {
        // Passes null for a default PCS acq member.
        return makeOrbitMemberPcsAcq(null);
    }

    /**
     * Create an OrbitMemberPcsAcqImpl.
     *
     * @param domMemberPcsAcq
     * @return
     */
    public OrbitMemberPcsAcq makeOrbitMemberPcsAcq(Element domMemberPcsAcq)
    {
        OrbitMemberPcsAcqImpl memberImpl = null;
        if (domMemberPcsAcq != null) {
            memberImpl = new OrbitMemberPcsAcqImpl(this, domMemberPcsAcq);
        } else {
            memberImpl = new OrbitMemberPcsAcqImpl(this);
        }
        OrbitMemberPcsAcq_Tie memberTie = new OrbitMemberPcsAcq_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Appended at the end, so its position is its creation order.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making PCS acq.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberPcsReacq makeOrbitMemberPcsReacq()
    {
        // Passes null for a default PCS reacq member.
        return makeOrbitMemberPcsReacq(null);
    }

    /**
     * Create an OrbitMemberPcsReacqImpl.
     *
     * @param domMemberPcsReacq
     * @return
     */
    public OrbitMemberPcsReacq makeOrbitMemberPcsReacq(Element domMemberPcsReacq)
    {
        OrbitMemberPcsReacqImpl memberImpl = null;
        if (domMemberPcsReacq != null) {
            memberImpl = new OrbitMemberPcsReacqImpl(this, domMemberPcsReacq);
        } else {
            memberImpl = new OrbitMemberPcsReacqImpl(this);
        }
        OrbitMemberPcsReacq_Tie memberTie = new OrbitMemberPcsReacq_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Same append and error rule as the other make methods.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making PCS reacq.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout()
    {
        // Passes null for a default prime readout member.
        return makeOrbitMemberPrimeReadout(null);
    }

    /**
     * Create an OrbitMemberPrimeReadoutImpl.
     *
     * @param domMemberPrimeReadout
     * @return
     */
    public OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout(Element domMemberPrimeReadout)
    {
        OrbitMemberPrimeReadoutImpl memberImpl = null;
        if (domMemberPrimeReadout != null) {
            memberImpl = new OrbitMemberPrimeReadoutImpl(this, domMemberPrimeReadout);
        } else {
            memberImpl = new OrbitMemberPrimeReadoutImpl(this);
        }
        OrbitMemberPrimeReadout_Tie memberTie = new OrbitMemberPrimeReadout_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Appended after existing members; exceptions are logged and printed.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making prime readout.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberReadout makeOrbitMemberReadout()
    {
        // Passes null for a default readout member.
        return makeOrbitMemberReadout(null);
    }

    /**
     * Create an OrbitMemberReadoutImpl.
     *
     * @param domMemberReadout
     * @return
     */
    public OrbitMemberReadout makeOrbitMemberReadout(Element domMemberReadout)
    {
        OrbitMemberReadoutImpl memberImpl = null;
        if (domMemberReadout != null) {
            memberImpl = new OrbitMemberReadoutImpl(this, domMemberReadout);
        } else {
            memberImpl = new OrbitMemberReadoutImpl(this);
        }
        OrbitMemberReadout_Tie memberTie = new OrbitMemberReadout_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // A failed append leaves the readout out of the list but still returns its Tie.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making readout.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver()
    {
        // Passes null for a default offset maneuver member.
        return makeOrbitMemberOffsetManeuver(null);
    }

    /**
     * Create an OrbitMemberOffsetManeuverImpl.
     *
     * @param domMemberOffsetManeuver
     * @return
     */
    public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver(Element domMemberOffsetManeuver)
    {
        OrbitMemberOffsetManeuverImpl memberImpl = null;
        if (domMemberOffsetManeuver != null) {
            memberImpl = new OrbitMemberOffsetManeuverImpl(this, domMemberOffsetManeuver);
        } else {
            memberImpl = new OrbitMemberOffsetManeuverImpl(this);
        }
        OrbitMemberOffsetManeuver_Tie memberTie = new OrbitMemberOffsetManeuver_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Appended at the end of the member list.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making offset maneuver.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking()
    {
        // Passes null for a default moving target tracking member.
        return makeOrbitMemberMovingTargetTracking(null);
    }

    /**
     * Create an OrbitMemberMovingTargetTrackingImpl.
     *
     * @param domMemberMovingTargetTracking
     * @return
     */
    public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking(Element domMemberMovingTargetTracking)
    {
        OrbitMemberMovingTargetTrackingImpl memberImpl = null;
        if (domMemberMovingTargetTracking != null) {
            memberImpl = new OrbitMemberMovingTargetTrackingImpl(this, domMemberMovingTargetTracking);
        } else {
            memberImpl = new OrbitMemberMovingTargetTrackingImpl(this);
        }
        OrbitMemberMovingTargetTracking_Tie memberTie = new OrbitMemberMovingTargetTracking_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // The same rule applies: a logged failure and a returned Tie.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making moving target tracking object.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberDump makeOrbitMemberDump()
    {
        // Passes null for a default dump member.
        return makeOrbitMemberDump(null);
    }

    /**
     * Create an OrbitMemberDumpImpl.
     *
     * @param domMemberDump
     * @return
     */
    public OrbitMemberDump makeOrbitMemberDump(Element domMemberDump)
    {
        OrbitMemberDumpImpl memberImpl = null;
        if (domMemberDump != null) {
            memberImpl = new OrbitMemberDumpImpl(this, domMemberDump);
        } else {
            memberImpl = new OrbitMemberDumpImpl(this);
        }
        OrbitMemberDump_Tie memberTie = new OrbitMemberDump_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Appended at the end; any failure is logged.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making dump.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberReconfig makeOrbitMemberReconfig()
    {
        // Passes null for a default reconfig member.
        return makeOrbitMemberReconfig(null);
    }

    /**
     * Create an OrbitMemberReconfigImpl.
     *
     * @param domMemberReconfig
     * @return
     */
    public OrbitMemberReconfig makeOrbitMemberReconfig(Element domMemberReconfig)
    {
        OrbitMemberReconfigImpl memberImpl = null;
        if (domMemberReconfig != null) {
            memberImpl = new OrbitMemberReconfigImpl(this, domMemberReconfig);
        } else {
            memberImpl = new OrbitMemberReconfigImpl(this);
        }
        OrbitMemberReconfig_Tie memberTie = new OrbitMemberReconfig_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Appended after existing members, with the shared error handling.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making reconfig.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberSetup makeOrbitMemberSetup()
    {
        // Passes null for a default setup member.
        return makeOrbitMemberSetup(null);
    }

    /**
     * Create an OrbitMemberSetupImpl.
     *
     * @param domMemberSetup
     * @return
     */
    public OrbitMemberSetup makeOrbitMemberSetup(Element domMemberSetup)
    {
        OrbitMemberSetupImpl memberImpl = null;
        if (domMemberSetup != null) {
            memberImpl = new OrbitMemberSetupImpl(this, domMemberSetup);
        } else {
            memberImpl = new OrbitMemberSetupImpl(this);
        }
        OrbitMemberSetup_Tie memberTie = new OrbitMemberSetup_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // A failure here is logged as an error creating the setup; the Tie is still returned.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception creating setup.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberHome makeOrbitMemberHome()
    {
        // Passes null for a default home member.
        return makeOrbitMemberHome(null);
    }

    /**
     * Create an OrbitMemberHomeImpl.
     *
     * @param domMemberHome
     * @return
     */
    public OrbitMemberHome makeOrbitMemberHome(Element domMemberHome)
    {
        OrbitMemberHomeImpl memberImpl = null;
        if (domMemberHome != null) {
            memberImpl = new OrbitMemberHomeImpl(this, domMemberHome);
        } else {
            memberImpl = new OrbitMemberHomeImpl(this);
        }
        OrbitMemberHome_Tie memberTie = new OrbitMemberHome_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Appended at the end; a failure is logged and printed.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making Home object.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead()
    {
        // Passes null for a default exposure overhead member.
        return makeOrbitMemberExposureOverhead(null);
    }

    /**
     * Create an OrbitMemberExposureOverheadImpl.
     *
     * @param domMemberExposureOverhead
     * @return
     */
    public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead(Element domMemberExposureOverhead)
    {
        OrbitMemberExposureOverheadImpl memberImpl = null;
        if (domMemberExposureOverhead != null) {
            memberImpl = new OrbitMemberExposureOverheadImpl(this, domMemberExposureOverhead);
        } else {
            memberImpl = new OrbitMemberExposureOverheadImpl(this);
        }
        OrbitMemberExposureOverhead_Tie memberTie = new OrbitMemberExposureOverhead_Tie(memberImpl);
        memberImpl.setTie(memberTie);
        // Last of the make methods; it uses the same append-and-log pattern.
        try {
            fMembers.addElement(memberImpl);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(Opms.getSource(), "Exception making exposure overhead.");
            e.printStackTrace();
        }
        return memberTie;
    }

    public void deleteThis()
    {
        // Asks the container to drop this visit. A visit with no container does nothing.
        if (fContainer != null) {
            fContainer.removeFromContainer(this);
        }
    }

    public String toString()
    {
        // For example, id "01", duration 96, 2 orbits and 1 layer give "\nVisit id: 01,
        // orbitDuration: 96, numOrbits: 2, numLayers: 1\n".
        String str = "";
        str += "\nVisit id: " + fId + ", orbitDuration: " + fOrbitDuration + ", numOrbits: " +
                fNumOrbits + ", numLayers: " + fNumLayers;
        str += "\n";
        return str;
    }

    public void writeTvDesc(String dirName)
    {
        // Needs a servant container for the proposal number, which goes into both the file name
        // and the header.
        String proposal = ((OrbitPlannerServantImpl)fContainer).getProposalNumber();

        // Create a file based on the update ID.
        //
        String fileName = proposal + "-" + fUpdateId + ".tv-desc";
        // For example, dirName "out", proposal "12345" and update id "A1" give
        // "out/12345-A1.tv-desc".
        String filePath = dirName + "/" + fileName;
        try {
            // Opening creates or truncates the file, and an open failure reaches the IOException
            // handler. PrintStream itself never throws IOException on a write.
            PrintStream out = new PrintStream(new FileOutputStream(filePath));
            TdfProcessor.verbosePrintln("Writing TV Desc file: " + filePath);

            // Write the header.
            //
            out.println(";;; The header");
            // Each record is a parenthesized keyword list; string values go through quoted.
            out.println("\n\n(Rps-Stamp\n :proposal " + quoted(proposal));
            out.println(" :absolute-time 0\n :sub-system \"TRANS\"");
            out.println(" :version \"19991118\"");
            out.println(" :file-name " + quoted(fileName) + "\n :visit " + quoted(fUpdateId) + "\n )\n");

            // Write the visit description.
            //
            out.println("(Visit-Description\n :number " + quoted(fUpdateId) + "\n :num-orbits " + fNumOrbits);
            out.println(" :time " + fVisitTime + "\n )\n");

            // Write descriptions for the orbits.
            //
            for (int i = 0; i < fNumOrbits; i++) {
                // Writes one record per orbit, numbered from 1: 3 orbits give records 1, 2 and 3,
                // and 0 orbits give none. Each record repeats the visit's layer count.
                out.println("(Orbit-Description\n :number " + (i + 1) + "\n :visit " +
                        quoted(fUpdateId) + "\n :visibility 666\n :num-layers " + fNumLayers + "\n )\n");
            }

            // Write the visit members.
            //
            Enumeration e = fMembers.elements();
            OrbitMemberImpl member = null;
            while (e.hasMoreElements()) {
                // Members are written in list order, each producing its own text from the update
                // id and a newline separator.
                member = (OrbitMemberImpl)e.nextElement();
                out.println(member.getTVDescString(fUpdateId, "\n"));
            }

            // Write the checksum.
            //
            out.println("(End-Rps-File\n :checksum 0\n )");

            // Close the file.
            //
            out.close();

        } catch (IOException e) {
            // Logs both the path and the exception message; the file may be left partly written.
            MessageLogger.getInstance().writeError(Opms.getSource(), "Error writing to tv-desc file: " + filePath);
            MessageLogger.getInstance().writeError(Opms.getSource(), e.getMessage());
        }
    }

    protected String quoted(String string)
    {
        // Wraps the text in double quotes as it stands, so "A1" becomes "\"A1\"" and a null string
        // becomes "\"null\"".
        return "\"" + string + "\"";
    }

    //
    // Private
    //
    protected class DiagnosticListener implements PropertyChangeListener
    {
        /**
         * Attached to the text, explanation and severity properties of every diagnostic of this
         * visit.
         */
        public void propertyChange(PropertyChangeEvent event)
        {
            // The source is always one of this visit's diagnostic Impls, since the listener is
            // only ever registered on those.
            OrbitPlannerDiagnosticImpl diagnostic = (OrbitPlannerDiagnosticImpl)event.getSource();

            // Removing and then re-adding replaces APT's copy with the current severity, text and
            // explanation. An incomplete diagnostic is not sent to APT.
            if (diagnostic.isComplete()) {
                // Tell APT to update this diagnostic (note that a clear comes first).
                //
                removeDiagnosticFromApt(diagnostic);
                addDiagnosticToApt(diagnostic);
            }
            // Forwards the original event unchanged, so its source is still the diagnostic and not
            // this visit.
            fChangeSupport.firePropertyChange(event);
        }

    }

    /**
     * Add the specified OP diagnostic to APT.
     *
     * @param diagnostic
     */
    protected void addDiagnosticToApt(OrbitPlannerDiagnosticImpl diagnostic)
    {
        // Without a visit spec, APT is not told about anything. setObject attaches the diagnostic
        // to the spec before it is registered.
        if (fVisitSpec != null) {
            diagnostic.setObject(fVisitSpec);
            // Registers under the Translator source, which is how removeTransDiagnosticsForVisit
            // finds it again.
            DiagnosticManager.addDiagnostic(fVisitSpec, diagnostic, OrbitPlannerDiagnosticImpl.sTransDiagnosticSource,
                    diagnostic.getSeverity(), diagnostic.text(), diagnostic.getExplanation());
        }
    }

    /**
     * Remove the specified OP diagnostic from APT.
     *
     * @param diagnostic
     */
    protected void removeDiagnosticFromApt(OrbitPlannerDiagnosticImpl diagnostic)
    {
        // Removes by diagnostic object; nothing happens when there is no spec.
        if (fVisitSpec != null) {
            DiagnosticManager.removeDiagnostic(fVisitSpec, diagnostic);
        }
    }

    /**
     * Remove all OP diagnostics from the specified visit spec.
     *
     * @param visitSpec
     */
    protected void removeTransDiagnosticsForVisit(OpVisitSpecification visitSpec)
    {
        // Only diagnostics from the Translator diagnostic source are cleared. Diagnostics from
        // other sources on the same visit spec stay in place.
        // A visit shown on its own (the DG view) has no visit spec, and so nothing to clear.
        if (visitSpec == null) return;
        // Iterates over a copy because removeDiagnostic changes the spec's own collection. Sources
        // are compared by identity with the shared Translator source object.
        for (Diagnostic diagnostic : new ArrayList<Diagnostic>(visitSpec.getDiagnostics())) {
            if (diagnostic.getSource() == OrbitPlannerDiagnosticImpl.sTransDiagnosticSource) {
                // Removes by the key the spec reports for the diagnostic.
                visitSpec.removeDiagnostic(visitSpec.getDiagnosticKey(diagnostic));
            }
        }
    }

    /**
     * Detach and clean up each diagnostic associated with this visit.
     */
    protected void detachDiagnostics()
    {
        // Unlike removeFromContainer, this keeps the diagnostics in fDiagnostics and fires no
        // events; each is only detached and cleaned up.
        Set diagSet = getDiagnosticSet();
        for (Iterator iterator = diagSet.iterator(); iterator.hasNext(); ) {
            OrbitPlannerDiagnosticImpl diagnostic = (OrbitPlannerDiagnosticImpl)iterator.next();
            diagnostic.detach();
            diagnostic.cleanup();
        }
    }

    public TinaContext getContext()
    {
        // Null when the visit was built without a container.
        return fContext;
    }

    /**
     * Replace out of date exposure keys of the exposure members
     * with the object ids of the matching subexposures.
     */
    public void updateSubexposureReferences()
    {
        // The size is read once, which is enough because the loop replaces keys and never adds or
        // removes members.
        int sz = fMembers.size();

        // Iterate over members; update each exposure member that has a key.
        for (int i = 0; i < sz; ++i) {
            Object obj = fMembers.get(i);
            if (obj instanceof OrbitMemberExposureImpl) {
                OrbitMemberExposureImpl member = (OrbitMemberExposureImpl)obj;
                String currExposureKey = member.getExposureKey();

                // Only an empty string is skipped; a null key is not equal to "" and so goes
                // through the lookup.
                if (!"".equals(currExposureKey)) { // members without a key are left alone
                    // Each index stays 0 unless the member marks it as valid below.
                    int exNum = 0;
                    int splitNum = 0;
                    int copyNum = 0;
                    int primPatPos = 0;
                    int secPatPos = 0;
                    OpExposureSpecification ep;
                    OpExposureCopy sc;

                    exNum = ((OrbitMemberExposureImpl)member).getExposureNum();
                    // Finds the exposure specification by its number in the visit spec.
                    ep = fVisitSpec.getOpExposureByNumber(exNum);

                    // With no matching exposure, the member keeps its old key.
                    if (ep == null) continue;

                    if (((OrbitMemberExposureImpl)member).splitNumValid())
                        splitNum = ((OrbitMemberExposureImpl)member).getSplitNum();
                    if (((OrbitMemberExposureImpl)member).copyNumValid())
                        copyNum = ((OrbitMemberExposureImpl)member).getCopyNum();
                    if (((OrbitMemberExposureImpl)member).primPatPosValid())
                        primPatPos = ((OrbitMemberExposureImpl)member).getPrimPatPos();
                    if (((OrbitMemberExposureImpl)member).secPatPosValid())
                        secPatPos = ((OrbitMemberExposureImpl)member).getSecPatPos();

                    // For example, split 2 valid and the other three not valid give
                    // getOpSubexposure(2, 0, 0, 0).
                    sc = ep.getOpSubexposure(splitNum, copyNum, primPatPos, secPatPos);

                    if (sc != null) {
                        // The key becomes the subexposure's object id as text. If no subexposure
                        // matches, the old key stays.
                        member.setExposureKey(String.valueOf(sc.getObjectId()));
                    }
                }
            }
        }
    }

    //
    // Fields
    //

    protected OrbitPlannerContainer fContainer = null;
    /**
     * One listener instance shared by all diagnostics; it must be the same object for the removals
     * in removeFromContainer to match.
     */
    protected PropertyChangeListener fDiagnosticListener = new DiagnosticListener();
    /**
     * Null for a visit without a spec. Every APT step, and the diagnostic clear, is then skipped.
     */
    protected OpVisitSpecification fVisitSpec = null;
    /**
     * Replaced by the stored stamp when the visit is loaded from DOM.
     */
    protected OpToolDataDate fTimeStamp = new OpToolDataDate();

    private String fId;
    /**
     * Empty until set; it names the tv-desc file.
     */
    private String fUpdateId = ""
            .intern();
    private String fTicData = ""
            .intern();
    /**
     * Zero until read from DOM or set by orbitDuration.
     */
    private int fOrbitDuration = 0;
    /**
     * Changed through numOrbits, which fires numRows, or read silently from DOM.
     */
    private int fNumOrbits = 0;
    /**
     * Defaults to one layer.
     */
    private int fNumLayers = 1;
    private int fVisitTime = 0;

    private DefaultTlNodeListModel fMembers;
    private PropertyChangeSupport fChangeSupport;
    /**
     * Keyed by Impl identity, not equals, with each Impl's Tie as the value; wrapped as a
     * synchronized map.
     */
    private Map<OrbitPlannerDiagnosticImpl, OrbitPlannerDiagnostic> fDiagnostics =
            Collections.synchronizedMap(new IdentityHashMap<OrbitPlannerDiagnosticImpl, OrbitPlannerDiagnostic>());
    private TinaContext fContext = null;
    /**
     * Null until a saved version, or "Unknown", is read from DOM.
     */
    private String fVisitTransVersion = null;

    //
    // static fields
    //

    public static final String DIAGNOSTICS = "diagnostics"
            .intern();

    /**
     * Fired when Trans changes the number of orbits of the visit.
     */
    public static final String NUM_ROWS_PROPERTY = "numRows"
            .intern();

    //
    // Xml Constants
    //

    protected static final String XMLNAME = "OrbitPlannerVisitImpl";
    /**
     * These child names are used both to write and to read the element, so changing one makes
     * older saved files unreadable for that value.
     */
    protected static final String TRANS_VERSION = "TransVersion";
    protected static final String NUM_ROWS = "NumRows";
    protected static final String ROW_DURATION = "RowDuration";
    protected static final String MEMBERS = "Members";

}
