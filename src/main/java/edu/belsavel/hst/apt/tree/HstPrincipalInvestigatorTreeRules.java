package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.hst.apt.model.HstPrincipalInvestigator;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class HstPrincipalInvestigatorTreeRules extends AbstractTinaDocumentElementTreeRules<HstPrincipalInvestigator> 
{
	
	/** 
	 * Copy/Paste/Cut/Delete presently not allowed.
	 */
	@Override
	public boolean isCutAcceptable() 
	{
		return false;
	}

	
	@Override
	public boolean isCopyAcceptable() 
	{
		return false;
	}
	

	@Override
	public boolean isPasteAcceptable() 
	{
		return false;
	}
	

	@Override
	public boolean isDeleteAcceptable() 
	{
		return false;
	}


	/**
	 * Only Co-I's can be dropped here.
	 */
	@Override
	public boolean isDropPermitted(TinaDocumentElement te, int index) 
	{		
		return (te instanceof CoInvestigator);
	}
	
	
	/**
	 * A co-investigator dropped on the PI is passed up to the parent, which holds the proposal
	 * phase. It is placed at index 1 in Phase 1 and index 2 otherwise, which passes the parent's
	 * index check in both phases.
	 */
	@Override
	protected void onDrop(TinaDocumentElement dropEl, int index)
	{
		if (dropEl instanceof CoInvestigator) {			
			//
			// Delegate to the parent of the PI since the Proposal Phase is held by the 
			// HstProposalInformation.
			// 
			getDelegate().getParent().getTreeRules().drop(dropEl, getDelegate().getParent().getProposalPhase() == HstProposalPhase.PHASE1MODE ? 1 : 2);
			
		} else {
			super.onDrop(dropEl, index);
		}
	}


}
