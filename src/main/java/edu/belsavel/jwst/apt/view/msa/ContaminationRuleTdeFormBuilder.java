/*
 * Form for a ContaminationRuleTde. The five brighter and distance fields each get an auto-spanning
 * row, spoilers gets a separate label and editor, and name comes last. A rebuild is requested only
 * while a form model is set.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class ContaminationRuleTdeFormBuilder extends JwstFormBuilder<ContaminationRuleTde> {

    public ContaminationRuleTdeFormBuilder() {
        Cosi.completeInitialization(this, ContaminationRuleTdeFormBuilder.class);
    }

    protected void appendEditors() {
        appendFieldRowAutoSpan("brighterThanSpoilerInShutter");
        appendFieldRowAutoSpan("spoilersInARowBrighter");
        appendFieldRowAutoSpan("spoilersInARowDistance");
        appendFieldRowAutoSpan("spoilersInRowsDistance");
        appendFieldRowAutoSpan("spoilersInRowsBrighter");
        // The spoilers field uses separate label and editor calls, with argument 1, instead of an
        // auto-span row.
        appendFieldLabel("spoilers");
        appendFieldEditor("spoilers", 1);
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
