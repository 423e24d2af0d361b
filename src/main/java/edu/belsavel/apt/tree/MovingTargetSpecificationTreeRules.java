/*
 * Binds the generic tree-rule base class to MovingTargetSpecification elements and overrides the
 * copy, paste, drag, drop, delete and cut checks so each returns false, while getCutCopyPasteMsg
 * supplies the text shown when one of these actions is refused.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * Every edit operation is refused for level specifications in the tree. The message directs the
 * user to edit the moving target instead.
 */
public class MovingTargetSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<MovingTargetSpecification> {

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isDragAcceptable() {
        return false;
    }
    
    @Override
    protected boolean isDropPermitted(TinaDocumentElement newChild, int index) {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    public boolean isCutAcceptable() {
        return false;
    }


    @Override
    public String getCutCopyPasteMsg(){
        return "Can't Cut/Copy/Paste/Duplicate Level objects in Hierarichial Editor.\n Make Changes by Editing the Moving Target Object.";
    }
}
