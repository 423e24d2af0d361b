/*
 * Leaves the cut, copy and paste decisions to the inherited rules and only supplies the text given
 * when one is refused, which names visits that are completed or failed.
 */
package edu.belsavel.apt.tree;

import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

/**
 * A target group is numbered like a target, so a refused cut, copy or paste says why.
 */
public class TargetGroupTreeRules extends AbstractTinaDocumentElementTreeRules<TargetGroup> {

    @Override
    public String getCutCopyPasteMsg() {
        return "Cannot remove Target Group because it is used in one or more\n" +
                "visits that have been completed or has failed.";
    }
}
