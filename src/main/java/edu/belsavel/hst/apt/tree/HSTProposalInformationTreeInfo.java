/*
 * Tree rules for the proposal information node refuse cut, copy, paste and delete, and accept
 * co-investigator drops only at positions that depend on the proposal phase.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class HSTProposalInformationTreeInfo extends AbstractTinaDocumentElementTreeRules<HstProposalInformation> {

	@Override
	public boolean isCutAcceptable() {
		return false;
	}

	@Override
	public boolean isCopyAcceptable() {
		return false;
	}

	@Override
	public boolean isPasteAcceptable() {
		return false;
	}

	@Override
	public boolean isDeleteAcceptable() {
		return false;
	}

	@Override
	public boolean isDropPermitted(TinaDocumentElement te, int index) {
		
		// In phase 1 every index except 0 passes, so index 1 is allowed; in phase 2 indexes 0 and
		// 1 are refused, so 1 fails and 2 passes. Any other phase refuses every drop.
		return (te instanceof CoInvestigator) && 
			   (
			    ((getDelegate().getProposalPhase() == HstProposalPhase.PHASE1MODE) && (index != 0)) ||
			    ((getDelegate().getProposalPhase() == HstProposalPhase.PHASE2MODE) && (index < 0 || index > 1))
			   );
		
	}	
	
}
