/*
 * Builds one MIRI imaging dither row with a dither_id supplied by the caller. With a null dither
 * only the program, observation, visit and dither_id columns are written.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;

class MiriImagingDitherRecord extends AbstractDatabaseRecord {

    public MiriImagingDitherRecord(JwstVisit visit, MiriImagingDither dither, int programId, int ditherId) {
	    this.put("program", programId);
		this.put("observation", visit.getObservation().getNumber() );
		this.put("visit", visit.getNumber());
		this.put("dither_id", ditherId);
		
		// Pattern settings are put as the dither returns them, with no conversion.
		if(dither != null) {
    		this.put("pattern_type", dither.getDitherType());
    		this.put("starting_point", dither.getStartingPoint());
            this.put("number_of_points", dither.getNumberOfPoints());
            this.put("pattern_size", dither.getPatternSize());
    		this.put("subpixel_sampling", dither.hasSubpixelSampling());
		}
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.MIRI_IMAGING_DITHER;
    }

}
