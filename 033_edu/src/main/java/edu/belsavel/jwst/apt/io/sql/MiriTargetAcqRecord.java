/*
 * Builds the MIRI target acquisition row for a visit, with target_acq_record_id fixed at 1. When
 * the template names an acquisition target, the row also gets the target number and the
 * acquisition filter name. It also gets a flux_id that points at that target's flux entry for the
 * chosen filter.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstScienceTarget;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;

import java.util.List;

class MiriTargetAcqRecord extends AbstractDatabaseRecord {

	public MiriTargetAcqRecord(JwstVisit visit, final MiriTargetAcqTemplate template, int programId) {
		this.put("program", programId);
		this.put("observation", visit.getObservation().getNumber());
		this.put("visit", visit.getNumber());
		this.put("target_acq_record_id", 1);
		if (template.getAcqTarget()!=null) {
			this.put("target_id",template.getAcqTarget().getNumber());
			int acqTargetStyleFlux=0;
			// The acquisition target must be a JwstScienceTarget, or the cast throws
			// ClassCastException.
			List<AcqFluxTableEntry> acqFluxes = ((JwstScienceTarget)template.getAcqTarget()).getAcqFluxes();
			for (int i=0; i < acqFluxes.size(); i++) {
				// Example: if the filter matches the third entry, i is 2 and flux_id becomes 3.
				// With no match the value stays 0 and the column is not written.
				if (acqFluxes.get(i).getFilter()==template.getAcqFilter()) {
					acqTargetStyleFlux = i+1; //First style one is style 1 not style 0.
					break;
				}
			}
			if (acqTargetStyleFlux>0) {
				this.put("flux_id", acqTargetStyleFlux);
			}
			if (template.getAcqFilter()!=null) {
				// name() stores the enum constant's name as text.
				this.put("filter", template.getAcqFilter().name());
			}
		}
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.MIRI_TARGET_ACQ;
    }
}
