/*
 * Writes a NIRISS dither row for an AMI pattern. The parent stores the keys and the AMI pattern
 * type, then the primary dither point count and the secondary dither count, as subpixel positions,
 * are added.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;

class NirissAmiDitherRecord extends NirissDitherRecord {

    private static final String PATTERN_TYPE = "AMI";

    NirissAmiDitherRecord(JwstVisit visit,NirissDitherSpecification ditherSpec, int program) {
        super(visit, program, ditherSpec, PATTERN_TYPE);
        put("primary_dither_number_of_points", ditherSpec.getNumPrimaryDithers());
        put("subpixel_positions", ditherSpec.getNumSecondaryDithers());
    }
}
