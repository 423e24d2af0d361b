/*
 * Groups the catalogs and candidate sets of an MSA observation folder as an embedded document
 * element. It offers two creation actions: one for a file-based catalog importer and one for an
 * importer of bundled catalogs, each building its importer with this element as parent. Children
 * are read back by type, so any child implementing the set interface, catalogs included, appears
 * in getCandidateSets.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.jwst.apt.view.msa.MsaCatalogsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * A utility class which supports the import of a catalog. MSA catalogs are primarily meant to be a source of candidate set
 * calculations but still need to be TinaDocumentElements so that they can be edited as text like any other importer.
 */
public class MsaCatalogs extends AbstractTinaDocumentElement {

	/** Icon. */
	public static ImageIcon ICON = null;

	static {
		try {
			// A failed icon load is ignored and leaves ICON null; the form builder is registered
			// when the class loads.
			ICON = new ImageIcon(MsaCatalogs.class.getResource("/resources/images/JwstObservationIcon.gif"));
		} catch (Exception e) {
		}
		FormFactory.registerFormBuilder(MsaCatalogs.class, new MsaCatalogsFormBuilder());
	}

	public MsaCatalogs() {
		// Both action fields are initialized before this body runs, so the list holds non-null
		// actions.
		fActions = CreationAction.listOf(fNewCatalogImporterAction, fNewInternalCatalogImporterAction);
		setEmbedded(true);
		Cosi.completeInitialization(this, MsaCatalogs.class);
	}

	public List<MsaCandidateSet.TinaDocumentElementSet> getCandidateSets() {
		return getChildren(MsaCandidateSet.TinaDocumentElementSet.class);
	}

	public List<MsaCatalog> getCatalogs() {
		return getChildren(MsaCatalog.class);
	}

	public MsaSourceImporter getImporter() {
		// Builds a new importer on every call; nothing is cached.
		return new MsaSourceImporter(this);
	}

	public CreationAction<MsaSourceImporter> fNewCatalogImporterAction = new CreationActionWithoutAddition<MsaSourceImporter>(MsaSourceImporter.class, this, "New Catalog Importer", ICON,
			"Create a new Catalog Importer") {

		@Override
		public MsaSourceImporter makeInstance() {
			// Each call makes a fresh importer, unlike the single builder MsaCatalog hands out.
			return new MsaSourceImporter(MsaCatalogs.this);
		}
	};

	public CreationAction<InternalCatalogImporter> fNewInternalCatalogImporterAction = new CreationActionWithoutAddition<InternalCatalogImporter>(InternalCatalogImporter.class, this,
			"New Internal Catalog Importer", ICON, "Create a new Internal Catalog Importer") {

		@Override
		public InternalCatalogImporter makeInstance() {
			return new InternalCatalogImporter(MsaCatalogs.this);
		}
	};

	@Override
	public String getTypeName() {
		return "Catalogs";
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("Jwst doesn't use this method.");
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	@Override
	public MsaObservationFolder getParent() {
		// Assumes the parent is an MsaObservationFolder and throws ClassCastException otherwise.
		return (MsaObservationFolder) super.getParent();
	}
}
