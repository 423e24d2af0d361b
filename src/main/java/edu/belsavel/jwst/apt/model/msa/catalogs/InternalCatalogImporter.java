/*
 * Offers a fixed set of catalogs that ship as classpath resources, and turns the chosen one into
 * an MsaCatalog. The importer holds a constrained selection of a Catalogs constant.
 * getActionToFinishImport asks that constant for a creation action. When the action runs, it
 * either builds an empty catalog or passes the resource, its format and its column map to an
 * MsaSourceImporter and runs that import through the current controller. Every catalog made this
 * way is linked back to this importer, and the choice can be saved and restored as a serialization
 * string.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import gov.nasa.gsfc.util.MessageLogger;

import java.net.URL;
import java.util.Map;

import org.jdom2.Element;

public class InternalCatalogImporter extends AbstractTinaDocumentElement implements ImporterProvider {

    /**
     * These are target column names for the column maps below; several different source headers
     * map to the same name, so a map is many-to-one, not one-to-one.
     */
    private static String MAGNITUDE_COLUMN = "MAGNITUDE";
    private static String NUMBER_COLUMN = "NUMBER";
    private static String MAGNITUDE_ERROR_COLUMN = "Magnitude Error";

    /**
     * The legal values are every Catalogs constant, copied into an immutable list; the selection
     * stays unspecified until set, and getActionToFinishImport refuses to run in that state.
     */
    private final AutoConstrainedSelection<Catalogs> fCatalog = CosiConstrainedSelection.<Catalogs>builder(this, "catalog", false)
            .buildAuto(() -> ImmutableList.copyOf(Catalogs.values()));
    /**
     * This is the element that created catalogs belong under; it is handed to each creation action
     * and, from there, to the MsaSourceImporter.
     */
    final TinaDocumentElement fParentForInsertion;

    public InternalCatalogImporter(TinaDocumentElement parent) {
        super();
        fParentForInsertion = parent;
        addProperty(fCatalog);
        Cosi.completeInitialization(this, InternalCatalogImporter.class);
    }

    /**
     * this(parent) has already called Cosi.completeInitialization once, so with this constructor
     * that call runs twice: first before the catalog is set and again after.
     */
    public InternalCatalogImporter(Catalogs catalog, TinaDocumentElement parent) {
        this(parent);
        fCatalog.set(catalog);
        Cosi.completeInitialization(this, InternalCatalogImporter.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public CreationAction<MsaCatalog> getActionToFinishImport() {
        // With no catalog chosen, the import cannot start; the exception message shows the current
        // value and joins all legal values with ", " so the user can see the valid choices.
        if (fCatalog.isSpecified()) {
            // The chosen constant builds the action, and this importer is passed along so the
            // resulting catalog can refer back to it.
            return fCatalog.get().getCreationAction(fParentForInsertion, this);
        } else {
            throw new UnsupportedOperationException("Internal catalog is not properly specified: '" +
                    fCatalog.getValueAsString() + "', should be one of " + Joiner.on(", ").join(
                            fCatalog.getLegalValues()));
        }
    }

    @Override
    public Element getDomElement() {
        // This method always throws, so this element cannot be written as DOM; its one piece of
        // state, the catalog choice, can be read and restored with the two serialization-string
        // methods below.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTypeName() {
        return "Internal Importer";
    }

    /**
     * The string returned here can be fed to setCatalogFromSerializationString to restore the same
     * choice.
     */
    public String getCatalogAsSerializationString() {
        return fCatalog.getValueAsSerializationString();
    }

    public void setCatalogFromSerializationString(String serializationString) {
        fCatalog.setValueFromSerializationString(serializationString);
    }

    /**
     * Each constant carries a display name, a resource file name under /resources/msa/, the file's
     * layout, and a map from the file's column headers to target column names; EMPTY carries nulls
     * for all four, and a null resource name is what selects the empty-catalog branch.
     */
    public enum Catalogs {
        EMPTY("Empty", null, null, null),
        /**
         * HUBBLE_UDF and HUBBLE_UDF_10K have the same display name "Hubble UDF", so getName cannot
         * tell them apart and catalogs built from either get the same name.
         */
        HUBBLE_UDF("Hubble UDF", "UDF-Catalog.csv", ColumnatedDataImporter.ColumnatedDataImportFormat.CSV,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC", "redshift", "Redshift", "Bmag", MAGNITUDE_COLUMN, "Vmag", MAGNITUDE_COLUMN))
                        .put("Zmag", MAGNITUDE_COLUMN).put("ID", "ID").put("NRS_F110W", MAGNITUDE_COLUMN).put("NRS_F140X", MAGNITUDE_COLUMN).put("NRS_CLEAR", MAGNITUDE_COLUMN)
                        .put("Weight", "Weight")
                        .build()),
        /**
         * This file is whitespace-separated; each band has a magnitude, an error and an S/N
         * column, mapped to MAGNITUDE_COLUMN, MAGNITUDE_ERROR_COLUMN and NUMBER_COLUMN
         * respectively.
         */
        HUBBLE_UDF_10K("Hubble UDF", "Hubble_UDF_Full.txt", ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC", "redshift", "Redshift"))
                        .put("ID", "ID").put("FWHM", "FWHM").put("R50", "R50")
                        .put("X", NUMBER_COLUMN).put("Y", NUMBER_COLUMN).put("Theta", NUMBER_COLUMN).put("Ellipticity", NUMBER_COLUMN).put("Stellarity", NUMBER_COLUMN)
                        .put("mag(b)", MAGNITUDE_COLUMN).put("err(B)", MAGNITUDE_ERROR_COLUMN).put("S/N(B)", NUMBER_COLUMN)
                        .put("mag(V)", MAGNITUDE_COLUMN).put("err(V)", MAGNITUDE_ERROR_COLUMN).put("S/N(V)", NUMBER_COLUMN)
                        .put("mag(i)", MAGNITUDE_COLUMN).put("err(i)", MAGNITUDE_ERROR_COLUMN).put("S/N(i)", NUMBER_COLUMN)
                        .put("mag(z)", MAGNITUDE_COLUMN).put("err(z)", MAGNITUDE_ERROR_COLUMN).put("S/N(z)", NUMBER_COLUMN)
                        .put("Flags", NUMBER_COLUMN)
                        .build()),
        OMEGA_CEN("Omega Centauri", "Omega_Cen_Anderson.csv", ColumnatedDataImporter.ColumnatedDataImportFormat.CSV,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC", "Bmag", MAGNITUDE_COLUMN, "Rmag", MAGNITUDE_COLUMN))
                        .put("ID", "ID").put("NRS_F110W", MAGNITUDE_COLUMN).put("NRS_F140X", MAGNITUDE_COLUMN).put("NRS_CLEAR", MAGNITUDE_COLUMN)
                        .build()),
        HUBBLE_UDF_SMALL("Hubble UDF Small", "Hubble_UDF_Small.csv", ColumnatedDataImporter.ColumnatedDataImportFormat.CSV,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC", "redshift", "Redshift"))
                        .put("ID", "ID").put("FWHM", "FWHM").put("R50", "R50").put("Stellarity", "Stellarity")
                        .put("X", NUMBER_COLUMN).put("Y", NUMBER_COLUMN).put("Theta", NUMBER_COLUMN).put("Ellipticity", NUMBER_COLUMN)
                        .put("mag(b)", MAGNITUDE_COLUMN).put("err(B)", MAGNITUDE_ERROR_COLUMN).put("S/N(B)", NUMBER_COLUMN)
                        .put("mag(V)", MAGNITUDE_COLUMN).put("err(V)", MAGNITUDE_ERROR_COLUMN).put("S/N(V)", NUMBER_COLUMN)
                        .put("mag(i)", MAGNITUDE_COLUMN).put("err(i)", MAGNITUDE_ERROR_COLUMN).put("S/N(i)", NUMBER_COLUMN)
                        .put("mag(z)", MAGNITUDE_COLUMN).put("err(z)", MAGNITUDE_ERROR_COLUMN).put("S/N(z)", NUMBER_COLUMN)
                        .put("NRS_F110W", MAGNITUDE_COLUMN).put("NRS_F140X", MAGNITUDE_COLUMN).put("NRS_CLEAR", MAGNITUDE_COLUMN)
                        .put("Flags", NUMBER_COLUMN)
                        .build()),
        POINTS_NORTH("Points North", "PointsNorth.csv", ColumnatedDataImporter.ColumnatedDataImportFormat.CSV,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC", "redshift", "Redshift"))
                        .put("ID", "ID").put("FWHM", "FWHM").put("R50", "R50").put("Stellarity", "Stellarity")
                        .put("X", NUMBER_COLUMN).put("Y", NUMBER_COLUMN).put("Theta", NUMBER_COLUMN).put("Ellipticity", NUMBER_COLUMN)
                        .put("mag(b)", MAGNITUDE_COLUMN).put("err(B)", MAGNITUDE_ERROR_COLUMN).put("S/N(B)", NUMBER_COLUMN)
                        .put("mag(V)", MAGNITUDE_COLUMN).put("err(V)", MAGNITUDE_ERROR_COLUMN).put("S/N(V)", NUMBER_COLUMN)
                        .put("mag(i)", MAGNITUDE_COLUMN).put("err(i)", MAGNITUDE_ERROR_COLUMN).put("S/N(i)", NUMBER_COLUMN)
                        .put("mag(z)", MAGNITUDE_COLUMN).put("err(z)", MAGNITUDE_ERROR_COLUMN).put("S/N(z)", NUMBER_COLUMN)
                        .put("NRS_F110W", MAGNITUDE_COLUMN).put("NRS_F140X", MAGNITUDE_COLUMN).put("NRS_CLEAR", MAGNITUDE_COLUMN)
                        .put("Flags", NUMBER_COLUMN)
                        .build()),
        /**
         * The four G235M and PRISM files map only RA and DEC, so no other column of theirs is
         * given a target name.
         */
        KLUDGED_G235M("Kludged G235M", "APT_test_catalog_kludged_G235M.dat", ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC"))
                        .build()),
        NOMINAL_G235M("Nominal G235M", "APT_test_catalog_nominal_G235M.dat", ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC"))
                        .build()),
        KLUDGED_PRISM("Kludged PRISM", "APT_test_catalog_kludged_PRISM.dat", ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC"))
                        .build()),
        NOMINAL_PRISM("Nominal PRISM", "APT_test_catalog_nominal_PRISM.dat", ColumnatedDataImporter.ColumnatedDataImportFormat.WHITESPACE_SEPARATED,
                ImmutableMap.<String, String>builder()
                        .putAll(ImmutableMap.of("RA", "RA", "DEC", "DEC"))
                        .build());

        private final String fResourceName;
        /**
         * This field is null only for EMPTY, which never reaches the import path that reads it.
         */
        final ColumnatedDataImporter.ColumnatedDataImportFormat fFormat;

        private final String fName;
        private final Map<String, String> fColumnMap;

        Catalogs(String name, String filename, ColumnatedDataImporter.ColumnatedDataImportFormat format, Map<String, String> columnMap) {
            fName = name;
            fResourceName = filename;
            fFormat = format;
            fColumnMap = columnMap;
        }

        public String getName() {
            return fName;
        }

        /**
         * No file is read here; all the work is deferred to makeInstance, which runs each time the
         * action makes an instance, so a missing resource shows up only then.
         */
        public CreationAction<MsaCatalog> getCreationAction(final TinaDocumentElement parent, final InternalCatalogImporter importer) {
            final CreationAction<MsaCatalog> action = new CreationActionWithoutAddition<MsaCatalog>(MsaCatalog.class, parent, "New Catalog", null, "New Catalog") {
                @Override
                public MsaCatalog makeInstance() {

                    // Empty catalog
                    if (Catalogs.this.fResourceName == null) {
                        // The empty catalog is built from seven empty lists plus the importer,
                        // without touching any resource or the source importer.
                        MsaCatalog catalog = MsaCatalog.create(
                                ImmutableList.of(),
                                ImmutableList.of(),
                                ImmutableList.of(),
                                ImmutableList.of(),
                                ImmutableList.of(),
                                ImmutableList.of(),
                                ImmutableList.of(),
                                importer);

                        catalog.setName(Catalogs.this.fName);
                        return catalog;
                    }

                    MsaSourceImporter sourceImporter = new MsaSourceImporter(parent);
                    // The path is absolute on the classpath; HUBBLE_UDF, for example, resolves
                    // "/resources/msa/UDF-Catalog.csv".
                    URL resource = MsaSourceImporter.class.getResource("/resources/msa/" + Catalogs.this.fResourceName);
                    if (resource == null) {
                        // When the resource is absent, the error is logged and makeInstance
                        // returns null instead of a catalog, so the code that runs the action sees
                        // null.
                        MessageLogger.getInstance().writeError(this, "Problem finding " + Catalogs.this.fName + " Catalog", true);
                        return null;
                    } else {
                        sourceImporter.setCatalogName(Catalogs.this.fName);
                        sourceImporter.setFileToImport(resource);
                        sourceImporter.setFileFormat(Catalogs.this.fFormat);
                        sourceImporter.mapColumnsToSourceFields(Catalogs.this.fColumnMap);
                        // The import runs through the global controller, and its result is cast to
                        // MsaCatalog; the cast throws ClassCastException if the import action
                        // returns another type.
                        MsaCatalog catalog = (MsaCatalog) sourceImporter.getImportAction()
                                .doImport(AbstractTinaController.getController(), null);
                        // Setting the importer here links imported catalogs back to this importer,
                        // just as MsaCatalog.create does for the empty branch.
                        catalog.setImporter(importer);
                        return catalog;
                    }
                }
            };

            return action;
        }
    }
}
