/*
 * Tree rules for ExposureRequirements that refuse cut, copy, paste and delete unconditionally.
 * Drag and drop are not overridden here, so they follow the base class rules.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Do not allow any operations to be performed on this object.
 *
 */
public class ExposureRequirementsTreeRules extends AbstractTinaDocumentElementTreeRules<ExposureRequirements> {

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
        // Like the other three answers, this is fixed; nothing about the delegate can change it.
        return false;
    }

}
