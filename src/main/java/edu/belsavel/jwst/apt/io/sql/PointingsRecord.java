/*
 * Turns one pointing of a visit into a row for the pointings table, recording its target, ordering
 * indices, V2/V3 offsets in arcseconds and sequence number, with guards so that a missing aperture
 * or target still yields a row.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

class PointingsRecord extends AbstractDatabaseRecord {

    public PointingsRecord(JwstVisit visit, int program, JwstPointing point, int pointingSequence) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        if (point.getAperture() != null) {
            // Spaces are stripped from the aperture name, so "A B" is stored as "AB", and with no
            // aperture the column is left out.
            put("AperName", point.getAperture().getApertureName().replace(" ", ""));
        }

        if (point.getTarget() != null) {
            put("target_id", point.getTarget().getNumber());
        } else {
            // A pointing without a target is written with target_id 0 rather than leaving the
            // column unset.
            put("target_id", 0);
        }

        put("pointing_type", point.getPointingType());
        put("target_order_number", point.getTargetOrderNumber());
        put("mosaic_tile_order_number", point.getTileNumber());
        put("exposure_spec_order_number", point.getExposureOrderNumber());
        put("dither_point_index", point.getDitherIndexNumber());
        put("v2", point.getV2V3().v2().inArcsecs());
        put("v3", point.getV2V3().v3().inArcsecs());
        put("pointing_sequence_number", pointingSequence);

        // Parallel slot durations are recorded only for science pointings, and other pointing
        // types leave both columns unset.
        if (point.getPointingType() == JwstPointing.PointingType.SCIENCE) {
            put("external_parallel_slot_duration", point.getExternalParallelSlotDuration());
            put("dark_parallel_slot_duration", point.getDarkParallelSlotDuration());
        }
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.POINTINGS;
    }

}
