/*
 * Builds the NIRSpec IFU dither row with dither_id fixed at 1. It stores the slitlet offset as its
 * number of positions and the subpixel offset as returned.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;

class NirSpecIFUDitherRecord extends AbstractDatabaseRecord {

    public NirSpecIFUDitherRecord(JwstVisit visit, NirSpecIfuDither dither, int programId) {
	    this.put("program", programId);
		this.put("observation", visit.getObservation().getNumber());
		this.put("visit", visit.getNumber());
		this.put("dither_id", 1);
		this.put("slitlet_offset", dither.getSlitletOffset().getNumberOfPositions());
		this.put("subpixel_offset", dither.getSubpixelOffset());
    }

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_IFU_DITHER;
    }
    
}
