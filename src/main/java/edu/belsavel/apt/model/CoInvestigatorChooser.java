/*
 * Selects a co-investigator reference from the proposal information of the owning proposal. Its
 * empty hooks can be overridden by subclasses to react when the selection changes.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

public class CoInvestigatorChooser extends ObjectChooser {
    public CoInvestigatorChooser(TinaDocumentElement pContainer, String pName) {
        super(pContainer, pName);
    }

    protected String getNameForBrokenLink() {
        return "Co-Investigator " + getSelectionUID();
    }

    protected TinaDocumentElement getObjectContainer() {
        final ProposalSpecification proposalSpecification = (ProposalSpecification) getContainer().getTinaDocument();
        // Returns null when the container is not yet part of a document.
        return (proposalSpecification == null) ? null : proposalSpecification.getProposalInformation();
    }

    @Override
    public void setValue(Object pObject) {
        // The old value is deselected before the new one is checked, so even a rejected value
        // triggers the deselect hook.
        if (fValue instanceof CoInvestigator) {
            coIDeselected((CoInvestigator) fValue);
        }

        if (pObject instanceof CoInvestigator) {
            super.setValue(pObject);
            coISelected((CoInvestigator) pObject);
        } else if ((pObject == null) || (pObject == "None Selected")) {
            super.setValue(pObject);
        }
        fSelectionUID = null;
        checkValidity();
    }

    protected void coIDeselected(CoInvestigator pCoI) {
    }

    protected void coISelected(CoInvestigator pCoI) {
    }
}
