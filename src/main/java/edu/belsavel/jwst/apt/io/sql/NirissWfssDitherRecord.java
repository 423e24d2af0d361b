/*
 * Writes a NIRISS WFSS dither row. It extends the imaging dither row with the dither id, written
 * again, and an optional pattern size.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;

class NirissWfssDitherRecord extends NirissImageDitherRecord {

    NirissWfssDitherRecord(JwstVisit visit, String patternType, NirissDitherSpecification ditherSpec, int program) {
        super(visit, patternType, ditherSpec, program);
        // This is the same dither id that NirissDitherRecord already wrote.
        put("dither_id", ditherSpec.getNumber());
        // Issue the "pattern_size" value only if a pattern size is set.
        if (!ditherSpec.getPatternSizeAsString().isEmpty()) {
            put("pattern_size", ditherSpec.getPatternSizeAsString());
        }
    }
}
