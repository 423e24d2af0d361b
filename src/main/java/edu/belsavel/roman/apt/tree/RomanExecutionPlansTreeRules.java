/*
 * Tree rules for the execution plan folder that refuse every edit gesture. Each override returns
 * false regardless of selection or state, so the folder can't be dragged, cut, copied, pasted or
 * deleted from the tree.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanExecutionPlanFolder;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Execution plans are generated from the survey plan: the folder takes no drops and can't be cut, copied, pasted or deleted.
 */
public class RomanExecutionPlansTreeRules extends AbstractTinaDocumentElementTreeRules<RomanExecutionPlanFolder> {

    @Override
    public boolean isDragAcceptable() {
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
