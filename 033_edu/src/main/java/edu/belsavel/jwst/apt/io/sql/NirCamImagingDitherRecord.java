/*
 * Builds the NIRCam imaging dither row for a visit, with dither_id fixed at 1. The primary dither
 * type decides which further columns are filled. Each handled type writes subpixel_positions, and
 * INTRASCA also writes camera and dither_size. FULL takes its primary dither value from a separate
 * getter, and NONE writes a single primary dither.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;

class NirCamImagingDitherRecord extends AbstractDatabaseRecord {

    public NirCamImagingDitherRecord(JwstVisit visit, NirCamImagingDither dither, int programId) {
	    this.put("program", programId);
		this.put("observation", visit.getObservation().getNumber());
		this.put("visit", visit.getNumber());
		this.put("dither_id", 1);
		
		NirCamImagingDither.NirCamImagingDitherType primaryDitherType = dither.getPrimaryDitherType();
		
		// With no primary type only the identifying columns are written.
		if(primaryDitherType != null) {
            // The enum itself is put, not its name.
            this.put("primary_dither_type", primaryDitherType);
            
    		// A constant without a case here leaves only primary_dither_type set beyond the
    		// identifying columns.
    		switch (primaryDitherType) {
    		
    		case NONE:
    		    this.put("primary_dithers", "1");
                this.put("subpixel_positions", dither.getSubpixelPositions());
    		    break;
    		    
    		case INTRASCA:
    		    this.put("primary_dithers", dither.getPrimaryDithersAsString());
                this.put("camera", dither.getCameraAsString());
                this.put("dither_size", dither.getDitherSizeAsString());
                this.put("subpixel_positions", dither.getSubpixelPositions());
    		    break;
    		    
    		case INTRAMODULE:
    		    this.put("primary_dithers", dither.getPrimaryDithersAsString());
    		    this.put("subpixel_positions", dither.getSubpixelPositions());
    		    break;
    		    
    		case FULL:
    		    this.put("primary_dithers", dither.getFullPrimaryDithersAsString());
                this.put("subpixel_positions", dither.getSubpixelPositions());
                break;
    		}
    		
		}
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRCAM_IMAGING_DITHER;
    }

}
