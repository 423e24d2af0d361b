/*
 * Tree rules for the proposal root node. Cut, copy, paste and delete are always refused, and the
 * message points users to the File menu instead. A drop passes the permission check only when the
 * child is a TinaDocument, and onDrop then makes no change to the proposal.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class HstProposalSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<HstProposalSpecification> {

    public HstProposalSpecificationTreeRules() {
        // Passes true to the base-class constructor; its effect is defined there.
        super(true);
    }

    @Override
    public String getCutCopyPasteMsg() {
        // The same text serves every refused operation, covering delete, duplicate, cut, copy and
        // paste.
        String msg = "Can't Delete/Duplicate/Cut/Copy/Paste Proposals.\n" +
                "If you would like to close the current proposal, please use the Close option under the File menu.\n" +
                "If you are trying to duplicate the current proposal, please use the Save As option under the File menu.";
        return msg;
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

    @Override
    public void onDrop(TinaDocumentElement child, int index) {
        // Do nothing
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement child, int i) {
        // Requires both conditions: a null child fails instanceof, and an index of exactly -2 is
        // refused even for a TinaDocument.
        return ((child instanceof TinaDocument) && (i != -2));
    }

}
