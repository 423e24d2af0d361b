/*
 * Co-investigator for HST proposals whose visible fields and address node follow the editing mode.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Element;

public class HstCoInvestigator extends CoInvestigator {

    /**
     * The Phase 2 list shows the name parts, institution and contact, but not the full address.
     */
    protected final TinaField[] fPhase2Fields = new TinaField[] {fHonorific, fFirstName, fMiddleInitial, fLastName, fSuffix, fAddress.getInstitutionField(), fContact};

    public HstCoInvestigator() {
        super();
    }

    public HstCoInvestigator(Element iElement) {
        super();
        super.initializeFromDom(iElement);
    }

    public void propagateEditingMode(Object iEditingMode) {
        // Phase 1 and Developer restore the full field list and put the address node first; Phase
        // 2 drops that node; any other value changes nothing.
        if (iEditingMode == HSTProposalSpecification.PHASE1MODE || iEditingMode == HSTProposalSpecification.DEVMODE) {
            setProperties(fCoInvestigatorFields);
            fTreeNode.insert(fAddress.getTreeNode(), 0);
        } else if (iEditingMode == HSTProposalSpecification.PHASE2MODE) {
            setProperties(fPhase2Fields);
            fTreeNode.remove(fAddress.getTreeNode());
        }
    }

}
