/*
 * Abstract base for an exposures-table row of one visit, filled from the given pointing. Position
 * columns (aperture name, and outside pure parallel observations target, V2/V3 and ideal
 * coordinates) are written only when the visit is pointed or its template dithers. OSS aperture
 * columns are added when that aperture is set. The ordering and duration columns and max_data_rate
 * are written in every case. Subclasses such as BaseExposuresRecord call this constructor and then
 * overwrite columns with put.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;

/**
 * Exposures table record for a visit, filled from the given pointing.
 */
abstract class ExposuresRecord extends JwstAbstractDatabaseRecord {
    /**
     * FGS full-frame apertures.
     */
    private static final SiafEntry FGS1 = PrdManager.getInstance().getSiaf().getByName("FGS1_FULL");
    private static final SiafEntry FGS2 = PrdManager.getInstance().getSiaf().getByName("FGS2_FULL");

    /**
     * Requires the visit's observation and the pointing's exposure to be non-null, since both are
     * read unconditionally below.
     */
    ExposuresRecord(JwstVisit visit, int program, JwstPointing firstPointing) {
        this.put("program", program);
        this.put("observation", visit.getObservation().getNumber());
        this.put("visit", visit.getNumber());

        // Visits that are neither pointed nor dithered get no aperture, target or position
        // columns.
        if (visit.isPointed() || visit.getTemplate().hasDithering()) {
            if (firstPointing.getAperture() != null) {
                this.put("AperName", firstPointing.getAperture().getApertureName());
            }
            // Target and position fields are not written for pure parallel observations.
            if (visit.getObservation() != null && !visit.getObservation().isSciencePureParallel()) {
                NumberedTarget target = firstPointing.getTarget();
                if (target != null) {
                    this.put("target_id", target.getNumber());
                }

                Coords v2V3 = firstPointing.getV2V3();
                // V2 and V3 are stored in arcseconds.
                this.put(JwstSqlExporter.V2, v2V3.v2().inArcsecs());
                this.put(JwstSqlExporter.V3, v2V3.v3().inArcsecs());

                Point2D idl = firstPointing.getIdl();
                this.put(JwstSqlExporter.IDEAL_X_POS, idl.getX());
                this.put(JwstSqlExporter.IDEAL_Y_POS, idl.getY());

                // The OSS-specific columns are only sent when an OSS Aperture is set
                SiafEntry ossAperture = firstPointing.getExposure().getOssAperture();
                if (ossAperture != null) {
                    // The OSS ideal coordinates come from converting the same V2/V3 into the OSS
                    // aperture's frame, so they can differ from the IDEAL position columns above.
                    Point2D.Double ossIdl = ossAperture.vToIdlPrecise(v2V3);
                    this.put("oss_AperName", ossAperture.AperName);
                    this.put(JwstSqlExporter.OSS_IDEAL_X_POS, ossIdl.getX());
                    this.put(JwstSqlExporter.OSS_IDEAL_Y_POS, ossIdl.getY());
                }
            }
        }

        // These fields are always present for science exposures.
        this.put("pointing_type", JwstPointing.PointingType.BASE);
        // These ordering and slot-duration values come straight from the pointing;
        // BaseExposuresRecord sets them to 0 after this constructor runs.
        this.put("target_order_number", firstPointing.getTargetOrderNumber());
        this.put("mosaic_tile_order_number", firstPointing.getTileNumber());
        this.put("exposure_spec_order_number", firstPointing.getExposureOrderNumber());
        this.put("dither_point_index", firstPointing.getDitherIndexNumber());
        this.put("external_parallel_slot_duration", firstPointing.getExternalParallelSlotDuration());
        this.put("dark_parallel_slot_duration", firstPointing.getDarkParallelSlotDuration());

        // Written only for science pure parallel observations that have a parallel exposure
        // duration; a null duration leaves the column out.
        if (visit.getObservation().isSciencePureParallel() && visit.getObservation().getParallelExposureDuration() != null) {
            this.put("pure_parallel_duration", visit.getObservation().getParallelExposureDuration());
        }
        // Send the exposure's SSR data rate as the max_data_rate.
        this.put("max_data_rate", firstPointing.getExposure().getExposureSsrDataRate());

    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.EXPOSURES;
    }

}
