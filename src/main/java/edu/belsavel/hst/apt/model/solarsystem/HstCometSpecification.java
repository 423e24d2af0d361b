/*
 * Comet target specification for HST that gives each of its fields the comet help entry.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstCometSpecification extends CometSpecification {
	
	/**
	 * Creates a new, fully-initialized object.
	 */
	public HstCometSpecification() {
		Cosi.completeInitialization(this, HstCometSpecification.class);
	}
	
	@Override
	protected void setupHelpTags() {
		// Every field from getProperties gets the same entry; an empty property list leaves
		// nothing tagged.
		for (TinaField tinaField : getProperties()) {
			tinaField.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Comet);
		}
	}

	
}
