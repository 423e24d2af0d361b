/*
 * Builds the importer's form. After the base importer fields it adds an explanatory label, rows
 * for catalog name, flux column, flux uncertainty column and flux units, and two buttons that load
 * built-in catalogs. Each button closes the dialog, then, inside one undo update, builds an
 * InternalCatalogImporter for its catalog under the form model's insertion parent and performs its
 * finish action with this builder as the performer. endUpdate sits in a finally block, so the
 * update is closed even if the creation throws.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaSourceImporterFormBuilder extends ColumnatedDataImporterFormBuilder<MsaSourceImporter> {

  public MsaSourceImporterFormBuilder() {
    Cosi.completeInitialization(this, MsaSourceImporterFormBuilder.class);
  }

  @Override
  protected void appendFieldsBeforeButtons() {
    super.appendFieldsBeforeButtons();
    appendSeparatorSameColumnSpec();
    append(new JLabel("<HTML>Columns selected below will be used as flux paramters of the sources for contamination calculations.<BR>All other columns can be used for filtering only.</HTML>"), -1000);
    nextLine();
    // The row keys must match the property names registered in MsaSourceImporter for the fields to
    // bind.
    appendFieldRow(MsaSourceImporter.CATALOG_NAME, -1000);
    appendFieldRow(MsaSourceImporter.COLUMN_FOR_FLUX, -1000);
    appendFieldRow(MsaSourceImporter.COLUMN_FOR_FLUX_UNCERTAINTY, -1000);
    appendFieldRow(MsaSourceImporter.FLUX_UNITS, -1000);
    appendFieldRow(MsaSourceImporter.FLUX_UNITS, -1000);
    append(fImportHUDF);
    append(fImportOmega);

  }

  /**
   * The button label is the catalog's name, and the button is wrapped for analytics under the FE
   * category.
   */
  private JButton fImportHUDF = AnalyticsAction.addAnalytics(new JButton(new AbstractAction(InternalCatalogImporter.Catalogs.HUBBLE_UDF.getName()) {
    @Override
    public void actionPerformed(ActionEvent e) {
      // The import dialog is closed first, before the built-in catalog is created.
      performAction(new DialogCloseRequest());
      TinaUndoManager undoManager = TinaUndoManager.getInstance();
      try {
        // Groups all changes made by the creation into one undoable update named after the
        // catalog.
        undoManager.beginUpdate(InternalCatalogImporter.Catalogs.HUBBLE_UDF.getName());
        CreationAction<?> actionToFinishImport = new InternalCatalogImporter(InternalCatalogImporter.Catalogs.HUBBLE_UDF, getFormModel().getParentForInsertion()).getActionToFinishImport();
        actionToFinishImport.performCreation(MsaSourceImporterFormBuilder.this);
      } finally {
        undoManager.endUpdate();
      }

    }
  }), AnalyticsTracker.Category.FE);

  /**
   * Works like the HUDF button, but for the Omega Cen catalog.
   */
  private JButton fImportOmega = AnalyticsAction.addAnalytics(new JButton(new AbstractAction(InternalCatalogImporter.Catalogs.OMEGA_CEN.getName()) {
    @Override
    public void actionPerformed(ActionEvent e) {
      performAction(new DialogCloseRequest());
      TinaUndoManager undoManager = TinaUndoManager.getInstance();
      try {
        undoManager.beginUpdate(InternalCatalogImporter.Catalogs.OMEGA_CEN.getName());
        CreationAction<?> actionToFinishImport = new InternalCatalogImporter(InternalCatalogImporter.Catalogs.OMEGA_CEN, getFormModel().getParentForInsertion()).getActionToFinishImport();
        actionToFinishImport.performCreation(MsaSourceImporterFormBuilder.this);
      } finally {
        undoManager.endUpdate();
      }
    }
  }), AnalyticsTracker.Category.FE);

}
