/*
 * Folder of generic targets whose parent is a JwstTargets and whose new entries are default
 * JwstGenericTarget instances.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.GenericTargetFolder;

public class JwstGenericTargetFolder extends GenericTargetFolder {

	/**
	 * Create a new JwstGenericTargetFolder
	 */
	public JwstGenericTargetFolder() {
		super();
		Cosi.completeInitialization(this, JwstGenericTargetFolder.class);
	}

	@Override
	public JwstTargets getParent() {
		return (JwstTargets)super.getParent();
	}

	@Override
	public JwstGenericTarget createNewTarget() {
		return new JwstGenericTarget();
	}
}
