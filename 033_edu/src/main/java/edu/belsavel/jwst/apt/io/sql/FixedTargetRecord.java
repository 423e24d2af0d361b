/*
 * Flattens a fixed target into one row of the fixed-target table: computed coordinates in degrees,
 * uncertainties in arcseconds, proper motion, epoch, parallax, and text forms of position and
 * uncertainty. The position reference is always written as ABSOLUTE.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import org.joda.time.format.DateTimeFormatter;

class FixedTargetRecord extends AbstractDatabaseRecord {

    public FixedTargetRecord(JwstFixedTarget t, int program_id, DateTimeFormatter formatter) {
        put("program", program_id);
        put("target_id", t.getNumber());
        put("position_reference", "ABSOLUTE");
        // When coordinates are missing, RA and Dec are written as 0.0 rather than left empty,
        // while their literal forms below become empty strings.
        put("ra_computed", (t.getCoordinates() == null ? 0. : t.getCoordinates().ra().inDegrees()));
        put("dec_computed", (t.getCoordinates() == null ? 0. : t.getCoordinates().dec().inDegrees()));
        // Uncertainties are held in degrees and converted to arcseconds here; for example, 0.001
        // degrees becomes 3.6 arcsec.
        put("ra_uncertainty_computed", Angle.degrees(t.getRaUncertaintyDegrees()).inArcsecs());
        put("dec_uncertainty_computed", Angle.degrees(t.getDecUncertaintyDegrees()).inArcsecs());
        put("ra_proper_motion", t.getRAPMInAs());
        put("dec_proper_motion", t.getDecPMInAs());
        // The null check is on the epoch, but the value formatted with the caller's formatter is
        // its millisecond form; a null epoch writes null.
        put("epoch", (t.getEpoch() != null) ? formatter.print(t.getEpochAsMilliseconds().longValue()) : null);
        put("parallax", t.getParallax());

        // The literal strings are clipped to at most 20 characters
        String ra_literal = (t.getCoordinates() == null) ? "" : Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, t.getCoordinates().ra());
        // substring(0, 20) keeps characters 0 through 19, so a 23-character string loses its last
        // 3.
        if (ra_literal.length() > 20) {
            ra_literal = ra_literal.substring(0, 20);
        }
        put("ra_literal", ra_literal);

        String dec_literal = (t.getCoordinates() == null) ? "" : Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, t.getCoordinates().dec());
        if (dec_literal.length() > 20) {
            dec_literal = dec_literal.substring(0, 20);
        }
        put("dec_literal", dec_literal);

        // The uncertainty text comes from the target's own string form and is clipped the same way
        // as the coordinate text.
        String ra_uncertainty_literal = t.getRaUncertaintyAsString();
        if (ra_uncertainty_literal.length() > 20) {
            ra_uncertainty_literal = ra_uncertainty_literal.substring(0, 20);
        }
        put("ra_uncertainty_literal", ra_uncertainty_literal);

        String dec_uncertainty_literal = t.getDecUncertaintyAsString();
        if (dec_uncertainty_literal.length() > 20) {
            dec_uncertainty_literal = dec_uncertainty_literal.substring(0, 20);
        }
        put("dec_uncertainty_literal", dec_uncertainty_literal);

    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.FIXED_TARGET;
    }
}
