/*
 * Level-3 Magneto specification for HST; the constructor gives each of its fields the Magneto help
 * entry.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstMagnetoLevel3Specification extends MagnetoLevel3Specification {
	
	/**
	 * Creates a new, fully-initialized object.
	 */
	public HstMagnetoLevel3Specification() {
		// The private setupHelpTags is not an override; it runs only through this call, before
		// completeInitialization.
		setupHelpTags();
		Cosi.completeInitialization(this, HstMagnetoLevel3Specification.class);
	}
	
	private void setupHelpTags() {
		for (TinaField tinaField : getProperties()) {
			tinaField.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Magneto);
		}
	}


}
