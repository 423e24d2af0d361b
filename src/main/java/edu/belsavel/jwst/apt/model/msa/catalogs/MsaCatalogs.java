/*
 * Groups MSA catalogs and candidate sets as child elements of the document. Its two creation
 * actions build importers for external and internal catalogs. Both actions, and getImporter, point
 * the importer at the catalog target folder reached through the owning proposal document. The
 * actions pass null when this element is detached, while getImporter asserts that it is attached.
 * A source context is required at construction, the element marks itself embedded, and constraint
 * setup finishes last in the constructor.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet.TinaDocumentElementSet;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaCatalogs extends AbstractTinaDocumentElement implements MsaSourceContextProvider {

  public static ImageIcon ICON = null;

  static {
    try {
      ICON = new ImageIcon(MsaCatalogs.class.getResource("/resources/images/JwstObservationIcon.gif"));
    } catch (Exception e) {
      // ICON will be null if the load fails, this is not a significant condition.
    }

  }

  private final MsaSourceContext fSourceContext;

  public CreationAction<MsaSourceImporter> fNewCatalogImporterAction = new CreationActionWithoutAddition<MsaSourceImporter>(MsaSourceImporter.class, this, "New Catalog Importer", ICON, "Create a new Catalog Importer") {
    @Override
    public MsaSourceImporter makeInstance() {
      // The folder is looked up each time the action runs, so an importer made before attachment
      // receives null.
      return new MsaSourceImporter(getMsaCatalogTargetFolder());
    }
  };

  public CreationAction<InternalCatalogImporter> fNewInternalCatalogImporterAction = new CreationActionWithoutAddition<InternalCatalogImporter>(InternalCatalogImporter.class, this, "New Internal Catalog Importer", ICON, "Create a new Internal Catalog Importer") {
    @Override
    public InternalCatalogImporter makeInstance() {
      return new InternalCatalogImporter(getMsaCatalogTargetFolder());
    }
  };

  public MsaCatalogs(MsaSourceContext sourceContext) {
    super();
    fActions = List.of(fNewCatalogImporterAction, fNewInternalCatalogImporterAction);
    // A null context throws NullPointerException before the element is marked embedded or
    // initialized.
    fSourceContext = Preconditions.checkNotNull(sourceContext);
    setEmbedded(true);
    Cosi.completeInitialization(this, MsaCatalogs.class);
  }

  /**
   * Returns the MsaCatalogTargetFolder, or null if this element is not attached to a TinaDocument.
   *
   * @return MsaCatalogTargetFolder
   */
  private MsaCatalogTargetFolder getMsaCatalogTargetFolder() {
    if(getTinaDocument() == null) {
      return null;
    }
    return getTinaDocument().getTargets().getMsaCatalogTargetFolder();
  }

  public List<TinaDocumentElementSet> getCandidateSets() {
    // Returns every child implementing the set interface; since MsaCatalog implements it, catalogs
    // appear here as well as in getCatalogs.
    return getChildren(TinaDocumentElementSet.class);
  }

  public List<MsaCatalog> getCatalogs() {
    return getChildren(MsaCatalog.class);
  }

  @Override
  public MsaSourceContext getSourceContext() {
    return fSourceContext;
  }

  public MsaSourceImporter getImporter() {
    // The assertion only runs when assertions are enabled; otherwise a detached call fails with
    // NullPointerException on getTargets.
    assert getTinaDocument() != null : "To get an importer that can access the catalogs folder, the MsaCatalogs must be connected to a TinaDocument." +
        "  See MsaTest.newMsaPlanningTool for test setup.";
    return new MsaSourceImporter(getTinaDocument().getTargets().getMsaCatalogTargetFolder());
  }

  @Override
  public String getTypeName() {
    return "Catalogs";
  }

  public Element getDomElement() {
    throw new UnsupportedOperationException("Jwst doesn't use this method.");
  }

  @Override
  public String toString() {
    return getTypeName();
  }

  public Icon getIcon() {
    return ICON;
  }

  @Override
  public JwstProposalSpecification getTinaDocument() {
    // The cast throws ClassCastException if this element sits in a document of any other type.
    return (JwstProposalSpecification) super.getTinaDocument();
  }

}
