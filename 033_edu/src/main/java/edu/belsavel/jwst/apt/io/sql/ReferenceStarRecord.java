/*
 * Describes one reference star of a program in TARGET_ACQ_REFERENCE_STARS: name, catalogue,
 * number, magnitude and coordinates in degrees.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstReferenceStar;

class ReferenceStarRecord extends AbstractDatabaseRecord {

    public ReferenceStarRecord(JwstReferenceStar refStar, int program) {
        put("program", program);
        put("reference_star_name", refStar.getReferenceStarName());
        put("catalog_name", refStar.getCatalogName());
        put("reference_star", refStar.getNumber());
        put("ra", refStar.getCoordinates().ra().inDegrees());
        put("dec", refStar.getCoordinates().dec().inDegrees());
        put("magnitude", refStar.getMagnitude());
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.TARGET_ACQ_REFERENCE_STARS;
    }

}
