/*
 * Writes the FGS imaging dither row for a visit, always with dither_id 1, which matches the
 * dither_id the FGS exposure records set when dithering is on.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.FgsImagingDither;

class FgsImagingDitherRecord extends AbstractDatabaseRecord {

	
    public FgsImagingDitherRecord(JwstVisit visit, FgsImagingDither dither, final int programId) {
        put("program", programId);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("dither_id", 1);
        // Both counts are written together or not at all; a null dither or either null value
        // leaves a row holding only the keys and dither_id.
        if (dither != null && dither.getPrimaryDithers()!=null && dither.getSubpixelPositions()!=null) {
        	put("primary_dithers", dither.getPrimaryDithers());
        	put("subpixel_positions", dither.getSubpixelPositions());
        }
    }


    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.FGS_IMAGING_DITHER;
    }

}
