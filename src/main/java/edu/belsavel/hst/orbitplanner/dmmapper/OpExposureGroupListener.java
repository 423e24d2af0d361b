package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureGroup;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureGroup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.tina.model.TinaDocumentElement;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * OpExposureGroupListener listens for changes that come in from the Orbit Planner Model
 * and passes them off to a translator that update the DM.
 * 
 */
public class OpExposureGroupListener
	extends DmMapperChangeListener
{
	// keys are strings naming the property, values are Methods used to update the DM
	protected Hashtable lPropMethods = new Hashtable();
	// has the property map been initialized yet?
	protected boolean fInitialized = false;
	// have the pattern properties been added to the property map yet?
	protected boolean fPatternsInitialized = false;
	// various property values from the Orbit Planner
	protected String fPatternValue = null;
	protected String fSequenceValue = null;
	protected String fParallelValue = null;
	protected String fSameAlignmentValue = null;
	protected String fSameObsetValue = null;
	protected String fSameGuideStarsValue = null;
	// Pattern keys are made up the group's object id plus one of these suffixes:
	protected static final String PRIMARY_KEY_SUFFIX = "p".intern();
	protected static final String SECONDARY_KEY_SUFFIX = "s".intern();

public OpExposureGroupListener() {
	super();
}

// -------------------- Event Dispatching --------------------

public void propertyChange(PropertyChangeEvent aEvent) {
	String propName = aEvent.getPropertyName();
	// The event source, not the new value, is handed to the handler; every handler reads current
	// state back from the OpExposureGroup itself.
	Object newValue = aEvent.getSource();
	Object args[] = new Object[1];
	// the only argument is the source of the event
	args[0] = newValue;
	// call something that will take care of lazy initialization stuff
	setupPropertyMap(newValue);
	// look for the property
	Method method = (Method) lPropMethods.get(propName);
	MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "ExposureGroup property change: " + propName +
												", from: " + newValue);
	// found the property
	if (method != null) {
		// try to invoke the method to dispatch on the property
		try {
			// Handlers are looked up by name with a single OpExposureGroup parameter, so any
			// renamed or re-signed do method silently drops out of the map.
			method.invoke(this, args);
		} catch (InvocationTargetException ite) {
			MessageLogger.getInstance().writeError(Opms.getSource(), 	"InvocationTargetException trying to dispatch" +
																		" ExposureGroup property: " + propName);
			ite.printStackTrace();
		} catch (IllegalAccessException iae) {
			MessageLogger.getInstance().writeError(Opms.getSource(), 	"IllegalAccessException trying to dispatch" +
																		" ExposureGroup property: " + propName);
		}
	}
}

// -------------------- Lazy Initialization --------------------

public void setupPropertyMap(Object aObject) {
	Class listenerClass = this.getClass();
	Class params[] = new Class[1];
	Method nullMethod = null;

	// parameters for the methods below
	params[0] = OpExposureGroup.class;

	if (aObject instanceof OpExposureGroup) {
		OpExposureGroup oeg = (OpExposureGroup)aObject;
		// The type values and the first two property names are read from the first OpExposureGroup
		// seen and kept for all later groups, so all groups are assumed to share the same type
		// strings and property names.
		if (!fInitialized) {
			fPatternValue = oeg.getPatternValue();
			fSequenceValue = oeg.getSequenceValue();
			fParallelValue = oeg.getParallelValue();
			fSameAlignmentValue = oeg.getSameAlignmentValue();
			fSameObsetValue = oeg.getSameObsetValue();
			fSameGuideStarsValue = oeg.getSameGuideStarsValue();

			// just a couple properties...
			try {
				lPropMethods.put(oeg.getTypePropertyName(), listenerClass.getMethod("doType", params));
				lPropMethods.put(oeg.getExposuresPropertyName(), listenerClass.getMethod("doExposures", params));
			} catch (NoSuchMethodException ex) {
				MessageLogger.getInstance().writeError(Opms.getSource(), "Exception in setupPropertyMap in OpProposalListener");
			}

			fInitialized = true;
		}
		// Pattern properties are registered separately because isPatternValid may be false for the
		// first group seen; registration is retried on every event until some group reports a
		// valid pattern, and then happens only once.
		if (!fPatternsInitialized && oeg.isPatternValid()) {
			try {
				lPropMethods.put(oeg.getHasSubpatternPropertyName(), listenerClass.getMethod("doHasSubpattern",params));
				lPropMethods.put(oeg.getShapePropertyName(), listenerClass.getMethod("doShape", params));
				lPropMethods.put(oeg.getNumberOfPointsPropertyName(), listenerClass.getMethod("doNumberOfPoints", params));
				lPropMethods.put(oeg.getPointSpacingPropertyName(), listenerClass.getMethod("doPointSpacing", params));
				lPropMethods.put(oeg.getPatternTypePropertyName(), listenerClass.getMethod("doPatternType", params));
				lPropMethods.put(oeg.getPurposePropertyName(), listenerClass.getMethod("doPurpose", params));
				lPropMethods.put(oeg.getCoordinateFramePropertyName(), listenerClass.getMethod("doCoordinateFrame", params));
				lPropMethods.put(oeg.getOrientPropertyName(), listenerClass.getMethod("doOrient", params));
				lPropMethods.put(oeg.getCenterPatternPropertyName(), listenerClass.getMethod("doCenterPattern", params));
				lPropMethods.put(oeg.getLineSpacingPropertyName(), listenerClass.getMethod("doLineSpacing", params));
				lPropMethods.put(oeg.getSidesAnglePropertyName(), listenerClass.getMethod("doSidesAngle", params));
				lPropMethods.put(oeg.getSecondaryShapePropertyName(), listenerClass.getMethod("doSecondaryShape", params));
				lPropMethods.put(oeg.getSecondaryNumberOfPointsPropertyName(), listenerClass.getMethod("doSecondaryNumberOfPoints", params));
				lPropMethods.put(oeg.getSecondaryPointSpacingPropertyName(), listenerClass.getMethod("doSecondaryPointSpacing", params));
				lPropMethods.put(oeg.getSecondaryPatternTypePropertyName(), listenerClass.getMethod("doSecondaryPatternType", params));
				lPropMethods.put(oeg.getSecondaryPurposePropertyName(), listenerClass.getMethod("doSecondaryPurpose", params));
				lPropMethods.put(oeg.getSecondaryCoordinateFramePropertyName(), listenerClass.getMethod("doSecondaryCoordinateFrame", params));
				lPropMethods.put(oeg.getSecondaryOrientPropertyName(), listenerClass.getMethod("doSecondaryOrient", params));
				lPropMethods.put(oeg.getSecondaryCenterPatternPropertyName(), listenerClass.getMethod("doSecondaryCenterPattern", params));
				lPropMethods.put(oeg.getSecondaryLineSpacingPropertyName(), listenerClass.getMethod("doSecondaryLineSpacing", params));
				lPropMethods.put(oeg.getSecondarySidesAnglePropertyName(), listenerClass.getMethod("doSecondarySidesAngle", params));
				// A change of the selected pattern resends every pattern property, both primary
				// and, when present, secondary, through doPatternProperties.
				lPropMethods.put(oeg.getSelectedPatternPropertyName(), listenerClass.getMethod("doPatternProperties", params));				
			} catch (NoSuchMethodException ex) {
				MessageLogger.getInstance().writeError(Opms.getSource(),
					"Exception in setupPropertyMap in OpExposureGroupListener");
			}
			// Set even when registration failed part way, which leaves any later entries
			// unregistered for good.
			fPatternsInitialized = true;
		}
	}
}

/*
	remove group; no return value
	-> translate to RemoveExposureGroup (translator will do nothing if not applicable)
*/
public void doRemoveGroup(OpExposureGroup oeg) {
	RemoveExposureGroupEvent removeExposureGroupEvent = new RemoveExposureGroupEvent(oeg);
	MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "OP removing exposure group");
	OrbitPlanner.putTransEvent(removeExposureGroupEvent);
}

/*
	get exposure group type String attribute
	-> translate to EnsureExposureGroup (with the type code in the int value field)
	-> also call doGroupProperties and doPatternProperties
*/
public void doType(OpExposureGroup oeg) {
	String type = oeg.getType();
	int typeVal = -1;
	Object choice = null;

	// Each type string is compared against the value captured from the first group seen, so this
	// mapping depends on setupPropertyMap having run before; propertyChange and doAllProperties
	// both call it first. A null type from getType would throw here.
	if (type.equals(fParallelValue)) {
		// The codes are 1 pattern, 2 parallel, 3 sequence, 4 same alignment, 6 same obset, 7 same
		// guide stars; 5 is never produced. TypeEvent relies on 1 meaning pattern.
		typeVal = 2;
	} else if (type.equals(fPatternValue)) {
		typeVal = 1;
	} else if (type.equals(fSequenceValue)) {
		typeVal = 3;
	} else if (type.equals(fSameAlignmentValue)) {
		typeVal = 4;
	} else if (type.equals(fSameObsetValue)) {
		typeVal = 6;
	} else if (type.equals(fSameGuideStarsValue)) {
		typeVal = 7;
	} else {
		// An unknown type sends no events at all, so neither the group nor its exposures or
		// pattern properties reach the DM.
		System.err.println("Invalid ExposureGroup type.");
		Thread.dumpStack();
		return;
	}
	TypeEvent typeEvent = new TypeEvent(oeg, typeVal);
	OrbitPlanner.putTransEvent(typeEvent);
	// The type event must be queued before the exposure and pattern events, because it is the one
	// that ensures the group exists; the later events only look the group up or cast it.
	doGroupProperties(oeg);
	doPatternProperties(oeg);
}

/*
	get the exposures contained in the exposure group
	-> translate to SetExposuresInGroup
*/
public void doExposures(OpExposureGroup oeg) {
	Vector containedExps = oeg.getOpExposures();
	// The array is sized from the vector before iterating, so the exposure list and its ids stay
	// in the same order; an empty group yields an empty array rather than null.
	String exposures[] = new String[containedExps.size()];
	OpExposureSpecification next = null;
	Integer objectId = null;
	int i=0;

	for (Enumeration e = containedExps.elements(); e.hasMoreElements(); ) {
		next = (OpExposureSpecification)e.nextElement();
		objectId = new Integer(next.getObjectId());
		// convert from int to Integer to String
		exposures[i] = objectId.toString();
		i++;
	}
	ExposuresEvent transEvent = new ExposuresEvent(oeg, exposures);
	OrbitPlanner.putTransEvent(transEvent);
}

/*
	whether or not the pattern has a secondary (nested) pattern
	-> translate to SetSubpattern
	-> also call doSecondaryPatternProperties if true
*/
public void doHasSubpattern(OpExposureGroup oeg) {
	boolean hasSubPattern = oeg.getHasSubpattern();
	HasSubpatternEvent hspe = new HasSubpatternEvent(oeg, hasSubPattern);
	OrbitPlanner.putTransEvent(hspe);
	// The secondary layer's values are sent only when a subpattern exists; clearing it sends just
	// the unset.
	if (hasSubPattern) {
		doSecondaryPatternProperties(oeg);
	}
}

/*
	get the pattern (primary) shape
	-> translate to SetPatternShape
*/
public void doShape(OpExposureGroup oeg) {
	ShapeEvent shapeEvent = new ShapeEvent(oeg, oeg.getShape(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(shapeEvent);
}

/*
	get the number of points in the pattern (primary)
	-> translate to SetNumberOfPoints
*/
public void doNumberOfPoints(OpExposureGroup oeg) {
	NumberOfPointsEvent numPointsEvent = new NumberOfPointsEvent(oeg, oeg.getNumberOfPoints(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(numPointsEvent);
}

/*
	get the spacing between points in the pattern (primary)
	-> translate to SetPointSpacing
*/
public void doPointSpacing(OpExposureGroup oeg) {
	PointSpacingEvent pointSpacingEvent = new PointSpacingEvent(oeg, oeg.getPointSpacing(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(pointSpacingEvent);
}

/*
	get the pattern (primary) pattern type
	-> translate to SetPatternType
*/
public void doPatternType(OpExposureGroup oeg) {
	PatternTypeEvent patternTypeEvent = new PatternTypeEvent(oeg, oeg.getPatternType(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(patternTypeEvent);
}

/*
	get the pattern (primary) purpose
	-> translate to SetPatternPurpose
*/
public void doPurpose(OpExposureGroup oeg) {
	PurposeEvent purposeEvent = new PurposeEvent(oeg, oeg.getPurpose(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(purposeEvent);
}

/*
	get the pattern (primary) coordinate frame
	-> translate to SetCoordinateFrame
*/
public void doCoordinateFrame(OpExposureGroup oeg) {
	CoordinateFrameEvent coordFrameEvent = new CoordinateFrameEvent(oeg, oeg.getCoordinateFrame(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(coordFrameEvent);
}

/*
	get the pattern (primary) orientation
	-> translate to SetPatternOrient
*/
public void doOrient(OpExposureGroup oeg) {
	OrientEvent orientEvent = new OrientEvent(oeg, oeg.getOrient(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(orientEvent);
}

/*
	get the pattern (primary) center pattern
	-> translate to SetPatternCenterPattern
*/
public void doCenterPattern(OpExposureGroup oeg) {
	Boolean centerPattern = oeg.getCenterPattern();
	CenterPatternEvent centerEvent = new CenterPatternEvent(oeg, getYesNo(centerPattern), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(centerEvent);
}

/*
	converts TRUE to YES, and FALSE or null to NO
*/
protected String getYesNo(Boolean aBoolean) {
	String result = "YES".intern();
	// Null is treated like false, so an unset center-pattern flag goes out as "NO".
	if (aBoolean == null || !aBoolean.booleanValue()) {
		result = "NO".intern();
	}
	return result;
}


/*
	get the pattern (primary) line spacing
	-> translate to SetPatternLineSpacing
*/
public void doLineSpacing(OpExposureGroup oeg) {
	LineSpacingEvent lineSpacingEvent = new LineSpacingEvent(oeg, oeg.getLineSpacing(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(lineSpacingEvent);
}

/*
	get the pattern (primary) sides angle
	-> translate to SetPatternSidesAngle
*/
public void doSidesAngle(OpExposureGroup oeg) {
	SidesAngleEvent sidesAngleEvent = new SidesAngleEvent(oeg, oeg.getSidesAngle(), PRIMARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(sidesAngleEvent);
}

/*
	get the pattern (secondary) shape
	-> translate to SetPatternShape
*/
public void doSecondaryShape(OpExposureGroup oeg) {
	ShapeEvent shapeEvent = new ShapeEvent(oeg, oeg.getSecondaryShape(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(shapeEvent);
}

/*
	get the number of points in the pattern (secondary)
	-> translate to SetNumberOfPoints
*/
public void doSecondaryNumberOfPoints(OpExposureGroup oeg) {
	NumberOfPointsEvent numPointsEvent = new NumberOfPointsEvent(oeg, oeg.getSecondaryNumberOfPoints(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(numPointsEvent);
}

/*
	get the spacing between points in the pattern (secondary)
	-> translate to SetPointSpacing
*/
public void doSecondaryPointSpacing(OpExposureGroup oeg) {
	PointSpacingEvent pointSpacingEvent = new PointSpacingEvent(oeg, oeg.getSecondaryPointSpacing(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(pointSpacingEvent);
}

/*
	get the pattern (secondary) pattern type
	-> translate to SetPatternType
*/
public void doSecondaryPatternType(OpExposureGroup oeg) {
	PatternTypeEvent patternTypeEvent = new PatternTypeEvent(oeg, oeg.getSecondaryPatternType(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(patternTypeEvent);
}

/*
	get the pattern (secondary) purpose
	-> translate to SetPatternPurpose
*/
public void doSecondaryPurpose(OpExposureGroup oeg) {
	PurposeEvent purposeEvent = new PurposeEvent(oeg, oeg.getSecondaryPurpose(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(purposeEvent);
}

/*
	get the pattern (secondary) coordinate frame
	-> translate to SetCoordinateFrame
*/
public void doSecondaryCoordinateFrame(OpExposureGroup oeg) {
	CoordinateFrameEvent coordFrameEvent = new CoordinateFrameEvent(oeg, oeg.getSecondaryCoordinateFrame(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(coordFrameEvent);
}

/*
	get the pattern (secondary) orientation
	-> translate to SetPatternOrient
*/
public void doSecondaryOrient(OpExposureGroup oeg) {
	OrientEvent orientEvent = new OrientEvent(oeg, oeg.getSecondaryOrient(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(orientEvent);
}

/*
	get the pattern (secondary) center pattern
	-> translate to SetPatternCenterPattern
*/
public void doSecondaryCenterPattern(OpExposureGroup oeg) {
	Boolean centerPattern = oeg.getSecondaryCenterPattern();
	CenterPatternEvent centerEvent = new CenterPatternEvent(oeg, getYesNo(centerPattern), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(centerEvent);
}

/*
	get the pattern (secondary) line spacing
	-> translate to SetPatternLineSpacing
*/
public void doSecondaryLineSpacing(OpExposureGroup oeg) {
	LineSpacingEvent lineSpacingEvent = new LineSpacingEvent(oeg, oeg.getSecondaryLineSpacing(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(lineSpacingEvent);
}

/*
	get the pattern (secondary) sides angle
	-> translate to SetPatternSidesAngle
*/
public void doSecondarySidesAngle(OpExposureGroup oeg) {
	SidesAngleEvent sidesAngleEvent = new SidesAngleEvent(oeg, oeg.getSecondarySidesAngle(), SECONDARY_KEY_SUFFIX);
	OrbitPlanner.putTransEvent(sidesAngleEvent);
}

/*
	get the exposure group properties (currently only its exposures)
*/
public void doGroupProperties(OpExposureGroup oeg) {
	doExposures(oeg);
}

/*
	get various exposure group pattern properties
*/
public void doPatternProperties(OpExposureGroup oeg) {
	// Nothing about the pattern is sent for a group whose pattern is not valid, which covers every
	// non-pattern type.
	if (oeg.isPatternValid()) {
		doPrimaryPatternProperties(oeg);
		doHasSubpattern(oeg);
	}
}

/*
	get the primary pattern properties
*/
public void doPrimaryPatternProperties(OpExposureGroup oeg) {
	doShape(oeg);
	doNumberOfPoints(oeg);
	doPointSpacing(oeg);
	doPatternType(oeg);
	doPurpose(oeg);
	doCoordinateFrame(oeg);
	doOrient(oeg);
	doCenterPattern(oeg);
	doLineSpacing(oeg);
	doSidesAngle(oeg);
}

/*
	get the secondary pattern properties
*/
public void doSecondaryPatternProperties(OpExposureGroup oeg) {
	doSecondaryShape(oeg);
	doSecondaryNumberOfPoints(oeg);
	doSecondaryPointSpacing(oeg);
	doSecondaryPatternType(oeg);
	doSecondaryPurpose(oeg);
	doSecondaryCoordinateFrame(oeg);
	doSecondaryOrient(oeg);
	doSecondaryCenterPattern(oeg);
	doSecondaryLineSpacing(oeg);
	doSecondarySidesAngle(oeg);
}

/*
	send all properties of the element, using the given display invalidation setting
*/
public void doAllProperties(TinaDocumentElement elem, boolean processEvents) {
	OpExposureGroup aObject = null;
	// The display invalidation flag is swapped only for the duration of this resend and restored
	// afterwards; events capture the flag when they are constructed, so every event built here
	// carries processEvents.
	boolean saveInvalidates = fEventsInvalidateDisplay;
	fEventsInvalidateDisplay = processEvents;
	setupPropertyMap(elem);
	// Elements that are not exposure groups still run setupPropertyMap, but it ignores them, and
	// no events are sent.
	if (elem instanceof OpExposureGroup) {
		doType((OpExposureGroup)elem);
	}
	fEventsInvalidateDisplay = saveInvalidates;
}

protected class RemoveExposureGroupEvent extends TransOMEventImpl {
	public RemoveExposureGroupEvent(OpExposureGroup aExposureGroup) {
		super(aExposureGroup, OpExposureGroupListener.this.fEventsInvalidateDisplay);
		// Forced applicable so the event is processed even when other checks would skip it;
		// removal still happens only if the processor reports the group removable.
		setForceApplicable(true);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		if (aTransEventProcessor.isRemovable(aTrans, fObjectId)) {
			aTransEventProcessor.removeTransExposureGroup(aTrans, fObjectId);
		}
	}
}

// ensures group existence, and sets its type
protected class TypeEvent extends TransOMEventImpl {
	public TypeEvent(OpExposureGroup aExposureGroup, int aType) {
		super(aExposureGroup, OpExposureGroupListener.this.fEventsInvalidateDisplay, aType);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		String groupIDStr = new Integer(fObjectId).toString();
		ExposureGroup grp = aTransEventProcessor.ensureTransExposureGroup(aTrans, this, fObjectId, fIntVal);
		/*
		 * Special hack for Patterns:  set the primary and secondary pattern ids in the specs.
		 */
		if (fIntVal == 1) {
			// This cast throws ClassCastException if ensureTransExposureGroup returns something
			// other than a PatternSpec for type 1, so the type codes here must match what the
			// processor builds.
			PatternSpec psp = (PatternSpec) grp;
			String primaryKey = groupIDStr + OpExposureGroupListener.PRIMARY_KEY_SUFFIX;
			aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, primaryKey);
			aTrans.setPrimaryPattern(groupIDStr, primaryKey);
			String secondaryKey = groupIDStr + OpExposureGroupListener.SECONDARY_KEY_SUFFIX;
			aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, secondaryKey);
			aTrans.setSecondaryPattern(groupIDStr, secondaryKey);
		}
	}
}

// initializes the group's contents
protected class ExposuresEvent extends TransOMEventImpl {
	String[] fNewValue = null;
	public ExposuresEvent(OpExposureGroup aExposureGroup, String[] aNewValue) {
		super(aExposureGroup, OpExposureGroupListener.this.fEventsInvalidateDisplay);
		fNewValue = aNewValue;
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		ExposureGroup grp = aTransEventProcessor.getTransExposureGroup(aTrans, this, fObjectId);
		// The exposure ids are set in the context of the visit id, passed as a decimal string.
		String vid = new Integer(getVisitId()).toString();
		grp.setContainedExposures(fNewValue, vid);
	}
}

// sets/unsets the group's secondary pattern
protected class HasSubpatternEvent extends TransOMEventImpl {
	public HasSubpatternEvent(OpExposureGroup aExposureGroup, boolean aSetHasSubpattern) {
		super(aExposureGroup, OpExposureGroupListener.this.fEventsInvalidateDisplay, aSetHasSubpattern);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		String groupIDStr = new Integer(fObjectId).toString();
		// The cast makes this event valid only for pattern groups; it is queued only from
		// doHasSubpattern, which runs for valid patterns.
		PatternSpec psp = (PatternSpec) aTransEventProcessor.getTransExposureGroup(aTrans, this, fObjectId);
		if (fBoolVal) {
			String secondaryKey = groupIDStr + OpExposureGroupListener.SECONDARY_KEY_SUFFIX;
			// Ensuring the secondary spec again here covers a subpattern turned on after the group
			// was created.
			aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, secondaryKey);
			aTrans.setSecondaryPattern(groupIDStr, secondaryKey);
		} else {
			// Only the link to the secondary layer is removed; the layer spec itself is left in
			// place.
			aTrans.unsetSecondaryPattern(groupIDStr);
		}
	}
}

/*
	Sets many pattern layer properties. Use inheritance to encapsulate
	the common behavior of all of them while varying the action
	in the doTransEvent method according the pattern layer property
	being set. The value of the pattern layer property is passed into the 
	constructor (one for each of the three data types needed).
*/
protected abstract class PatternLayerEvent extends TransOMEventImpl {
	
	// reusable key for the pattern layer
	String fKey;

	public PatternLayerEvent(OpExposureGroup aExposureGroup, String aValue, String aSuffix) {
		super(aExposureGroup, OpExposureGroupListener.this.fEventsInvalidateDisplay, aValue);
		// The key is the group object id followed by the layer suffix, for example group 17 gives
		// "17p" for the primary and "17s" for the secondary layer, matching the keys set up in
		// TypeEvent.
		fKey = new Integer(fObjectId).toString() + aSuffix;
		// one of PRIMARY_KEY_SUFFIX or SECONDARY_KEY_SUFFIX
	}

	public PatternLayerEvent(OpExposureGroup aExposureGroup, Integer aValue, String aSuffix) {
		super(aExposureGroup, OpExposureGroupListener.this.fEventsInvalidateDisplay, aValue);
		fKey = new Integer(fObjectId).toString() + aSuffix;
	}

	public PatternLayerEvent(OpExposureGroup aExposureGroup, Double aValue, String aSuffix) {
		super(aExposureGroup, OpExposureGroupListener.this.fEventsInvalidateDisplay, aValue);
		fKey = new Integer(fObjectId).toString() + aSuffix;
	}

}

/*
	SetPatternShape
*/
protected class ShapeEvent extends PatternLayerEvent {
	public ShapeEvent(OpExposureGroup aExposureGroup, String aShape, String aSuffix) {
		super(aExposureGroup, aShape, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		// Each layer event ensures its spec rather than looking it up, so it still works if it is
		// processed before the type event has created the layers.
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.patternShape(aTransEventProcessor.getStringValue(fStringVal));
	}
}

/*
	SetNumberOfPoints
*/
protected class NumberOfPointsEvent extends PatternLayerEvent {
	public NumberOfPointsEvent(OpExposureGroup aExposureGroup, Integer aNumberOfPoints, String aSuffix) {
		super(aExposureGroup, aNumberOfPoints, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.numberOfPoints(aTransEventProcessor.getAnyInteger(fIntegerVal));
	}
}

/*
	SetPointSpacing
*/
protected class PointSpacingEvent extends PatternLayerEvent {
	public PointSpacingEvent(OpExposureGroup aExposureGroup, Double aPointSpacing, String aSuffix) {
		super(aExposureGroup, aPointSpacing, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.pointSpacing(aTransEventProcessor.getAnyDouble(fDoubleVal));
	}
}

/*
	SetPatternType
*/
protected class PatternTypeEvent extends PatternLayerEvent {
	public PatternTypeEvent(OpExposureGroup aExposureGroup, String aPatternType, String aSuffix) {
		super(aExposureGroup, aPatternType, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.patternType(aTransEventProcessor.getStringValue(fStringVal));
	}
}

/*
	SetPatternPurpose
*/
protected class PurposeEvent extends PatternLayerEvent {
	public PurposeEvent(OpExposureGroup aExposureGroup, String aPurpose, String aSuffix) {
		super(aExposureGroup, aPurpose, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.patternPurpose(aTransEventProcessor.getStringValue(fStringVal));
	}
}

/*
	SetCoordinateFrame
*/
protected class CoordinateFrameEvent extends PatternLayerEvent {
	public CoordinateFrameEvent(OpExposureGroup aExposureGroup, String aCoordinateFrame, String aSuffix) {
		super(aExposureGroup, aCoordinateFrame, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.coordinateFrame(aTransEventProcessor.getStringValue(fStringVal));
	}
}

/*
	SetPatternOrient
*/
protected class OrientEvent extends PatternLayerEvent {
	public OrientEvent(OpExposureGroup aExposureGroup, Double aOrient, String aSuffix) {
		super(aExposureGroup, aOrient, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.patternOrient(aTransEventProcessor.getAnyDouble(fDoubleVal));
	}
}

/*
	SetCenterPattern
*/
protected class CenterPatternEvent extends PatternLayerEvent {
	public CenterPatternEvent(OpExposureGroup aExposureGroup, String aCenterPattern, String aSuffix) {
		super(aExposureGroup, aCenterPattern, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.centerPattern(aTransEventProcessor.getStringValue(fStringVal));
	}
}

/*
	SetPatternLineSpacing
*/
protected class LineSpacingEvent extends PatternLayerEvent {
	public LineSpacingEvent(OpExposureGroup aExposureGroup, Double aLineSpacing, String aSuffix) {
		super(aExposureGroup, aLineSpacing, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.lineSpacing(aTransEventProcessor.getAnyDouble(fDoubleVal));
	}
}

/*
	SetPatternSidesAngle
*/
protected class SidesAngleEvent extends PatternLayerEvent {
	public SidesAngleEvent(OpExposureGroup aExposureGroup, Double aSidesAngle, String aSuffix) {
		super(aExposureGroup, aSidesAngle, aSuffix);
	}
	public void doTransEvent(TransEventProcessor aTransEventProcessor, Trans aTrans) {
		aTransEventProcessor.ensureTransPatternLayerSpec(aTrans, this, fKey)
			.sidesAngle(aTransEventProcessor.getAnyDouble(fDoubleVal));
	}
}

}
