/*
 * Tree rules for the activities node that turn down every editing gesture. Each override returns
 * false unconditionally, so the node accepts no drag, cut, copy, paste or delete, whatever is
 * selected.
 */
package edu.belsavel.roman.apt.tree;

import edu.belsavel.roman.apt.model.RomanActivities;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * The activities are expanded from the survey plan: nothing is dragged, cut, copied, pasted, deleted or dropped here.
 */
public class RomanActivitiesTreeRules extends AbstractTinaDocumentElementTreeRules<RomanActivities> {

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
