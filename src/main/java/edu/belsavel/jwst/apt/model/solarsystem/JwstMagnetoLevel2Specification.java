/*
 * A level-2 magnetospheric specification for JWST. The constructor runs the parent setup, then
 * attaches JWST help tags to the coordinate fields, and only then calls
 * Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel2Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstMagnetoLevel2Specification extends MagnetoLevel2Specification {

	public JwstMagnetoLevel2Specification() {
		super();
		setupHelpTags();
		Cosi.completeInitialization(this, JwstMagnetoLevel2Specification.class);
	}

	/**
	 * Links the position, pole and origin fields to their MAG_* help entries. It is called after
	 * super(), so the inherited fields it tags already exist.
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
