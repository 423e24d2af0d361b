/*
 * Fills one exposure specification row for a MIRI visit. Program, observation, visit and
 * order_number identify the row, and the remaining columns come from the spec when there is one.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;

class MiriExposureSpecificationRecord extends AbstractDatabaseRecord {

	public MiriExposureSpecificationRecord(JwstVisit v, final MiriExposureSpecification spec, int programId, int observationNum) {
		this.put("program", programId);
		this.put("observation", v.getObservation().getNumber());
		this.put("visit", v.getNumber());
		this.put("order_number", observationNum);
		
		// spec may be null; then only the identifying columns are written
		if (spec !=null){
			this.put("filter", spec.getFilter());
			// readout_pattern is left out when unset, while the filter and the counts are put
			// exactly as returned.
			if (spec.getReadoutPattern()!= null){
				this.put("readout_pattern", spec.getReadoutPattern());
			}
			this.put("number_of_groups", spec.getNumberOfGroups());
			this.put("number_of_integrations", spec.getNumberOfIntegrations());
			
			// If this exposure has a dither.
			if(spec.hasDithering()){
			    // The dither id is taken from the dither's own number rather than from a fixed
			    // value.
			    this.put("dither_id", spec.getDither().getNumber());
			}
		}
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.MIRI_EXPOSURE_SPECIFICATION;
    }
	
}
