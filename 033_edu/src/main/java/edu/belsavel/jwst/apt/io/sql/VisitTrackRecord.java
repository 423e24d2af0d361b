package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;

/**
 * Create a visit track record for a visit.
 * 
 * The visit status is always set to IMPLEMENTATION here.
 */
class VisitTrackRecord extends AbstractDatabaseRecord {
    
    public VisitTrackRecord(JwstVisit visit, int programId) {
        JwstObservation observation = visit.getObservation();
        put("program", programId);
        put("observation", observation.getNumber());
        put("visit", visit.getNumber());
        put("visit_status", "IMPLEMENTATION");
        // Status and comment are fixed for every record built here.
        put("status_comment", "Set by APT");
        // active visits are all implementation visits without ToO or ONHOLD
        JwstSpecialRequirementContainer cont = observation.getRequirementsContainer();
        // The visit is active only if its observation has neither a Target of Opportunity nor an
        // On Hold requirement.
        boolean activeVisit = ! cont.hasRequirement(TargetOfOpportunityRequirement.class) && ! cont.hasRequirement(OnHoldRequirement.class);
        // Written as the strings "Y" or "N", not as a boolean like the VisitRecord flags.
        put("active", ((activeVisit == true) ? "Y" : "N"));
        // Always NOT_READY when written from here.
        put("lrp_state", "NOT_READY");
        // the proprietary period comes from the proposal information
        JwstProposalInformation propInfo = visit.getTinaDocument().getProposalInformation();
        JwstProposalInformation.ProprietaryPeriod proprietaryPeriod = propInfo.getProprietaryPeriod();
        // Without a proprietary period the column is left out. Otherwise it is written in months.
        if (proprietaryPeriod != null) {
            put("proprietary_period", proprietaryPeriod.getMonths());
        }
    }
    
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.VISIT_TRACK;
    }
}
