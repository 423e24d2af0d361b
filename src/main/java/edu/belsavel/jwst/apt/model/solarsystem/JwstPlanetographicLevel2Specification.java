/*
 * Attaches JWST planetographic help tags to the seven level 2 fields, including altitude and
 * altitude rate. The tags are set after the parent constructor and before Cosi initialization
 * completes.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel2Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstPlanetographicLevel2Specification extends PlanetographicLevel2Specification {
	
	public JwstPlanetographicLevel2Specification() {
		super();
		setupHelpTags();
		Cosi.completeInitialization(this, JwstPlanetographicLevel2Specification.class);
	}

	/**
	 * Each field is paired with the matching PGRAPH tag, and the altitude fields take the place of
	 * radius.
	 */
	private void setupHelpTags() {
		fLongitude.setHelpInfo(JwstHelpInfo.PGRAPH_LONG);
		fLatitude.setHelpInfo(JwstHelpInfo.PGRAPH_LAT);
		fAltitude.setHelpInfo(JwstHelpInfo.PGRAPH_ALT);
		fLongRate.setHelpInfo(JwstHelpInfo.PGRAPH_LONGRATE);
		fLatRate.setHelpInfo(JwstHelpInfo.PGRAPH_LATRATE);
		fAltitudeRate.setHelpInfo(JwstHelpInfo.PGRAPH_ALTRATE);
		fEpoch.setHelpInfo(JwstHelpInfo.PGRAPH_EPOCH);
	}
}
