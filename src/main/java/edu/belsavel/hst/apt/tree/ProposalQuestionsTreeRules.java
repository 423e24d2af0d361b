/*
 * Tree rules for the proposal questions node refuse cut, copy, paste and delete, and leave all
 * other choices, drops included, to the base rules.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ProposalQuestions;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class ProposalQuestionsTreeRules extends AbstractTinaDocumentElementTreeRules<ProposalQuestions>
{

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
