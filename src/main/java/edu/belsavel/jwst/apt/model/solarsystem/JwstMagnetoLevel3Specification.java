/*
 * A level-3 magnetospheric specification for JWST, tagged with the same help entries as level 2.
 * The order is parent setup, then help tags, then Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel3Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstMagnetoLevel3Specification extends MagnetoLevel3Specification {

	public JwstMagnetoLevel3Specification() {
		super();
		setupHelpTags();
		Cosi.completeInitialization(this, JwstMagnetoLevel3Specification.class);
	}

	/**
	 * Runs after the parent constructor has built the fields. The three position fields and the
	 * five pole and origin fields each get one MAG_* tag.
	 */
	private void setupHelpTags() {
		fLongitude.setHelpInfo(JwstHelpInfo.MAG_LONG);
		fLatitude.setHelpInfo(JwstHelpInfo.MAG_LAT);
		fRadius.setHelpInfo(JwstHelpInfo.MAG_RAD);

		fPoleLongitude.setHelpInfo(JwstHelpInfo.MAG_LONGPOLE);
		fPoleLatitude.setHelpInfo(JwstHelpInfo.MAG_LATPOLE);
		fOriginLongitude.setHelpInfo(JwstHelpInfo.MAG_LONGORIG);
		fOriginLatitude.setHelpInfo(JwstHelpInfo.MAG_LATORIG);
		fOriginRadius.setHelpInfo(JwstHelpInfo.MAG_RADORIG);
	}
}
