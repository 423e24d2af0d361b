package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The tree info for the Proposal Information section. This class determines what you can do, such as drop and cut,
 * when a user right-clicks or drags on this field in the tree.
 *
 * @see edu.belsavel.jwst.apt.model.JwstProposalInformation
 */
public class JwstProposalInformationTreeRules extends AbstractTinaDocumentElementTreeRules<JwstProposalInformation> {

    /**
     * Proposal information cannot be copied to the clipboard.
     */
    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    /**
     * You can't paste.
     */
    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    /**
     * You can't cut.
     */
    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    /**
     * Proposal information cannot be deleted.
     */
    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    /**
     * A CoI can be dropped on Proposal Information, but not at index 0.
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // Index 0 stays closed to co-investigators, so one can never be placed first.
        // JwstPrincipalInvestigatorTreeRules forwards its co-investigators here at index 1 so that
        // they pass this check.
        return element instanceof CoInvestigator && index != 0;
    }

}
