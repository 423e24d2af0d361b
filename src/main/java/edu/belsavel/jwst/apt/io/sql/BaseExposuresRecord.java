package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

/**
 * BaseExposuresRecord is the exposures table entry for the base pointing of a visit.
 * It has a dummy exposure_spec_order_number of 0 and zeroes the other per-exposure ordering fields.
 */
class BaseExposuresRecord extends ExposuresRecord {

    BaseExposuresRecord(JwstVisit visit, int program, JwstPointing pointing) {
        // The parent fills the record from the pointing first; the puts below then replace its
        // per-exposure ordering fields.
        super(visit, program, pointing);

        // ---------------------------------
        // Override to base-exposure fields:
        this.put("pointing_type", JwstPointing.PointingType.BASE);
        this.put("apt_label", "BASE");
        this.put("pointing_sequence_number", 0);
        this.put("exposure", 0);
        // An exposure_spec_order_number of 0 marks the base entry, since real ones come from the
        // pointing.
        this.put("exposure_spec_order_number", 0);
        this.put("dither_point_index", 0);
        this.put("mosaic_tile_order_number", 0);
        this.put("target_order_number", 0);
        this.put("dark_parallel_slot_duration", 0);
        this.put("external_parallel_slot_duration", 0);
    }

}
