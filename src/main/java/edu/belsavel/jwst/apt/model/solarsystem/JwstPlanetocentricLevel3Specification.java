/*
 * Attaches the same JWST planetocentric help tags to the level 3 fields. The tags are set after
 * the parent constructor creates the fields and before Cosi initialization completes.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel3Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstPlanetocentricLevel3Specification extends PlanetocentricLevel3Specification {
	
	public JwstPlanetocentricLevel3Specification() {
		super();
		setupHelpTags();
		Cosi.completeInitialization(this, JwstPlanetocentricLevel3Specification.class);
	}

	/**
	 * The same PCENT tags as the level 2 form, so a change to one mapping usually belongs in both.
	 */
	private void setupHelpTags() {
		fLongitude.setHelpInfo(JwstHelpInfo.PCENT_LONG);
		fLatitude.setHelpInfo(JwstHelpInfo.PCENT_LAT);
		fRadius.setHelpInfo(JwstHelpInfo.PCENT_RAD);
		fLongRate.setHelpInfo(JwstHelpInfo.PCENT_LONGRATE);
		fLatRate.setHelpInfo(JwstHelpInfo.PCENT_LATRATE);
		fRadiusRate.setHelpInfo(JwstHelpInfo.PCENT_RADRATE);
		fEpoch.setHelpInfo(JwstHelpInfo.PCENT_EPOCH);
	}

}
