/*
 * Gives an MSA catalog target folder exactly one action: a popup dialog request with an import
 * label, the catalog target icon and a tooltip, which opens the folder's own importer through the
 * supplied performer. The returned list is immutable, so callers must copy it before adding
 * anything.
 */
package edu.belsavel.jwst.apt.actions;

import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;

import java.util.List;

import javax.swing.Action;

public class JwstMsaTargetFolderActions extends AbstractTinaDocumentElementActions<MsaCatalogTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer actionPerformer) {
        return List.of(
                new TinaDocumentElementPopupDialogRequest(
                        "Import MSA Source Catalog...",
                        MsaCatalogTarget.ICON,
                        "Import a source catalog to use in MSA Planning",
                        getDelegate().getImporter(),
                        actionPerformer));
    }
}
