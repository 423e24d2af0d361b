package edu.belsavel.jwst.apt.tree;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Tree rules for the principal investigator node. It cannot be cut, copied, pasted or deleted. A
 * co-investigator dropped on it is handed to the parent proposal information.
 */
public class JwstPrincipalInvestigatorTreeRules extends AbstractTinaDocumentElementTreeRules<JwstPrincipalInvestigator> {

    /**
     * No, you can't cut, copy, paste or delete principal investigators.
     */
    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override public boolean isCopyAcceptable() {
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

    /**
     * Drop is permitted on a principal investigator if:
     * <ul>
     * <li> The passed element is a co-i, which is then passed to the proposal information. </li>
     * </ul>
     */
    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        return element instanceof CoInvestigator;
    }

    /**
     * If the element is a co-investigator, then it is dropped at index 1 of the parent proposal information.
     */
    @Override
    protected void onDrop(TinaDocumentElement element, int index) {
        if (element instanceof CoInvestigator) {
            ((JwstPrincipalInvestigator) getDelegate()).getParent().getTreeRules().drop(element, 1);
        } else {
            super.onDrop(element, index);
        }
    }

}
