/*
 * Supplies the menu actions for an MSA observation folder: an import of MSA source catalogs,
 * placed first, followed by the inherited actions. The import adapter is both a Swing action and a
 * TinaImporter, and it passes every request to the importer of the folder's catalogs.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaImporter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MsaObservationFolderActions extends AbstractTinaDocumentElementActions<MsaObservationFolder> {

  /**
   * One adapter is shared by all action lists, so the performer stored by the most recent
   * assembleActions call is the one used.
   */
  private MsaSourceImportActionAdapter fAdapter = new MsaSourceImportActionAdapter();

  @Override
  public List<Action> assembleActions(TinaActionPerformer iTinaActionPerformer) {
    fAdapter.fPerformer = iTinaActionPerformer;
    return new ImmutableList.Builder<Action>()
            .add(fAdapter)
            .addAll(super.assembleActions(iTinaActionPerformer))
            .build();
  }

  private final class MsaSourceImportActionAdapter extends AbstractAction implements TinaImporter {

    private TinaActionPerformer fPerformer;

    public MsaSourceImportActionAdapter() {
      super("Import Msa Sources...");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The event source serves as the parent component when it is one; otherwise the parent is
      // null.
      Component c = e.getSource() instanceof Component ? (Component) e.getSource() : null;
      MsaSourceImporter msaSourceImporter = getDelegate().getCatalogs().getImporter();
      // The catalog name is set from the importer's current file name before the import runs.
      msaSourceImporter.setCatalogName(msaSourceImporter.getFilenameAsString());
      msaSourceImporter.fPerformImportAction.doImport(c, fPerformer);
    }

    @Override
    public String getType() {
      return getDelegate().getCatalogs().getImporter().fPerformImportAction.getType();
    }

    @Override
    public void importFile(File file, TinaActionPerformer iPerformer, Object iParent) {
      // The imported file's name becomes the catalog name before the file is handed to the
      // importer.
      getDelegate().getCatalogs().getImporter().setCatalogName(file.getName());
      getDelegate().getCatalogs().getImporter().fPerformImportAction.importFile(file, iPerformer, iParent);
    }

    @Override
    public String toString() {
      return "Import into " + getDelegate().getCatalogs().getImporter();
    }
  }

}
