/*
 * Builds one NIRSPEC_SOURCES row from a planner source, keyed by program and source id. The alias
 * and pre-image id are looked up through the MSA observation rather than the source itself.
 * Coordinates are stored in degrees.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.msa.MsaObservation;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;

class NirSpecSourceRecord extends AbstractDatabaseRecord {

    public NirSpecSourceRecord(PlannerSource source, MsaObservation observation,
                               int sourceId, int program) {
        put("program", program);
        put("source_id", sourceId);
        put("alias", observation.getSourceAlias(source));
        put("ra", source.getCoordinates().ra().inDegrees());
        put("dec", source.getCoordinates().dec().inDegrees());
        put("pre_image_id", observation.getPreImageId(source));
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_SOURCES;
    }
}
