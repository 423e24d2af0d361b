/*
 * Tree rules for numbered targets that override only the cut/copy/paste message, which says the
 * target is used by visits that completed or failed.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class NumberedTargetTreeRules<T extends NumberedTarget> extends AbstractTinaDocumentElementTreeRules<T>{

    @Override
    public String getCutCopyPasteMsg() {
        return "Cannot remove Target because it is used in one or more\n" +
                "visits that have been completed or has failed.";
    }

}
