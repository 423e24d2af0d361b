/*
 * Adds group-within or sequence-within link columns on top of a LinkRecord for one program
 * location.
 */
package edu.belsavel.jwst.apt.io.sql;

class GroupWithinLinkRecord extends LinkRecord {

	public GroupWithinLinkRecord(int program_id, String location, boolean isSequence, boolean interruptible, String totalDuration) {
		super(program_id, location);
		put( "link_type", getLinkTypeString(isSequence));
		put( "link_within_duration", totalDuration );
		put( "interruptible", interruptible );
	}

	
	/**
	 * Public and static so callers can get the same link-type name without building a record; true
	 * selects SEQUENCE_WITHIN.
	 */
	public static String getLinkTypeString(boolean isSequence) {
		return (isSequence) ? LinkType.SEQUENCE_WITHIN.getFullName() : LinkType.GROUP_WITHIN.getFullName();
	}
}
