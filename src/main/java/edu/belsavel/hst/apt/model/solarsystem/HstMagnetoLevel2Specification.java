/*
 * Level-2 Magneto specification for HST; the constructor gives each of its fields the Magneto help
 * entry.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstMagnetoLevel2Specification extends MagnetoLevel2Specification {
	
	/**
	 * Creates a new, fully-initialized object.
	 */
	public HstMagnetoLevel2Specification() {
		// The private setupHelpTags is not an override; it runs only through this call, on the
		// properties present after the superclass constructor.
		setupHelpTags();
		Cosi.completeInitialization(this, HstMagnetoLevel2Specification.class);
	}

	private void setupHelpTags() {
		for (TinaField tinaField : getProperties()) {
			tinaField.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Magneto);
		}
	}
}
