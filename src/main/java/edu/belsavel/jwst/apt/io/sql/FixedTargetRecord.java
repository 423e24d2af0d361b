/*
 * Converts a fixed target into a row for the fixed target table. Positions are stored both as
 * degrees and as formatted text, uncertainties as arcseconds and text, and the epoch as a string
 * from the caller's formatter.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import org.joda.time.format.DateTimeFormatter;

class FixedTargetRecord extends JwstAbstractDatabaseRecord {

	public FixedTargetRecord(JwstFixedTarget target, int proposalId, DateTimeFormatter sqlDateTimeFormatter) {
		put("program", proposalId);
		put("target_id", target.getNumber());
		// A target without coordinates is written as 0.0 degrees here, and as an empty literal
		// further down.
		put("ra_computed", target.getCoordinates() == null ? 0.0 : target.getCoordinates().ra().inDegrees());
		put("dec_computed", target.getCoordinates() == null ? 0.0 : target.getCoordinates().dec().inDegrees());
		// Uncertainties come in degrees and are stored in arcseconds, for example 0.001 degrees
		// becomes 3.6 arcsec.
		put("ra_uncertainty_computed", Angle.degrees(target.getRaUncertaintyDegrees()).inArcsecs());
		put("dec_uncertainty_computed", Angle.degrees(target.getDecUncertaintyDegrees()).inArcsecs());
		put("ra_proper_motion", target.getRAPMInAs());
		put("dec_proper_motion", target.getDecPMInAs());
		// The epoch is printed from its millisecond value with the caller's SQL formatter, and
		// stays null when the target has no epoch.
		put("epoch", (target.getEpoch() != null) ? sqlDateTimeFormatter.print(target.getEpochAsMilliseconds()) : null);
		put("parallax", target.getParallax());
		// The literal is formatted in space-separated style and cut to at most 20 characters to
		// fit the column.
		putTruncated("ra_literal", (target.getCoordinates() == null) ? "" : Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, target.getCoordinates().ra()), 20);
		putTruncated("dec_literal", (target.getCoordinates() == null) ? "" : Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, target.getCoordinates().dec()), 20);
		final String raUncertaintyAsString = target.getRaUncertaintyAsString();
		// An uncertainty string that begins with a space is not stored, so the column is left
		// unset rather than written.
		if (!raUncertaintyAsString.startsWith(" ")) {
			putTruncated("ra_uncertainty_literal", raUncertaintyAsString, 20);
		}
		final String decUncertaintyAsString = target.getDecUncertaintyAsString();
		if (!decUncertaintyAsString.startsWith(" ")) {
			putTruncated("dec_uncertainty_literal", decUncertaintyAsString, 20);
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.FIXED_TARGET;
	}
}
