package edu.belsavel.schedulability.model;

import java.util.HashMap;
import java.util.Map;

/*
 * A StSchedulabilityModel is always in a particular state. The following constants list those states.<br>
 * <br>
 * An StSchedulabilityModel is in one of the following states:
 * <ul>
 * <li>Steady-State - All selected visits are schedulable and up to date.</li>
 * <li>At Least One Visit Not Schedulable - At least one visit is not schedulable.</li>
 * <li>Schedulability Not Up To Date - At least one visit's schedulability is not up to date.</li>
 * <li>Updating - The StSchedulability Model is in the process of updating visit schedulability.</li>
 * <li>No Visits - No visits are selected.</li>
 * </ul>
 */

public class StDataState {

    /**
     * The constructor is private, so the constants below are the only instances and states can be
     * compared with ==.
     */
    private String fName = null;

	public static final
		StDataState ALL_SCHEDULABLE
		= new StDataState("All Visits Are Schedulable");

    public static final
		StDataState NOT_ALL_SCHEDULABLE
		= new StDataState("One or More Visits Are Not Schedulable");

    public static final
		StDataState NOT_ALL_UP_TO_DATE
		= new StDataState("One or More Visits Are Out of Date");

    public static final
		StDataState UPDATING
		= new StDataState("Updating");

    public static final
		StDataState NO_VISITS
		= new StDataState("No Visits Are Selected.");

	/**
	 * This map must stay declared after the constants. Static initializers run in textual order,
	 * so moving it earlier would store null values.
	 */
	private static final Map CORRESPONDENCE_WITH_VISIT_DATA_STATES = new HashMap();
	static {
		CORRESPONDENCE_WITH_VISIT_DATA_STATES.put(StVisitDataState.SCHEDULABLE, StDataState.ALL_SCHEDULABLE);
		CORRESPONDENCE_WITH_VISIT_DATA_STATES.put(StVisitDataState.UNSCHEDULABLE, StDataState.NOT_ALL_SCHEDULABLE);
		CORRESPONDENCE_WITH_VISIT_DATA_STATES.put(StVisitDataState.OUT_OF_DATE, StDataState.NOT_ALL_UP_TO_DATE);
		CORRESPONDENCE_WITH_VISIT_DATA_STATES.put(StVisitDataState.UPDATING, StDataState.UPDATING);
	}

	private StDataState(String name) {
		super();
		fName = name;
	}

	public final String getName() {
		return fName;
	}

	/**
	 * NO_VISITS has no StVisitDataState counterpart, so this never returns it. A state that is not
	 * in the map, including null, returns null.
	 */
	public static final StDataState getState(StVisitDataState state) {
		return (StDataState)(CORRESPONDENCE_WITH_VISIT_DATA_STATES.get(state));
	}
}
