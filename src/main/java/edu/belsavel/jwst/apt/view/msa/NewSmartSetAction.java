/*
 * Opens the catalog's smart set builder in a popup dialog. Before the superclass shows the dialog,
 * it points the builder at the set this action was created for. The builder is shared by the
 * catalog, so it must be set on every invocation, or the dialog would filter whichever set was
 * used last.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;

import java.awt.event.ActionEvent;

public final class NewSmartSetAction extends TinaDocumentElementPopupDialogRequest {
    
    private final MsaCandidateSet.TinaDocumentElementSet fParentSet;
    
    public NewSmartSetAction(MsaCandidateSet.TinaDocumentElementSet parentSet, TinaActionPerformer performer) {
        super("New Candidate Set...", null, "Create a new Candidate Set.", parentSet.getCatalog().getSmartSetBuilder(), performer);
        fParentSet = parentSet;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        fParentSet.getCatalog().getSmartSetBuilder().setSourceSetToFilter(fParentSet);
        super.actionPerformed(evt);
    }
    
}
