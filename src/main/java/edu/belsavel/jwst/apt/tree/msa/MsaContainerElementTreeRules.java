/*
 * Tree rules for a document element that forbid cut, copy and delete, so such container nodes
 * cannot be moved, duplicated or removed through the tree; everything else is inherited from the
 * base rules.
 */
package edu.belsavel.jwst.apt.tree.msa;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class MsaContainerElementTreeRules<T extends TinaDocumentElement>
        extends AbstractTinaDocumentElementTreeRules<T> {

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

}
