/*
 * Looks up the pure parallel slots of a program through the APT parallel slot server and keeps
 * them grouped by prime science instrument, with a load status held in a CosiObject.
 * loadPureParallelSlots is the only method that changes this state. It skips the lookup when
 * nothing has changed; otherwise it clears the map, sets LOADING, queries the server and ends in
 * LOADED, EMPTY or FAILED. Callers read the results through getPureParallelSlots, hasLoaded and
 * getStatus.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.tina.controller.AbstractTinaController;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Fetches and holds Pure Parallel slot information.
 * <p>Making the object observable for display purposes when slots are looked up.
 */
public class PureParallelSlotsIO {

	// This stores the information per Prime Science Instrument (e.g. NRS).
	private final Map<String, List<PureParallelSlot>> fPureParallelSlots = CosiMap.hashMap();
	
	public static enum Status {LOADING, LOADED, EMPTY, FAILED};
	private final CosiObject<Status> fStatus = new CosiObject<>(Status.LOADING);
	
	// The program ID and properties of the last lookup, used to avoid querying
	// the service again when nothing has changed.
	private Integer fCurrentID = null;
	private Properties fCurrentProperties = null;
	
	
	public PureParallelSlotsIO() {
		Cosi.completeInitialization(this, PureParallelSlotsIO.class);
	}
	
	private void storeSlot(PureParallelSlot aSlot) {
		// Slots are grouped by the visit's prime_si, and each slot is also registered with its own
		// visit, so both the visit and this map hold it.
		fPureParallelSlots.computeIfAbsent(aSlot.visit.prime_si, __ -> new ArrayList<>()).add(aSlot);
		
		aSlot.visit.addSlot(aSlot);
	}
	
	public Map<String, List<PureParallelSlot>> getPureParallelSlots() { return Collections.unmodifiableMap(fPureParallelSlots); }
	
	public void loadPureParallelSlots(Integer aModelID, Properties aProperties) {
		
		// Properties are compared by reference, so an equal but different Properties object forces
		// a new lookup. An empty map, as left after EMPTY or FAILED, also always leads to a new
		// query.
		if ((!Objects.equals(fCurrentID, aModelID)) ||
				(fCurrentProperties != aProperties) ||
				(fPureParallelSlots.isEmpty())) {
			try {
				MessageLogger.getInstance().writeDebug(PureParallelSlotsIO.class, "Look up Pure Parallel Slots for program " + aModelID);
				fStatus.set(Status.LOADING);
				
				fCurrentID = aModelID;
				fCurrentProperties = aProperties;
				// The map is cleared before the query, so a failed or empty lookup leaves no slots
				// from the previous program.
				fPureParallelSlots.clear();
				
				Collection<PureParallelSlot> slots = APTServers.jwstParallel(aProperties, !AbstractTinaController.isBatchMode()).findPureParallelSlots(aModelID);
				if (slots == null) fStatus.set(Status.FAILED);
				else if (slots.isEmpty()) fStatus.set(Status.EMPTY);
				else {
					slots.forEach(PureParallelSlotsIO.this::storeSlot);
					fPureParallelSlots.keySet().forEach(key ->
							MessageLogger.getInstance().writeDebug(
									PureParallelSlotsIO.class,
									String.format("Found %d for %s", fPureParallelSlots.get(key).size(), key)));
					fStatus.set(Status.LOADED);
				}
				
			} catch (Exception aEx) {
				MessageLogger.getInstance().writeError(PureParallelSlotsIO.class, "Error retrieving pure parallel slots: " + aEx.getMessage());
				fStatus.set(Status.FAILED);
			}
		}
		
	}

	public boolean hasLoaded() { return fStatus.get() == Status.LOADED; }
	
	public Status getStatus() { return fStatus.get(); }
	
}
