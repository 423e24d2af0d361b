/*
 * Tree rules for a target position that refuse cut, copy, paste and delete alike, so tree editing
 * cannot move, duplicate or remove it; the remaining rules stay inherited.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class TargetPositionTreeRules extends AbstractTinaDocumentElementTreeRules<TargetPosition>{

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
