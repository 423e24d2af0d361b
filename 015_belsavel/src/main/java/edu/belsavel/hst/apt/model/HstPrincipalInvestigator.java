package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Element;

/**
 * Principal investigator whose visible fields and address tree node depend on the proposal editing
 * mode.
 */
public class HstPrincipalInvestigator extends PrincipalInvestigator {

	/**
	* The fields that are shown in Phase2 HST Proposals. 
	 */
    protected final TinaField[] fPhase2Fields = new TinaField[] 
	{ 
    		fHonorific,
    		fFirstName,
    		fMiddleInitial,
    		fLastName,
    		fSuffix,
    		fAddress.getInstitutionField()
    	};

    public HstPrincipalInvestigator() {
		super();
	}

	/**
	 * This constructor creates an HSTInvestigator element from an XML element
	 * @param iElement The Jdom XML element containing the data from the Investigator
	 */
	public HstPrincipalInvestigator(Element iElement) {
		super();
		super.initializeFromDom(iElement);
	}

   /**
    * Tell this PI to set its properties appropriately given the editing 
    * mode so we can show/hide some fields in phase2
    */
    public void propagateEditingMode(Object iEditingMode) {
    	// Modes are compared by reference, so only these exact constants match. Any other mode
    	// leaves both the properties and the tree unchanged.
    	if (iEditingMode == HSTProposalSpecification.PHASE1MODE || iEditingMode == HSTProposalSpecification.DEVMODE) {
    		setProperties(fInvestigatorFields);
    		// Show the address node again
    		fTreeNode.insert(fAddress.getTreeNode(), 0);
    	} else if (iEditingMode == HSTProposalSpecification.PHASE2MODE) {
    		// Phase 2 shows only the name fields plus the institution.
    		setProperties(fPhase2Fields);
    		// Hide the address node in PHASE2 mode
			fTreeNode.remove(fAddress.getTreeNode());
    	}
    }
}
