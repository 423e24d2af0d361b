/*
 * Builds the FIXED_TARGET row for one fixed target, filling position, uncertainty, proper motion,
 * parallax and epoch columns. Computed columns hold numbers in degrees or arcseconds, while
 * literal columns hold text capped at 20 characters. Several columns are written only under
 * conditions, so a row may lack them.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Optional;

import jwstdates.JwstDateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class FixedTargetRecord extends AbstractRomanDatabaseRecord {

    /**
     * The formatter is chosen to match the layout of the sample timestamp and fixed to UTC, so
     * printed epochs do not depend on the local time zone.
     */
    static final DateTimeFormatter sEpochFormat = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);

    public FixedTargetRecord(
            Integer reprocessId,
            RomanFixedTarget fixedTarget,
            int programNumber
    ) {
        put("reprocess_id", reprocessId);
        put("program", programNumber);
        put("execution_plan", RomanTinaDocumentElement.getExecutionPlanNumber(fixedTarget));
        put("target_id", fixedTarget.getNumber());

        // A target without coordinates gets 0 degrees in both computed columns, while the literal
        // columns below get empty strings.
        double ra = fixedTarget.getCoordinates() == null ? 0d : fixedTarget.getCoordinates().ra().inDegrees();
        put("ra_computed", ra);
        double dec = fixedTarget.getCoordinates() == null ? 0d : fixedTarget.getCoordinates().dec().inDegrees();
        put("dec_computed", dec);

        // Uncertainties are kept in degrees on the target and stored in arcseconds, for example
        // 0.001 degrees gives 3.6 arcseconds.
        put("ra_uncertainty_computed", Angle.degrees(fixedTarget.getRaUncertaintyDegrees()).inArcsecs());
        put("dec_uncertainty_computed", Angle.degrees(fixedTarget.getDecUncertaintyDegrees()).inArcsecs());

        put("ra_proper_motion", fixedTarget.getRAPMInAs());
        put("dec_proper_motion", fixedTarget.getDecPMInAs());
        // The epoch is printed from its millisecond value only when getEpoch is non-null;
        // otherwise null is stored.
        put("epoch", Optional.ofNullable(fixedTarget.getEpoch()).map(l -> sEpochFormat.print(fixedTarget.getEpochAsMilliseconds())).orElse(null));
        put("parallax", fixedTarget.getParallax());

        putTruncated("ra_literal", fixedTarget.getCoordinates() == null ? ""
                : Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, fixedTarget.getCoordinates().ra()), 20);
        putTruncated("dec_literal", fixedTarget.getCoordinates() == null ? ""
                : Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, fixedTarget.getCoordinates().dec()), 20);

        String raUncertainty = fixedTarget.getRaUncertaintyAsString();
        // An uncertainty string that begins with a space is not stored, so the literal column is
        // absent for it.
        if (!raUncertainty.startsWith(" ")) {
            putTruncated("ra_uncertainty_literal", raUncertainty, 20);
        }
        String decUncertainty = fixedTarget.getDecUncertaintyAsString();
        if (!decUncertainty.startsWith(" ")) {
            putTruncated("dec_uncertainty_literal", decUncertainty, 20);
        }

        // The flag column is written only when it is true, so it is never stored as false.
        if (fixedTarget.isToOSampleTarget()) {
            put("too_sample_target", fixedTarget.isToOSampleTarget());
        }
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.FIXED_TARGET;
    }

}
