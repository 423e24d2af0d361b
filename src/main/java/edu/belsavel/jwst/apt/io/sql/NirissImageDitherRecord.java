/*
 * Writes a NIRISS imaging dither row. The caller chooses the pattern type, which the parent writes
 * only if it is allowed, and the primary dither count becomes the image dither point count.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;

class NirissImageDitherRecord extends NirissDitherRecord {

    NirissImageDitherRecord(JwstVisit visit, String patternType, NirissDitherSpecification ditherSpec, int program) {
        super(visit, program, ditherSpec, patternType);
        put("image_dither_number_of_points", ditherSpec.getNumPrimaryDithers());
    }
}
