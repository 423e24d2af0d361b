package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.hst.apt.model.HSTProposalInformation;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Tree rules for proposal information: it cannot be cut, copied, pasted or deleted, and only
 * co-investigators may be dropped into it.
 */
public class HSTProposalInformationTreeInfo extends AbstractTinaDocumentElementTreeRules<HSTProposalInformation> {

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
		
		// In Phase 1 the drop is refused only at index 0; in Phase 2 indexes 0 and 1 are refused,
		// while negative or larger indexes pass. Any other phase refuses every drop.
		return (te instanceof CoInvestigator) && 
			   (
			    ((getDelegate().getProposalPhase() == TinaDocument.ProposalPhase.PHASE1MODE) && (index != 0)) ||
			    ((getDelegate().getProposalPhase() == TinaDocument.ProposalPhase.PHASE2MODE) && (index < 0 || index > 1))
			   );
		
	}	
	
}
