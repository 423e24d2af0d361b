/*
 * Base for NIRISS dither table rows. Each subclass passes the visit, program, dither specification
 * and a pattern type name. This constructor writes the keys and the dither id before the subclass
 * adds its pattern-specific columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;

import java.util.Set;

abstract class NirissDitherRecord extends JwstAbstractDatabaseRecord {

    static final Set<String> ALLOWED_PATTERN_TYPES = ImmutableSet.of("WFSS", "MIMF", "IMAGING", "AMI", "PARALLEL");

    NirissDitherRecord(JwstVisit visit, int program, NirissDitherSpecification ditherSpec, String patternType) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("dither_id", ditherSpec.getNumber());
        // A pattern type outside the five allowed names is silently not written, but the row is
        // still built.
        if(ALLOWED_PATTERN_TYPES.contains(patternType)){
            put("pattern_type", patternType);
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRISS_DITHER;
    }
}
