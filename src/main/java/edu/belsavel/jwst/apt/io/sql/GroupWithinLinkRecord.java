/*
 * Extends the common link row with the link type, the maximum separation as a database duration,
 * and flags that are written only when they differ from the default.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;

class GroupWithinLinkRecord extends LinkRecord {

	public GroupWithinLinkRecord(int proposalId, GroupOrSeqLink link) {
		super(proposalId, link);
		put("link_type", getLinkTypeKeyword(link.isSequence()));
		put("link_within_duration", SqlExporter.dbReadyDurationFormat(link.getMaxSeparationSecs()));

		final boolean interruptible = !link.isNonInterruptible();
		// The interruptible column is written only as false, and is omitted for interruptible
		// links.
		if (!interruptible) {
			put("interruptible", false);
		}

		// In the same way, exclusive_instrument is written only when true.
		if (link.isExclusiveInstrument()) {
			put("exclusive_instrument", true);
		}
	}

	/**
	 * Chooses the full name of the sequence-within or group-within link type from the sequence
	 * flag.
	 */
	public static String getLinkTypeKeyword(boolean isSequence) {
		return isSequence ? JwstLink.LinkType.SEQUENCE_WITHIN.getFullName() : JwstLink.LinkType.GROUP_WITHIN.getFullName();
	}

}
