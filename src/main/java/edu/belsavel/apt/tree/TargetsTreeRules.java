/*
 * Abstract tree rules for target containers that refuse cut, copy, paste and delete alike;
 * subclasses bind the concrete Targets type and inherit the remaining rules.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.Targets;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public abstract class TargetsTreeRules<T extends Targets> extends AbstractTinaDocumentElementTreeRules<T> {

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
