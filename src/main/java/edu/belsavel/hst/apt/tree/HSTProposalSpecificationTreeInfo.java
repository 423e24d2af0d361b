/*
 * Tree rules for the proposal specification node refuse copy, paste, cut and delete, give a
 * message that points the user to Close and Save As under the File menu, and keep drops from
 * changing anything.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class HSTProposalSpecificationTreeInfo extends AbstractTinaDocumentElementTreeRules<HstProposalSpecification> {
    
    public HSTProposalSpecificationTreeInfo() {
        super(true);
    }
  
    @Override
    public String getCutCopyPasteMsg() {
		return("Can't Delete/Duplicate/Cut/Copy/Paste Proposals.\n" +
			   "If you would like to close the current proposal, please use the Close option under the File menu.\n" +
			   "If you are trying to duplicate the current proposal, please use the Save As option under the File menu.");    	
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
	public boolean isCutAcceptable() {
		return false;
	}


	@Override
	public boolean isDeleteAcceptable() {
		return false;
	}

	/**
	 * The body is empty, so a drop that isDropPermitted allows changes nothing through these
	 * rules.
	 */
	@Override
	public void onDrop(TinaDocumentElement dropElement, int index) {
		
	}

  
	@Override
	public boolean isDropPermitted(TinaDocumentElement te, int index) {
		// Only a TinaDocument is accepted, and at any index except -2.
		return (te instanceof TinaDocument) && index != -2;
	}

	
}
