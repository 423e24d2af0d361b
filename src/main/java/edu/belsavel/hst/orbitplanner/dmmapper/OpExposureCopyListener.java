/*
 * Turns property changes on exposure copies into queued events that later set subexposure
 * properties through Trans, and keeps orbit number limits for each visit's copies. A change
 * reaches propertyChange and is looked up by name in a reflective map built on the first call.
 * Both the actual time and the orbit number names dispatch to doSetProperties, which snapshots the
 * copy's keys and values into an event on the shared queue. Each copy registered through
 * addAsListenerTo is also kept in a per-visit sorted set. setOrbitNumberLimits walks that set in
 * order to bound each copy by the orbit numbers before it, and runs after each queued change while
 * the automatic flag is on.
 */
package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.SubexposureIdentifier;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.Queue;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class OpExposureCopyListener extends DmMapperChangeListener {

	/**
	 * Receives every event built here; this class only puts events on it and never reads them
	 * back.
	 */
	protected Queue fQueue;
	/**
	 * Maps a property name to the public Method that handles it, filled once by setupPropertyMap;
	 * names not in it are logged and otherwise ignored.
	 */
	protected Hashtable fPropMethods = new Hashtable(15);
	protected boolean fInitialized = false;
	
	/**
	 * Keys each visit to a synchronized sorted set of its registered copies, ordered by the
	 * comparator of the first copy registered for that visit; a visit's entry stays after its last
	 * copy is removed.
	 */
	protected Hashtable fKnownCopies = new Hashtable();
	/**
	 * While true, each queued orbit number or property change re-bounds every copy of the changed
	 * copy's visit.
	 */
	protected boolean fAutoSetOrbitNumberLimits = true;
	
	public OpExposureCopyListener(Queue queue) {
		fQueue = queue;
	}

	
    /**
     * Builds the dispatch map only on the first call with a non-null copy, since the property
     * names are read from that copy; a null copy fails the instanceof test and leaves the map
     * empty until a later call.
     */
    public void setupPropertyMap(OpExposureCopy exposureCopy)
    {
	    Class c = getClass();
        // getMethod matches this parameter list and finds public methods only, so the handler must
        // be public and take exactly one OpExposureCopy.
        Class[] classArray = new Class[1];
        classArray[0] = edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy.class;
                
        if ( !fInitialized &&  exposureCopy instanceof OpExposureCopy )
        {
            try
            {
                // Both names lead to the same handler, so a change to either one sends actual time
                // and orbit number together.
                fPropMethods.put( exposureCopy.getActualTimePropertyName(), c.getMethod("doSetProperties", classArray));
                fPropMethods.put( exposureCopy.getOrbitNumberPropertyName(), c.getMethod("doSetProperties", classArray));
            }
            catch (NoSuchMethodException noSuchMethodException)
            {
                MessageLogger.getInstance().writeError(Opms.getSource(), "Exception in setupPropertyMap in OpExposureListener") ;
                noSuchMethodException.printStackTrace() ;
            }
			fInitialized = true;
        }
	}
	
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
	    processProperty(propertyChangeEvent.getSource(), propertyChangeEvent.getPropertyName(), false) ;
	}

    /**
     * The fIsResuming flag isn't read here, and the source must be an OpExposureCopy, since the
     * cast runs before the lookup and throws ClassCastException for any other object.
     */
    public void processProperty(Object object, String propertyName, boolean fIsResuming)
    {
	    Object[] args = new Object[1];
	    args[0] = object;
		setupPropertyMap((OpExposureCopy)object);
		Method meth = (Method)fPropMethods.get(propertyName);
		
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Exposure Copy property change: "+ propertyName + ", from: " + object);
        
        if ( meth != null )
        {
            try
            {
				// The changed copy is the handler's single argument, matching the one-element
				// parameter list given to getMethod.
				meth.invoke(this, args);
            }
            catch (InvocationTargetException invocationTargetException)
            {
                MessageLogger.getInstance().writeError(Opms.getSource(), "InvocationTargetException trying to dispatch exposure property: " + propertyName);
                invocationTargetException.printStackTrace();
            }
            catch (IllegalAccessException illegalAccessException)
            {
                MessageLogger.getInstance().writeError(Opms.getSource(), "IllegalAccessException trying to dispatch exposure property: " + propertyName);
            }
		}        
    }

    
    /**
     * Queues only the new orbit number for a copy, keyed by its exposure specification's object
     * id; the actual time is read when the event runs. The secondary pattern position goes out as
     * the copy reports it, with or without a subpattern.
     */
    public void doOrbitNumber(OpExposureCopy exposureCopy) {
        Integer newOrbitNumber = exposureCopy.getOrbitNumber() ;
        TinaDocumentElement exposureSpecification_ = exposureCopy.getOpExposureSpecification();
        OpVisitSpecification visitSpecification_ = OrbitPlanner.findVisitAncestor(exposureCopy);
		String expSpecKey = Integer.toString( exposureSpecification_.getObjectId() );
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Exposure Copy: " + exposureCopy + ", new OrbitNumber: " + newOrbitNumber);
		OrbitNumberEvent orbitNumberEvent = new OrbitNumberEvent(this,
																exposureCopy,
																expSpecKey,
																exposureCopy.getCopyNumber(),
																exposureCopy.getSplitNumber(),
																exposureCopy.getPrimaryPatternPosition(),
																exposureCopy.getSecondaryPatternPosition(),
																newOrbitNumber );
		
		fQueue.put(orbitNumberEvent);
		if (fAutoSetOrbitNumberLimits) {
			setOrbitNumberLimits(visitSpecification_);
		}
	}

    /**
     * Queues the new actual time in whole seconds and leaves the visit's orbit limits as they are.
     */
    public void doActualTime(OpExposureCopy exposureCopy) {
        Integer newActualTime = getActualSeconds(exposureCopy) ;
        String expSpecKey = Integer.toString( ((TinaDocumentElement)exposureCopy.getOpExposureSpecification()).getObjectId() );
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "ExposureCopy: " + exposureCopy + ", new ActualTime: " + newActualTime);
		ActualTimeEvent actualTimeEvent = new ActualTimeEvent(this,
																exposureCopy,
																expSpecKey,
																exposureCopy.getCopyNumber(),
																exposureCopy.getSplitNumber(),
																exposureCopy.getPrimaryPatternPosition(),
																exposureCopy.getSecondaryPatternPosition(),
																newActualTime);
		
		fQueue.put(actualTimeEvent);
	}
	
	
	public void doSetProperties(OpExposureCopy exposureCopy) {
        Integer newActualTime = getActualSeconds(exposureCopy) ;
        Integer newOrbitNumber = exposureCopy.getOrbitNumber() ;
        // The copy's own object id goes to Trans as its id, while expSpecKey holds the object id
        // of its exposure specification.
        String apt_id = new Integer( (( TinaDocumentElement )exposureCopy ).getObjectId() ).toString();

        String expSpecKey = Integer.toString( ((TinaDocumentElement)exposureCopy.getOpExposureSpecification()).getObjectId() );

        // Without a subpattern the secondary position is sent as 0 whatever the copy reports,
        // matching getSubexposureIdentifier.
        int secondaryPatternPosition = 0;
        if (exposureCopy.hasSubpattern())
            secondaryPatternPosition = exposureCopy.getSecondaryPatternPosition();

        MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "ExposureCopy: " + exposureCopy + ", new ActualTime: " + newActualTime);
        // The event copies every value now, so later changes to the copy don't alter what this
        // event sends.
        SetPropertiesEvent setPropertiesEvent =
                new SetPropertiesEvent( this,
                             exposureCopy,
                             expSpecKey,
                             exposureCopy.getCopyNumber(),
                             exposureCopy.getSplitNumber(),
                             exposureCopy.getPrimaryPatternPosition(),
                             secondaryPatternPosition,
                             newActualTime,
                             newOrbitNumber,
                             apt_id);

        fQueue.put(setPropertiesEvent);
        if (fAutoSetOrbitNumberLimits) {
            setOrbitNumberLimits(OrbitPlanner.findVisitAncestor(exposureCopy));
        }
    }

	public void setOrbitNumberLimits(OpVisitSpecification visit) {
		// A visit with no registered copies (only addAsListenerTo creates an entry) has none to bound.
		Set exposureCopies = (SortedSet)fKnownCopies.getOrDefault(visit, Collections.emptySortedSet());
		
		Iterator iter = exposureCopies.iterator();
		int upperBound = 0;
		int lowerBound = 1;
		// Each copy gets the bounds left by the copies before it: upperBound is the highest orbit
		// number so far, lowerBound the previous copy's orbit number plus one, or 0 while the
		// highest so far is 0. For orbits 1, 1, 2 the calls are (0,1), (1,2), (1,2); for 0, 0, 3
		// they are (0,1), (0,0), (0,0).
		while (iter.hasNext()) {
			OpExposureCopy aCopy = (OpExposureCopy) iter.next();
			aCopy.setOrbitNumberRange(upperBound, lowerBound);
			int up = aCopy.getOrbitNumber();
			upperBound = Math.max(upperBound, up);
			if (upperBound == 0) {
				lowerBound = 0;
			} else {
				lowerBound = up + 1;
			}
		}
	}
		
	/**
	 * The copy's actual time in whole seconds, 0 while none is given.
	 */
	protected static Integer getActualSeconds(OpExposureCopy exposureCopy) {
		HstTime actualTime = exposureCopy.getActualTime();
		if (actualTime == null || !actualTime.isSpecified()) {
			return 0;
		}
		// Math.round rounds halves up, so 12.5 seconds becomes 13 and 12.4 becomes 12; its long
		// result is narrowed to int.
		return (int) Math.round(actualTime.getValueInUnits(HstTime.SECONDS));
	}

	/**
	 * How Trans names the copy's subexposure: its exposure's object id and its copy, split and
	 * pattern positions (the secondary one 0 without a subpattern, as doSetProperties sends it).
	 */
	public static SubexposureIdentifier getSubexposureIdentifier(OpExposureCopy exposureCopy) {
		String expSpecKey = Integer.toString(((TinaDocumentElement) exposureCopy.getOpExposureSpecification()).getObjectId());
		int secondaryPatternPosition = exposureCopy.hasSubpattern() ? exposureCopy.getSecondaryPatternPosition() : 0;
		return new SubexposureIdentifier(expSpecKey, exposureCopy.getCopyNumber(), exposureCopy.getSplitNumber(),
				exposureCopy.getPrimaryPatternPosition(), secondaryPatternPosition);
	}

	/**
	 * After the visit's elements are renumbered, its copies are sorted again and their orbit
	 * limits follow the new order.
	 */
	public void reorderSubexposuresForVisit(OpVisitSpecification visit) {
		SortedSet exposureCopies = (SortedSet) fKnownCopies.get(visit);
		if (exposureCopies != null) {
			// A TreeSet places each element only when it is added, so after renumbering the old
			// set's order is stale and a fresh set with the same comparator is built.
			SortedSet reordered = Collections.synchronizedSortedSet(new TreeSet(exposureCopies.comparator()));
			// The ArrayList matters: TreeSet.addAll given a sorted set with an equal comparator
			// copies it in its existing order without comparing, which would keep the stale order.
			// Copies that now compare equal keep only the first one met.
			reordered.addAll(new ArrayList(exposureCopies));
			fKnownCopies.put(visit, reordered);
			if (fAutoSetOrbitNumberLimits) {
				setOrbitNumberLimits(visit);
			}
		}
	}

	/**
	 * The visit's CVZ setting changes how its copies fall into orbits, so each copy's actual time
	 * and orbit number are sent to Trans again.
	 */
	public void refreshOrbitNumbersForCvz(OpVisitSpecification visit) {
		Set exposureCopies = (SortedSet) fKnownCopies.get(visit);
		if (exposureCopies != null) {
			// Iterates over a snapshot list rather than the live synchronized set; with automatic
			// limits on, each doSetProperties call re-bounds the whole visit, so n copies cost n
			// passes.
			for (Object exposureCopy : new ArrayList(exposureCopies)) {
				doSetProperties((OpExposureCopy) exposureCopy);
			}
		}
	}

	public void setAutoSetOrbitNumberLimits(boolean arg) {
		fAutoSetOrbitNumberLimits = arg;
	}
		
	/**
	 * Zeroes the actual time of each registered copy; a visit with no registered copies is left as
	 * it is.
	 */
	public void resetActualDurations(OpVisitSpecification visit) {
		Set exposureCopies = (SortedSet)fKnownCopies.get(visit);
		if (exposureCopies == null) {
			return;
		}
		Iterator iter = exposureCopies.iterator();
		while (iter.hasNext()) {
			OpExposureCopy aCopy = (OpExposureCopy) iter.next();
			aCopy.setActualTime(0.0);
		}
	}
		
	public void resetOrbitNumbers(OpVisitSpecification visit) {
		Set exposureCopies = (SortedSet)fKnownCopies.get(visit);
		if (exposureCopies == null) {
			return;
		}
		// Automatic limits are off during the loop, so any doSetProperties run that a reset sets
		// off skips setOrbitNumberLimits. With every orbit at 0, the single pass afterwards gives
		// the first copy (0,1) and each later copy (0,0). The flag ends true whatever it was
		// before.
		setAutoSetOrbitNumberLimits(false);
		for (OpExposureCopy exposureCopy : (Set<OpExposureCopy>) exposureCopies) {
			exposureCopy.setOrbitNumber(0);
		}
		setOrbitNumberLimits(visit);
		setAutoSetOrbitNumberLimits(true);
	}
	
	/**
	 * Sends one copy's full properties under the caller's display flag; the event constructor
	 * reads the flag, so it only needs to hold while doSetProperties builds the event, and the
	 * previous value is then put back.
	 */
	public void doAllProperties(TinaDocumentElement object, boolean fEventsInvalidateDisplay)
	{
		boolean fPushedDisplayState = this.fEventsInvalidateDisplay;
		this.fEventsInvalidateDisplay = fEventsInvalidateDisplay;

		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "doAllExposureCopy props");
		doSetProperties((OpExposureCopy) object);
		
		// Pop the display invalidation state.
		this.fEventsInvalidateDisplay = fPushedDisplayState;
	}

    /**
     * A copy is listened to and kept only when it has a visit ancestor; otherwise it is logged and
     * gets no listener at all.
     */
    public void addAsListenerTo(TinaDocumentElement object) {
		OpExposureCopy exposureCopy = (OpExposureCopy) object;
		OpVisitSpecification visit = OrbitPlanner.findVisitAncestor(exposureCopy);
		Set exposureCopies = null;
		if (visit != null) {
			exposureCopies = (SortedSet)fKnownCopies.get(visit);
			super.addAsListenerTo(object);
			if (exposureCopies == null) {
				// The first copy registered for a visit supplies that set's comparator, and a copy
				// comparing equal to one already present isn't added again.
				exposureCopies = Collections.synchronizedSortedSet(new TreeSet(exposureCopy.getNaturalOrderComparator()));
				fKnownCopies.put(visit, exposureCopies);
			}
			exposureCopies.add(exposureCopy);
		} else {
			MessageLogger.getInstance().writeError(Opms.getSource(), "Detected ExposureCopy with no visit ancestor: " + object);
		}
	}

	/**
	 * The listener is removed even from a copy with no visit; the visit's set stays in
	 * fKnownCopies even when this empties it.
	 */
	public void removeAsListenerFrom(TinaDocumentElement object) {
		OpVisitSpecification visit = OrbitPlanner.findVisitAncestor((OpExposureCopy) object);
		Set exposureCopies = visit == null ? null : (SortedSet)fKnownCopies.get(visit);
		super.removeAsListenerFrom(object);
		if (exposureCopies != null) {
			exposureCopies.remove(object);
		}
	}

	/**
	 * Carries a snapshot of every value Trans needs to set one subexposure, including the copy's
	 * own id that doSetProperties passes in.
	 */
	protected static class SetPropertiesEvent extends TransOMEventImpl {
		int fActualTime;
		int fOrbitNumber;
		String fAptId;
		String fExpSpecKey;
		int fCopyNumber;
		int fSplitNumber;
		int fPrimaryPatternPosition;
		int fSecondaryPatternPosition;

		public SetPropertiesEvent(
			OpExposureCopyListener exposureCopyListener,
			OpExposureCopy config,
			String expSpecKey,
			int copyNumber,
			int splitNumber,
			int primaryPatternPosition,
			int secondaryPatternPosition,
			int actualTime,
			int orbitNumber,
			String apt_id) {
			super(config, exposureCopyListener.fEventsInvalidateDisplay);
			fActualTime = actualTime;
			fOrbitNumber = orbitNumber;
			fAptId = apt_id;
			fExpSpecKey = expSpecKey;
			fCopyNumber = copyNumber;
			fSplitNumber = splitNumber;
			fPrimaryPatternPosition = primaryPatternPosition;
			fSecondaryPatternPosition = secondaryPatternPosition;

			setDeferForPropagation(true);
		}

		/**
		 * Sends the stored values as they were at construction, whatever the copy holds when the
		 * event runs.
		 */
		public void doTransEvent(TransEventProcessor processor, Trans planner) {
			planner.setSubexposureProperties(
				fExpSpecKey,
				fCopyNumber,
				fSplitNumber,
				fPrimaryPatternPosition,
				fSecondaryPatternPosition,
				fActualTime,
				fOrbitNumber,
				fAptId);
		}
	}

	/**
	 * Keeps the copy itself besides the snapshot of its keys and new time, because doTransEvent
	 * reads the copy again when it runs.
	 */
	protected static class ActualTimeEvent extends TransOMEventImpl {
		OpExposureCopy fCopy;
		int fNewValue;
		String fExpSpecKey;
		int fCopyNumber;
		int fSplitNumber;
		int fPrimaryPatternPosition;
		int fSecondaryPatternPosition;

		public ActualTimeEvent(
			OpExposureCopyListener exposureCopyListener,
			OpExposureCopy config,
			String expSpecKey,
			int copyNumber,
			int splitNumber,
			int primaryPatternPosition,
			int secondaryPatternPosition,
			int newValue) {
			super(config, exposureCopyListener.fEventsInvalidateDisplay);
			fCopy = config;
			fNewValue = newValue;
			fExpSpecKey = expSpecKey;
			fCopyNumber = copyNumber;
			fSplitNumber = splitNumber;
			fPrimaryPatternPosition = primaryPatternPosition;
			fSecondaryPatternPosition = secondaryPatternPosition;

			setDeferForPropagation(true);
		}

		/**
		 * Trans takes a subexposure's actual time and orbit number together, so the copy's
		 * current orbit number goes with the new time.
		 */
		public void doTransEvent(TransEventProcessor processor, Trans planner) {
			planner.setSubexposureProperties(
				fExpSpecKey,
				fCopyNumber,
				fSplitNumber,
				fPrimaryPatternPosition,
				fSecondaryPatternPosition,
				fNewValue,
				fCopy.getOrbitNumber(),
				Integer.toString(fObjectId));
		}

	}

	/**
	 * Mirrors ActualTimeEvent with the roles swapped: the orbit number is fixed at construction,
	 * and the copy is kept so getActualSeconds can read its time in seconds when the event runs.
	 */
	protected static class OrbitNumberEvent extends TransOMEventImpl {
		OpExposureCopy fCopy;
		int fNewValue;
		String fExpSpecKey;
		int fCopyNumber;
		int fSplitNumber;
		int fPrimaryPatternPosition;
		int fSecondaryPatternPosition;

		public OrbitNumberEvent(OpExposureCopyListener exposureCopyListener, OpExposureCopy config, String expSpecKey, int copyNumber, int splitNumber, int primaryPatternPosition, int secondaryPatternPosition, int newValue) {
			super(config, exposureCopyListener.fEventsInvalidateDisplay);
			fCopy = config;
			fNewValue = newValue;
			fExpSpecKey = expSpecKey;
			fCopyNumber = copyNumber;
			fSplitNumber = splitNumber;
			fPrimaryPatternPosition = primaryPatternPosition;
			fSecondaryPatternPosition = secondaryPatternPosition;

			setDeferForPropagation(true);
		}

		/**
		 * As for the actual time, the copy's current actual time goes with the new orbit number.
		 */
		public void doTransEvent(TransEventProcessor processor, Trans planner)
		{
			planner.setSubexposureProperties(fExpSpecKey, fCopyNumber, fSplitNumber, fPrimaryPatternPosition, fSecondaryPatternPosition,
				getActualSeconds(fCopy), fNewValue, Integer.toString(fObjectId));
		}
	}
}
