/*
 * Defines the visit statuses as fixed constant objects whose toString returns their tag; ACTIVE is
 * the only one here, with tag "ACTIVE".
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * Status of a visit as the scheduler sees it. The constructor is private, so the constants are
 * the only instances and may be compared with ==.
 */
public class SpikeVisitStatus {
	public static final String ACTIVE_TAG = "ACTIVE".intern();
	public static final SpikeVisitStatus ACTIVE = new SpikeVisitStatus(ACTIVE_TAG);

	/**
	 * Returned as is by toString, so printing a status prints its tag.
	 */
	private final String fTag;

	private SpikeVisitStatus(String tag) {
		fTag = tag;
	}

	@Override
	public String toString() {
		return fTag;
	}
}
