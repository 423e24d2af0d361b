/*
 * Builds the NIRSpec FSS dither row: dither_id 1, the number of primary positions, the subpixel
 * pattern and a Y/N wavelength-gap flag.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;

class NirSpecFSSDitherRecord extends AbstractDatabaseRecord {

    public NirSpecFSSDitherRecord(JwstVisit visit, NirSpecFssDither dither, int programId) {
	    this.put("program", programId);
		this.put("observation", visit.getObservation().getNumber());
		this.put("visit", visit.getNumber());
		this.put("dither_id", 1);
		this.put("primary_dither_positions", dither.getPrimaryPositions().getNumberOfPositions());
		this.put("subpixel_dither_pattern", dither.getSubpixelPattern());
		// Checked first because isFillWavelengthGap returns a Boolean that may be null, and
		// unboxing null would throw. A null therefore leaves the column out.
		if(dither.isFillWavelengthGap() != null) {
		    if(dither.isFillWavelengthGap()) {
		        this.put("fill_wavelength_gap", "Y");
		    } else {
                this.put("fill_wavelength_gap", "N");
		    }
		}
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_FSS_DITHER;
    }

}
