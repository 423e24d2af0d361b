/*
 * Builds one MIRI LRS dither row from the visit's identifying numbers, a caller-given dither_id,
 * and the dither's spectral and spatial step settings.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;

class MiriLrsDitherRecord extends AbstractDatabaseRecord {

    /**
     * Unlike the imaging dither record, this constructor needs a non-null dither, because every
     * step column is read from it.
     */
    public MiriLrsDitherRecord(JwstVisit visit, MiriLrsDither dither, int programId, int ditherId) {
	    this.put("program", programId);
		this.put("observation", visit.getObservation().getNumber());
		this.put("visit", visit.getNumber());
		this.put("dither_id", ditherId);
		// The pattern type is written through getDbValue rather than as the enum itself.
		this.put("pattern_type", dither.getDitherType().getDbValue());
		this.put("number_of_spectral_steps", dither.getNumberOfSpectralSteps());
		this.put("spectral_step_offset", dither.getSpectralStepOffset());
		this.put("number_of_spatial_steps", dither.getNumberOfSpatialSteps());
		this.put("spatial_step_offset", dither.getSpatialStepOffset());
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.MIRI_LRS_DITHER;
    }

}
