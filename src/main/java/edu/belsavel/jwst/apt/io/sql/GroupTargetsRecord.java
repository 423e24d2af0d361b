/*
 * Pairs one fixed target with one target group for a program, giving one row per membership keyed
 * by group_id and target_id.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;

class GroupTargetsRecord extends JwstAbstractDatabaseRecord {

	public GroupTargetsRecord(JwstTargetGroup targetGroup, int proposalId, JwstFixedTarget fixedTarget) {
		put("program", proposalId);
		put("group_id", targetGroup.getNumber());
		put("target_id", fixedTarget.getNumber());
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.GROUP_TARGETS;
	}

}
