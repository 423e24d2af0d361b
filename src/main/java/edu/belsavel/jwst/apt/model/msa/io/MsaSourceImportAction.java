/*
 * Imports a file of MSA sources laid out in columns and places them in the document as a catalog.
 * importFile records the file name on the importer and then runs the inherited import.
 * verifyElementsThenAdd turns the sources and the importer's column names, grouped by column type,
 * into an MsaCatalog wrapped in an MsaCatalogTarget. doImport unwraps whatever the inherited
 * import returns back to the catalog itself.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.mptui.api.MptClient;
import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.ListIterator;

public class MsaSourceImportAction extends ColumnatedDataImportAction<MsaSource> {

  // CONSTRUCTORS
  public MsaSourceImportAction(MsaSourceImporter iImporter) {
    super(iImporter);
  }

  // GET/SET
  @Override
  protected MsaSourceImporter getImporter() {
    return (MsaSourceImporter) super.getImporter();
  }

  @Override
  public void importFile(File iFile, TinaActionPerformer iPerformer, Object iDocumentRoot) {
    // Set before the inherited import runs; verifyElementsThenAdd reads it back through
    // getCatalogName to name the catalog.
    getImporter().setCatalogName(iFile.getName());
    super.importFile(iFile, iPerformer, iDocumentRoot);
  }

  public TinaDocumentElement verifyElementsThenAdd(List<MsaSource> iElements, TinaActionPerformer iPerformer, Component iParentComponent) {
    MsaSourceImporter theImporter = getImporter();

    // create Catalog from the imported MsaSources
    MsaCatalog theCatalog = MsaCatalog.create(iElements,
                                              theImporter.getColumnNames(MsaSourceImporter.NUMBER_TYPE),
                                              theImporter.getColumnNames(MsaSourceImporter.LABEL_TYPE),
                                              theImporter.getColumnNames(MsaSourceImporter.MAGNITUDE_TYPE),
                                              theImporter.getColumnNames(MsaSourceImporter.MAGNITUDE_ERROR_TYPE),
                                              theImporter.getColumnNames(MsaSourceImporter.WAVELENGTH_START_TYPE),
                                              theImporter.getColumnNames(MsaSourceImporter.WAVELENGTH_END_TYPE),
                                              theImporter);

    theCatalog.setName(theImporter.getCatalogName());

    // Create a new target to house this new catalog
    MsaCatalogTarget theTarget = new MsaCatalogTarget(theCatalog);

    // With no performer, nothing is added to the document and the bare catalog is returned.
    if (iPerformer != null) {

      // Add the target to the document.  But if the parent is not a MsaCatalogTargetFolder, complain a little
      // and then fall back to the old code (ie. add the catalog to whatever is the parent).

      TinaDocumentElement theParent = theImporter.getParentForInsertion();

      // In this branch the target is added under the folder and the target, not the catalog, is
      // returned, which doImport then unwraps.
      if (theParent instanceof MsaCatalogTargetFolder) {
        iPerformer.performAction(new AddChildAction(theParent, theTarget));
        return theTarget;
      }
      else {
        if (theParent != null) {
          System.err.println("Being asked to add catalog/target to: " + theParent.getClass().getSimpleName());
          System.err.println("using old code for now.");
          // This fallback casts the document to MptClient, registers the catalog as a candidate
          // set in its context, and adds the catalog itself, without its target, under the parent.
          // A null parent adds nothing.
          if (theParent.getTinaDocument() != null) {  // Without a document there is nothing to add the catalog to.
            ((MptClient)theParent.getTinaDocument()).getMptContext().addCandidateSet(theCatalog);
            iPerformer.performAction(new AddChildAction(theParent, theCatalog));
          }
        }
      }
    }

    // Returned on every path except the folder branch, whether or not anything was added.
    return theCatalog;
  }

  public ListIterator<MsaSource> getSourceIterator() {
    return new MsaSourceImporter.TableToSourceConverter(getImporter());
  }

  // Our super returns a MsaCatalogTarget, but we care about the catalog itself, thus this override.
  @Override
  public MsaCatalog doImport(TinaActionPerformer iPerformer, Component iParentComponent) {
    // Maps each result to the catalog: a catalog is returned as it is, a target becomes its
    // MsaCatalog child, and null stays null. The asserts run only when assertions are enabled;
    // otherwise a target with several catalogs yields the first, and any other type yields null.
    TinaDocumentElement theImportedItem = super.doImport(iPerformer, iParentComponent);
    if (theImportedItem instanceof MsaCatalog) {
      return (MsaCatalog)theImportedItem;
    }
    else if (theImportedItem instanceof MsaCatalogTarget) {
      List<MsaCatalog> theCatalogs = theImportedItem.getChildren(MsaCatalog.class);
      assert(theCatalogs.size() == 1);
      return theCatalogs.get(0);
    }
    else {
      assert(theImportedItem == null) : "Unexpected type for iParentComponent: " + theImportedItem.getClass().getSimpleName();
      return null;
    }
  }

  public String getActionDescription() {
    return 	 "Import Msa Sources";
  }

}
