package edu.belsavel.schedulability.model;

/**
 * This class represents the response states for a request for scheduling windows for
 * a visit.
 */
public class StVisitDataState {

    /**
     * The constructor is private, so only the four constants below can exist. States can therefore
     * be compared with ==.
     */
    private String fName=null;

    /** Constructor is private to limit instantiations of this class.
     */
    private StVisitDataState(String name) {
	fName = name;
    }
    public final String getName() {
	return fName;
    }

    public static final StVisitDataState SCHEDULABLE = new StVisitDataState("Schedulable");
    public static final StVisitDataState UNSCHEDULABLE = new StVisitDataState("Unschedulable");
    public static final StVisitDataState UPDATING = new StVisitDataState("Updating");
    public static final StVisitDataState OUT_OF_DATE = new StVisitDataState("Out of Date");
}
