/*
 * Server-side tie for the Trans service. Each operation forwards its arguments unchanged to the
 * TransOperations object in _impl and returns that object's result, including arrays and spec
 * references, without copying or checking them. The operations cover spec creation and deletion,
 * pattern and exposure relations, search and adjustment runs, and session calls such as
 * initializeTrans and doneWithVisit. The tie keeps no state besides _impl, so any required call
 * order is kept, if at all, by the delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
	* Java mapping for IDL interface {@link Trans}.
	*
	*/

public class Trans_Tie
			 extends
				 _TransImplBase
{
	// Constructors
	public Trans_Tie()
	{}

	/**
	 * Only this constructor sets _impl. A tie made with the no-argument constructor has no
	 * delegate, and each of its operations would dereference null.
	 */
	public Trans_Tie(final TransOperations delegate)
	{
		this._impl = delegate;
	}

	//
	// IDL:optransinterface/Trans/orbtrace_get:1.0
	//
	public orbtrace_message orbtrace_get()
	{
		// orbtrace_get and orbtrace_set move an orbtrace_message in each direction, and the tie
		// holds no copy of the last message.
		return this._impl.orbtrace_get();
	}

	//
	// IDL:optransinterface/Trans/orbtrace_set:1.0
	//
	public void orbtrace_set(final orbtrace_message msg)
	{
		this._impl.orbtrace_set(msg);
	}

	//
	// IDL:optransinterface/Trans/getExposureSpecs:1.0
	//
	public ExposureSpec[]
	getExposureSpecs()
	{
		// The returned array is the delegate's own reference, not a copy made here, so an empty or
		// null result passes straight to the caller.
		return this._impl.getExposureSpecs();
	}

	//
	// IDL:optransinterface/Trans/fullTransSearch:1.0
	//
	public void fullTransSearch() throws interruptException
	{
		// fullTransSearch, propagate and autoAdjust declare interruptException. The tie neither
		// catches nor wraps it, so an interrupted run reaches the caller as that exception.
		this._impl.fullTransSearch();
	}

	//
	// IDL:optransinterface/Trans/propagate:1.0
	//
	public void propagate() throws interruptException
	{
		this._impl.propagate();
	}

	//
	// IDL:optransinterface/Trans/autoAdjust:1.0
	//
	public java.lang.String[] autoAdjust(final SubexposureIdentifier[] transIds, final fitModeValue fitMode, final int maxNumShiftsPerSubexposure, final int maxNumSetsOfNewShifts, final int[] simpleCycles, final boolean extendedCycles) throws interruptException
	{
		// All six autoAdjust arguments, including the transIds and simpleCycles arrays, are
		// forwarded in their declared order, and the returned String array is passed back as is.
		return this._impl.autoAdjust(transIds, fitMode, maxNumShiftsPerSubexposure, maxNumSetsOfNewShifts, simpleCycles, extendedCycles);
	}

	//
	// IDL:optransinterface/Trans/interruptSearch:1.0
	//
	public void interruptSearch()
	{
		// interruptSearch declares no exception, and the tie adds no locking. Whether it can reach
		// a search running on another thread depends on the delegate and the ORB's threading.
		this._impl.interruptSearch();
	}

	//
	// IDL:optransinterface/Trans/setSubexposureProperties:1.0
	//
	public void setSubexposureProperties(final java.lang.String spelname, final int primaryShift, final int secondaryShift, final int comRef, final int comOffset, final double explenFractional, final int triggerOffset, final java.lang.String startAfterLabel)
	{
		// The eight subexposure properties are passed by position. Because several are ints side
		// by side, swapping primaryShift and secondaryShift, or comRef and comOffset, would still
		// compile.
		this._impl.setSubexposureProperties(spelname, primaryShift, secondaryShift, comRef, comOffset, explenFractional, triggerOffset, startAfterLabel);
	}

	//
	// IDL:optransinterface/Trans/ensureExposureSpec:1.0
	//
	public ExposureSpec ensureExposureSpec(final java.lang.String exposureName, final java.lang.String specType)
	{
		// Like the other ensure calls, this returns the spec object from the delegate unchecked,
		// null included.
		return this._impl.ensureExposureSpec(exposureName, specType);
	}

	//
	// IDL:optransinterface/Trans/deleteExposureSpec:1.0
	//
	public void deleteExposureSpec(final java.lang.String exposureName)
	{
		this._impl.deleteExposureSpec(exposureName);
	}

	//
	// IDL:optransinterface/Trans/relateExposureSpecToTarget:1.0
	//
	public void relateExposureSpecToTarget(final java.lang.String exposureName, final java.lang.String xspecName, final java.lang.String relationship)
	{
		// relateExposureSpecToTarget takes three plain strings, so a misspelt relationship name is
		// not caught at this layer.
		this._impl.relateExposureSpecToTarget(exposureName, xspecName, relationship);
	}

	//
	// IDL:optransinterface/Trans/ensureProposalSpec:1.0
	//
	public ProposalSpec ensureProposalSpec(final java.lang.String propname)
	{
		return this._impl.ensureProposalSpec(propname);
	}

	//
	// IDL:optransinterface/Trans/ensureTargetSpec:1.0
	//
	public TargetSpec ensureTargetSpec(final java.lang.String specName)
	{
		return this._impl.ensureTargetSpec(specName);
	}

	//
	// IDL:optransinterface/Trans/ensureTargetFluxSpec:1.0
	//
	public TargetFluxSpec ensureTargetFluxSpec(final java.lang.String fluxName, final java.lang.String targetName)
	{
		return this._impl.ensureTargetFluxSpec(fluxName, targetName);
	}

	//
	// IDL:optransinterface/Trans/deleteTargetFluxSpec:1.0
	//
	public void deleteTargetFluxSpec(final java.lang.String fluxName)
	{
		this._impl.deleteTargetFluxSpec(fluxName);
	}

	//
	// IDL:optransinterface/Trans/ensureVisitSpec:1.0
	//
	public VisitSpec ensureVisitSpec(final java.lang.String vislab)
	{
		return this._impl.ensureVisitSpec(vislab);
	}

	//
	// IDL:optransinterface/Trans/ensurePatternLayerSpec:1.0
	//
	public PatternLayerSpec ensurePatternLayerSpec(final java.lang.String patlayerName)
	{
		return this._impl.ensurePatternLayerSpec(patlayerName);
	}

	//
	// IDL:optransinterface/Trans/setPrimaryPattern:1.0
	//
	public void setPrimaryPattern(final java.lang.String patlayerName, final java.lang.String patternName)
	{
		// Primary and secondary patterns are set and unset through separate calls keyed by the
		// pattern layer name. The tie does not track which ones are currently set.
		this._impl.setPrimaryPattern(patlayerName, patternName);
	}

	//
	// IDL:optransinterface/Trans/unsetPrimaryPattern:1.0
	//
	public void unsetPrimaryPattern(final java.lang.String patlayerName)
	{
		this._impl.unsetPrimaryPattern(patlayerName);
	}

	//
	// IDL:optransinterface/Trans/setSecondaryPattern:1.0
	//
	public void setSecondaryPattern(final java.lang.String patlayerName, final java.lang.String patternName)
	{
		this._impl.setSecondaryPattern(patlayerName, patternName);
	}

	//
	// IDL:optransinterface/Trans/unsetSecondaryPattern:1.0
	//
	public void unsetSecondaryPattern(final java.lang.String patlayerName)
	{
		this._impl.unsetSecondaryPattern(patlayerName);
	}

	//
	// IDL:optransinterface/Trans/ensurePatternSpec:1.0
	//
	public PatternSpec ensurePatternSpec(final java.lang.String inbandName)
	{
		return this._impl.ensurePatternSpec(inbandName);
	}

	//
	// IDL:optransinterface/Trans/ensureParallelSpec:1.0
	//
	public ParallelSpec ensureParallelSpec(final java.lang.String parallelName)
	{
		return this._impl.ensureParallelSpec(parallelName);
	}

	//
	// IDL:optransinterface/Trans/ensureExposureGroup:1.0
	//
	public ExposureGroup ensureExposureGroup(final java.lang.String exposureGroupName, final int exposureGroupSiblingLocation)
	{
		return this._impl.ensureExposureGroup(exposureGroupName, exposureGroupSiblingLocation);
	}

	//
	// IDL:optransinterface/Trans/deleteExposureGroup:1.0
	//
	public void deleteExposureGroup(final java.lang.String exposureGroupName)
	{
		this._impl.deleteExposureGroup(exposureGroupName);
	}

	//
	// IDL:optransinterface/Trans/unsetSamePosAs:1.0
	//
	public void unsetSamePosAs(final java.lang.String fromExposure)
	{
		this._impl.unsetSamePosAs(fromExposure);
	}

	//
	// IDL:optransinterface/Trans/setSamePosAs:1.0
	//
	public void setSamePosAs(final java.lang.String fromExposure, final java.lang.String toExposure)
	{
		this._impl.setSamePosAs(fromExposure, toExposure);
	}

	//
	// IDL:optransinterface/Trans/setAfterBy:1.0
	//
	public void setAfterBy(final java.lang.String afterExposureName, final org.omg.CORBA.Any offset, final org.omg.CORBA.Any units)
	{
		// The offset and its units travel as two separate Any values, and nothing here checks that
		// they belong together.
		this._impl.setAfterBy(afterExposureName, offset, units);
	}

	//
	// IDL:optransinterface/Trans/initializeTrans:1.0
	//
	public void initializeTrans(final java.lang.String proposal, final java.lang.String visit)
	{
		// initializeTrans, doneWithVisit and doneWithProposal keep no session state in the tie, so
		// any ordering among them is enforced, if at all, by the delegate.
		this._impl.initializeTrans(proposal, visit);
	}

	//
	// IDL:optransinterface/Trans/doneWithProposal:1.0
	//
	public void doneWithProposal()
	{
		this._impl.doneWithProposal();
	}

	//
	// IDL:optransinterface/Trans/doneWithVisit:1.0
	//
	public void doneWithVisit()
	{
		this._impl.doneWithVisit();
	}

	//
	// IDL:optransinterface/Trans/setOrbitPlannerServer:1.0
	//
	public void setOrbitPlannerServer(final OrbitPlanner orbitPlanner)
	{
		// The OrbitPlanner reference is handed on as received, and the tie keeps no reference of
		// its own.
		this._impl.setOrbitPlannerServer(orbitPlanner);
	}

	//
	// IDL:optransinterface/Trans/getTransVersion:1.0
	//
	public java.lang.String getTransVersion()
	{
		return this._impl.getTransVersion();
	}

	//
	// IDL:optransinterface/Trans/exitImage:1.0
	//
	public void exitImage()
	{
		this._impl.exitImage();
	}

	//
	// IDL:optransinterface/Trans/testMethod:1.0
	//
	public java.lang.String testMethod(final java.lang.String msg)
	{
		return this._impl.testMethod(msg);
	}

	// Fields
	private TransOperations _impl;
} // class Trans_Tie
