/*
 * Interface for a target position that takes RA and Dec as text and returns a J2000 position.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.util.astropos.J2000Position;

public interface OpTargetPosition {
	public void resolvePosition(String ra, String dec);
	public J2000Position getJ2000Position();
}
