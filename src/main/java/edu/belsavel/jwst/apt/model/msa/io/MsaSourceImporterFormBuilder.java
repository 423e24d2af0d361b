/*
 * Builds the import form for an MSA source importer: a file row plus "Catalog Name" and "File
 * Format" rows. In developer mode it adds a row of buttons that each import one built-in catalog
 * directly. Each of those buttons closes the dialog and runs the catalog import inside one undo
 * update. A CoSI constraint fills in the catalog name from the base name of the chosen file.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.SystemProperties;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public class MsaSourceImporterFormBuilder extends ColumnatedDataImporterFormBuilder<MsaSourceImporter> {

  /**
   * These buttons are created during field initialization, which runs before the constructor's
   * Cosi.completeInitialization call, but they only reach the layout in developer mode.
   */
  private JButton fImportHUDFSmall = makeInternalCatalogButton(InternalCatalogImporter.Catalogs.HUBBLE_UDF_SMALL);
  private JButton fImportHUDF = makeInternalCatalogButton(InternalCatalogImporter.Catalogs.HUBBLE_UDF);
  private JButton fImportOmega = makeInternalCatalogButton(InternalCatalogImporter.Catalogs.OMEGA_CEN);
  private JButton fImportPointsNorth = makeInternalCatalogButton(InternalCatalogImporter.Catalogs.POINTS_NORTH);

  MsaSourceImporterFormBuilder() {
    Cosi.completeInitialization(this, MsaSourceImporterFormBuilder.class);
  }

  protected void appendHeadingFields() {
    appendFileRow(3, 1);
    appendFieldRow("Catalog Name", 3);
    appendFieldRow("File Format", 3);
  }

  protected void appendFieldsBeforeButtons() {
    if (SystemProperties.isDeveloperMode()) {
      Box box = Box.createHorizontalBox();
      box.add(fImportPointsNorth);
      box.add(fImportHUDFSmall);
      box.add(fImportHUDF);
      box.add(fImportOmega);

      append(box, 3);
    }
  }

  /**
   * Wraps an action labelled with the catalog's name in a button registered for analytics under
   * category FE; a click runs doInternalCatalogImport for that catalog.
   */
  private JButton makeInternalCatalogButton(InternalCatalogImporter.Catalogs iCatalog) {
    return AnalyticsAction.addAnalytics(new JButton(new AbstractAction(iCatalog.getName()) {
      @Override
      public void actionPerformed(ActionEvent event) {
        doInternalCatalogImport(iCatalog);
      }
    }), AnalyticsTracker.Category.FE);
  }

  private void doInternalCatalogImport(InternalCatalogImporter.Catalogs catalog) {
    performAction(new DialogCloseRequest());
    try {
      // Start updates before creating importer
      TinaUndoManager.getInstance().beginUpdate(catalog.getName());
      new InternalCatalogImporter(catalog, getFormModel().getParentForInsertion()).getActionToFinishImport().performCreation(this);
    } finally {
      // Running endUpdate in finally keeps it paired with beginUpdate even if the import throws,
      // so the catalog's changes stay grouped under the catalog's name.
      TinaUndoManager.getInstance().endUpdate();
    }
  }

  @CosiConstraint(priority = 0)
  private void cosiDefaultCatalogName() {
    // When the form model is null or no file is chosen, the Optional chain stops and the catalog
    // name is left unchanged.
    Optional<MsaSourceImporter> optional = Optional.ofNullable(getFormModel());
    optional.map(MsaSourceImporter::getFileToImport)
        .map(this::getBaseName)
        .ifPresent(s -> optional.get().setCatalogName(s));
  }

  /**
   * Returns the last path segment without its final extension. For "/data/cat.v2.txt", start is 6
   * and i is 12, giving "cat.v2". For "/dir.x/cat", the only dot lies before start, so the whole
   * segment "cat" is kept.
   */
  private String getBaseName(URL url) {
    String path = url.getPath();
    int start = path.lastIndexOf("/") + 1;
    int i = path.lastIndexOf(".");
    return path.substring(start, i < start ? path.length() : i);
  }
}
