/*
 * Fills one NIRSpec exposure specification row. After the identifying columns it writes the
 * columns every spec has. It adds number_of_exposures for dark and internal lamp specs and autocal
 * for science specs, chosen by the spec's runtime type.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;

class NirSpecExposureSpecificationRecord extends AbstractDatabaseRecord {

	public NirSpecExposureSpecificationRecord(JwstVisit v, final NirSpecExposureSpecification spec, int programId, int observationNum) {
		this.put("program", programId);
		this.put("observation", v.getObservation().getNumber());
		this.put("visit", v.getNumber());
		this.put("order_number", observationNum);
		
		// spec may be null; then only the identifying columns are written
		if (spec !=null){
			if (spec instanceof NirSpecDarkExposureSpecification) {
				// Dark and internal lamp specs each declare their own getNumberOfExposures, so
				// each needs its own cast; other specs leave the column out.
				this.put("number_of_exposures", ((NirSpecDarkExposureSpecification)spec).getNumberOfExposures());
			}
			else if (spec instanceof NirSpecInternalLampExpSpec) {
				this.put("number_of_exposures", ((NirSpecInternalLampExpSpec)spec).getNumberOfExposures());
			}
			
			// Written even when null, unlike the MIRI record, which skips an unset readout
			// pattern.
			this.put("readout_pattern", spec.getReadoutPattern());
			this.put("number_of_groups", spec.getNumberOfGroups());
			this.put("number_of_integrations", spec.getNumberOfIntegrations());
			
			this.put("filter", spec.getFilter());
			this.put("grating", spec.getGrating());
			
			if (spec instanceof NirSpecScienceExposureSpec) {
				this.put("autocal", ((NirSpecScienceExposureSpec)spec).getAutocal());
			}
			
			// If this exposure has a dither.
			if(spec.hasDithering()){
			    // dither_id is fixed at 1, the same fixed value the NIRSpec FSS and IFU dither
			    // records use.
			    this.put("dither_id", 1);
			}
		}
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_EXPOSURE_SPECIFICATION;
    }
	
}
