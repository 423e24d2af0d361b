/*
 * Produces MSA catalogs from source files bundled on the classpath. An enum lists the bundled
 * catalogs, each with its resource file, column format, flux, flux uncertainty and units columns,
 * and a column map; the importer keeps a selection among those constants. getActionToFinishImport
 * turns the chosen constant into a creation action that configures an MsaSourceImporter, runs the
 * import and links the catalog back to this importer, so the selection must be set before that
 * call.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import gov.nasa.gsfc.util.MessageLogger;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

import org.jdom2.Element;

public class InternalCatalogImporter extends AbstractTinaDocumentElement implements ImporterProvider {

	private static String M = "MAGNITUDE";
	private static String N = "NUMBER";
	private static String FU = "FluxUncertainty";

	/**
	 * Legal values are computed as every Catalogs constant, so a new constant becomes selectable
	 * with no other change.
	 */
	private final AutoConstrainedSelection<Catalogs> fCatalog = CosiConstrainedSelection.<Catalogs> builder(this, "catalog", false).buildAuto(new Calculator<Collection<? extends Catalogs>>() {

		@Override
		public Collection<? extends Catalogs> calculate() {
			return ImmutableList.copyOf(Catalogs.values());
		}

	});

	public enum Catalogs {

		/**
		 * Arguments are display name, resource file, format, flux column, flux uncertainty column,
		 * flux units and a map from file columns to targets. build() rejects a repeated key, so a
		 * duplicate column name fails the enum's initialization.
		 */
		HUBBLE_UDF("Hubble UDF", "UDF-Catalog.txt", ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED, "zmag", "", "", ImmutableMap.<String, String> builder().putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC", "redshift", "Redshift", "Bmag", M, "Vmag", M))
				.put("Zmag", M).put("ID", "ID").build()), //
		/**
		 * Shares HUBBLE_UDF's display name, so catalogs from either get the same name; only the
		 * file and column map differ.
		 */
		HUBBLE_UDF_10K("Hubble UDF", "Hubble_UDF_Full.txt", ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED, "mag(z)", "err(z)", "", ImmutableMap.<String, String> builder().putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC", "redshift", "Redshift")).put("ID", "ID").put("FWHM", "FWHM")
				.put("R50", "R50").put("X", N).put("Y", N).put("Theta", N).put("Ellipticity", N).put("Stellarity", N).put("mag(b)", M).put("err(B)", N).put("S/N(B)", N).put("mag(V)", M)
				.put("err(V)", N).put("S/N(V)", N).put("mag(i)", M).put("err(i)", N).put("S/N(i)", N).put("mag(z)", M).put("err(z)", FU).put("S/N(z)", N).put("Flags", N).build()),
		OMEGA_CEN("Omega Centauri", "Omega_Cen_Anderson.txt", ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED, "", "", "", ImmutableMap.<String, String> builder().putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC", "Bmag", M, "Rmag", M)).put("ID", "ID").build()),;

		private final String fResourceName;

		final ColumnatedDataImporter.ColumnatedDataImportFormat fFormat;
		private final String fFluxType;
		private final String fFluxUncType;
		private final String fFluxUnits;
		private final Map<String, String> fColumnMap;
		private final String fName;

		Catalogs(String name, String resourceName, ColumnatedDataImporter.ColumnatedDataImportFormat format, String fluxType, String fluxUncertaintyType, String fluxUnits, Map<String, String> columnMap) {
			fName = name;
			fResourceName = resourceName;
			fFormat = format;
			fFluxType = fluxType;
			fFluxUncType = fluxUncertaintyType;
			fFluxUnits = fluxUnits;
			fColumnMap = columnMap;
		}

		public String getName() {
			return fName;
		}

		public CreationAction<MsaCatalog> getCreationAction(final TinaDocumentElement parent, final InternalCatalogImporter iImporter) {
			return new CreationAction<MsaCatalog>(MsaCatalog.class, parent, "New Catalog", null, "New Catalog") {
				@Override
				public MsaCatalog makeInstance() {
					// A new importer is made per call. The leading slash makes getResource search
					// from the classpath root rather than from the package.
					final MsaSourceImporter importer = new MsaSourceImporter(parent);
					final URL resource = MsaSourceImporter.class.getResource("/resources/msa/" + fResourceName);
					// A missing bundled file is logged, and no catalog is returned.
					if (resource == null) {
						MessageLogger.getInstance().writeError(this, "Problem finding " + fName + " Catalog", true);
						return null;
					}
					importer.setCatalogName(fName);
					importer.setFileToImport(resource);
					importer.setFileFormat(fFormat);
					importer.mapColumnsToSourceFields(fColumnMap);
					importer.setFluxColumn(fFluxType);
					importer.setFluxUncertaintyColumn(fFluxUncType);
					importer.setFluxUnits(fFluxUnits);
					final MsaCatalog catalog = (MsaCatalog) importer.getImportAction().doImport(null, null);
					// Links the catalog to this importer so the catalog can report its creator.
					catalog.setImporter(iImporter);
					return catalog;
				}

			};
		}
	}

	final TinaDocumentElement fParentForInsertion;

	public InternalCatalogImporter(final TinaDocumentElement parentForInsertion) {
		fParentForInsertion = parentForInsertion;
		addProperty(fCatalog);
		Cosi.completeInitialization(this, InternalCatalogImporter.class);
	}

	/**
	 * The one-argument constructor already completes initialization; it is completed again once
	 * the selection holds a value.
	 */
	public InternalCatalogImporter(Catalogs catalog, TinaDocumentElement parentForInsertion) {
		this(parentForInsertion);
		fCatalog.set(catalog);

		Cosi.completeInitialization(this, InternalCatalogImporter.class);
	}

	@Override
	public CreationAction<MsaCatalog> getActionToFinishImport() {
		// Throws while no catalog is chosen, with a message naming the current value and every
		// legal value.
		if (!fCatalog.isSpecified()) {
			throw new UnsupportedOperationException("Internal catalog is not properly specified: '" + fCatalog.getValueAsString() + "', should be one of " + Joiner.on(", ").join(fCatalog.getLegalValues()));
		}
		// The catalog goes under the parent given at construction and records this importer as its
		// creator.
		return fCatalog.get().getCreationAction(fParentForInsertion, this);
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTypeName() {
		return "Internal Importer";
	}

	public String getCatalogAsSerializationString() {
		return fCatalog.getValueAsSerializationString();
	}

	public void setCatalogFromSerializationString(String value) {
		fCatalog.setValueFromSerializationString(value);
	}

}
