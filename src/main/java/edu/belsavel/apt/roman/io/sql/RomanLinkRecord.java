/*
 * Builds one multi-row record for the link table. The constructor fixes the reprocess, program and
 * execution-plan columns that all rows share, and each addLink call opens a new value set with
 * newValues and fills it from one RomanLink. addLink returns the encoded link id, which is the
 * same kind of id that RomanPassLinkAssociationRecord.appendPass takes. Every id written by either
 * class goes through assertLinkIdLength. Columns specific to each link type are filled by a
 * pattern switch over the link subclass.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.io.sql.RomanLinkIdEncoder;
import edu.belsavel.roman.apt.model.links.RomanAfterLink;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanOrientFromLink;
import edu.belsavel.roman.apt.model.links.RomanSameOrientLink;
import edu.belsavel.roman.apt.model.links.RomanSequenceLink;
import edu.belsavel.roman.apt.model.links.RomanTimeSeriesLink;

import java.util.Objects;

public class RomanLinkRecord extends MultiValueDatabaseRecord<RomanDbTable> implements RomanDatabaseRecord {

    /**
     * Column width for link_id and link_requirement_id, enforced only by the assert in
     * assertLinkIdLength.
     */
    private static final int MAX_LINKID_LEN = 30;

    /**
     * The shared key columns are put once here, while the per-link columns go into the value sets
     * that addLink creates.
     */
    public RomanLinkRecord(Integer reprocessId, int program, int executionPlan) {
        put("reprocess_id", reprocessId);
        put("program", program);
        put("execution_plan", executionPlan);
    }

    /**
     * Adds one row and returns the encoded link id so the caller can refer to this link elsewhere.
     * A requirement link, when present, is encoded the same way and stored as link_requirement_id.
     * When the Optional is empty, that column is not put.
     */
    public String addLink(RomanLink link) {
        final DatabaseRecordValues values = newValues();
        values.put("link_type", link.getLinkType());
        String linkId = RomanLinkIdEncoder.getLinkId(link);
        values.put("link_id", assertLinkIdLength(linkId));
        link.getLinkRequirement().ifPresent(req -> {
            String reqLinkId = RomanLinkIdEncoder.getLinkId(req);
            values.put("link_requirement_id", assertLinkIdLength(reqLinkId));
        });
        // Each RomanLink subclass needs its own case here. An unlisted subclass reaches default
        // and throws IllegalStateException after the common columns of this row were already put.
        switch (link) {
            case RomanAfterLink aLink -> populateAfterParams(values, aLink);
            case RomanOrientFromLink ofLink -> populateOrientFromParams(values, ofLink);
            case RomanSameOrientLink soLink -> populateSameOrientParams(values, soLink);
            case RomanSequenceLink sLink -> {} // no params
            case RomanTimeSeriesLink tsLink -> populateTimeSeriesParams(values, tsLink);
            default -> throw new IllegalStateException("Unexpected RomanLink subclass");
        }
        return linkId;
    }

    private void populateSameOrientParams(DatabaseRecordValues values, RomanSameOrientLink link) {
    }

    /**
     * Period and tolerance are both second counts, converted with dbReadyDurationFormat before
     * storing.
     */
    private void populateTimeSeriesParams(DatabaseRecordValues values, RomanTimeSeriesLink link) {
        var period = link.getPeriodInSeconds();
        var tolerance = link.getToleranceInSeconds();
        values.put("time_series_period", SqlExporter.dbReadyDurationFormat(period));
        values.put("time_series_tolerance", SqlExporter.dbReadyDurationFormat(tolerance));
    }

    private void populateOrientFromParams(DatabaseRecordValues values, RomanOrientFromLink link) {
        values.put("orient_from_min", SqlExporter.dbReadyAngleFormat(link.getMinOrientation()));
        values.put("orient_from_max", SqlExporter.dbReadyAngleFormat(link.getMaxOrientation()));
    }

    private void populateAfterParams(DatabaseRecordValues values, RomanAfterLink link) {
        // A missing minimum separation is stored as zero seconds, so a null from
        // getMinSeparationSecs becomes 0.0 before formatting. The maximum is passed through
        // unchanged.
        var minSeparation = Objects.requireNonNullElse(link.getMinSeparationSecs(), 0.);
        var maxSeparation = link.getMaxSeparationSecs();
        values.put("after_by_min_duration", SqlExporter.dbReadyDurationFormat(minSeparation));
        values.put("after_by_max_duration", SqlExporter.dbReadyDurationFormat(maxSeparation));
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.LINK;
    }

    /**
     * Returns its argument so it can wrap a value inline. The check is a Java assert, so it runs
     * only when assertions are enabled with -ea; otherwise an over-long id, for example 31
     * characters, passes through untouched.
     */
    public static String assertLinkIdLength(String linkId) {
        assert linkId.length() <= MAX_LINKID_LEN : "Maximum length for link_id in the database is " + MAX_LINKID_LEN
                + " characters."
                + "  '" + linkId + "' is " + linkId.length() + " chars.";
        return linkId;
    }
}
