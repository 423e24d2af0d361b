/*
 * Supplies only the message shown when a pattern cannot be removed; every acceptance check is
 * inherited.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class HstPatternSpecificationTreeRules extends AbstractTinaDocumentElementTreeRules<HstPatternSpecification> {

    @Override
    public String getCutCopyPasteMsg() {
        // The message is fixed and names no specific visit.
        return "Cannot remove Pattern because it is used in one or more\n"
                + "visits that have been completed or has failed.";
    }

}
