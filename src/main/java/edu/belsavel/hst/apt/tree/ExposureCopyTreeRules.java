/*
 * Tree rules for an ExposureCopy node. They answer false to every drag, cut, copy, paste and
 * delete query, whatever the copy's state.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class ExposureCopyTreeRules extends AbstractTinaDocumentElementTreeRules<ExposureCopy> {

    // Prohibit all edit operations on the copies of sub-exposures by default.

    @Override
    public boolean isDragAcceptable() {
        // These answers never consult getDelegate(), so no property of the copy can enable any of
        // these operations.
        return false;
    }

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

}
