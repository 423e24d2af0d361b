/*
 * Asteroid target specification for HST that points each of its fields at the asteroid help entry.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstAsteroidSpecification extends AsteroidSpecification {
	
	/**
	 * Creates a new, fully-initialized object.
	 */
	public HstAsteroidSpecification() {
		Cosi.completeInitialization(this, HstAsteroidSpecification.class);
	}
	
	@Override
	protected void setupHelpTags() {
		// This override is not called here; it gives every property from getProperties the same
		// asteroid help entry.
		for (TinaField tinaField : getProperties()) {
			tinaField.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Asteroid);
		}
	}

}
