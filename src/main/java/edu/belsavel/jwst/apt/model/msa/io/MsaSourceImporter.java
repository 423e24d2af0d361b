/*
 * Turns rows of a column-based source table into MsaSource objects, and finishes an import by
 * building an MsaCatalog. Each table column is wrapped as an MsaDataColumn by createDataColumn and
 * given one of the ColumnDataType constants declared here. TableToSourceConverter.makeSource then
 * reads those columns once per row. Finishing goes through getActionToFinishImport, whose
 * CreateCatalogAction calls the shared MsaSourceImportAction to run the import and returns the
 * resulting catalog. A single reused DataColumnConfigurator lets a column's type be reassigned by
 * name after the table is read.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.AbstractColumnDataType;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.DataColumn;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaSourceImporter extends ColumnatedDataImporter<MsaSource> implements ImporterProvider {

	/**
	 * Shared by IS_EXTENDED_TYPE as its user-facing name.
	 */
	private static final String IS_EXTENDED = "Is Extended";

	/**
	 * Prefixes for the expected wavelength column names; with NUM_WAVE_COLS they give Startwave1
	 * to Startwave5 and Endwave1 to Endwave5, used both as match strings and in the diagnostic
	 * text of WavelengthColumnDataType.
	 */
	private static final String WAVE_START_BASE = "Startwave";
	private static final String WAVE_END_BASE = "Endwave";
	private static final int NUM_WAVE_COLS = 5;

	/**
	 * Magnitude cells are parsed as BigDecimal, so "23.50" keeps its exact decimal digits, while
	 * text such as "n/a" becomes an IllegalArgumentException that quotes the bad text. The
	 * trailing strings are passed as match strings, the same way the wavelength types pass theirs.
	 */
	public static final ColumnDataType<BigDecimal> MAGNITUDE_TYPE = new AbstractColumnDataType<BigDecimal>("Magnitude", false, false, "NRS_F110W", "NRS_F140X", "NRS_CLEAR") {
		@Override
		public BigDecimal parseProtected(String stringToParse) throws IllegalArgumentException {
			try {
				return new BigDecimal(stringToParse);
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("Couldn't read " + stringToParse + " as a valid numeric magnitude.");
			}
		}

		// Reports that an empty magnitude cell is not allowed; makeSource does no null
		// substitution for magnitudes, unlike for magnitude errors, numbers or labels.
		@Override
		public boolean allowsEmpty() {
			return false;
		}
	};

	public static final ColumnDataType<Double> MAGNITUDE_ERROR_TYPE = new ColumnDataTypes.DoubleColumnDataType("Magnitude Error", false, false);

	/**
	 * The match strings are built as Startwave1 through Startwave5; the array generator receives
	 * the stream size, here 5.
	 */
	public static final ColumnDataType<Double> WAVELENGTH_START_TYPE = new WavelengthColumnDataType("Wavelength Start", false, false,
			IntStream.rangeClosed(1, NUM_WAVE_COLS).mapToObj(i -> WAVE_START_BASE + i).toArray(i -> new String[i]));

	public static final ColumnDataType<Double> WAVELENGTH_END_TYPE = new WavelengthColumnDataType("Wavelength End", false, false,
			IntStream.rangeClosed(1, NUM_WAVE_COLS).mapToObj(i -> WAVE_END_BASE + i).toArray(i -> new String[i]));

	public static final ColumnDataType<Double> NUMBER_TYPE = new ColumnDataTypes.DoubleColumnDataType("Number", false, false);

	public static final ColumnDataType<String> LABEL_TYPE = new ColumnDataTypes.StringColumnDataType("Label", false, false);

	public static final ColumnDataType<Double> REDSHIFT_TYPE = new ColumnDataTypes.DoubleColumnDataType("Redshift", false, true, "redshift");

	public static final ColumnDataType<Double> WEIGHT_TYPE = new ColumnDataTypes.DoubleColumnDataType("Weight", false, true, "weight");

	public static final ColumnDataType<Boolean> REF_STAR_TYPE = new ColumnDataTypes.BooleanColumnDataType("Reference", false, true, "ref");

	/**
	 * Accepts -1 or any value from 0 to 1 inclusive: 0.8 and -1 pass, while 1.2 and -0.5 fail, and
	 * the description tells users such values read as -1.
	 */
	public static final ColumnDataType<Double> STELLARITY_TYPE = new ColumnDataTypes.DoubleColumnDataType("Stellarity", false, true, "stellarity") {
		@Override
		public boolean isValid(Double value) {
			return (value == -1) || (value >= 0 && value <= 1);
		}

		@Override
		public String isValidDescription() {
			return "Stellarity values outside the range 0-1 will be read as -1";
		}
	};

	public static final ColumnDataType<Boolean> IS_EXTENDED_TYPE = new ColumnDataTypes.BooleanColumnDataType(IS_EXTENDED, false, true, "is_extended");

	public static final ColumnDataType<Double> FWHM_TYPE = new ColumnDataTypes.DoubleColumnDataType("FWHM", false, true, "fwhm");

	public static final ColumnDataType<Double> R50_TYPE = new ColumnDataTypes.DoubleColumnDataType("R50", false, true, "r50pix");

	public static final ColumnDataType<Double> AREA_TYPE = new ColumnDataTypes.DoubleColumnDataType("Area", false, true, "area");

	public static final ColumnDataType<Double> ELLIPTICITY_TYPE = new ColumnDataTypes.DoubleColumnDataType("Ellipticity", false, true, "ellipticity");

	public static final ColumnDataType<Double> THETA_TYPE = new ColumnDataTypes.DoubleColumnDataType("Theta", false, true, "theta");

	/**
	 * Property name of the catalog name field, visible within the package.
	 */
	static final String CATALOG_NAME = "Catalog Name";

	/**
	 * Stays null if the icon resource can't be loaded, so getIcon may return null.
	 */
	public static ImageIcon ICON = null;

	static {
		try {
			ICON = new ImageIcon(MsaCatalogs.class.getResource("/resources/images/JwstObservationIcon.gif"));
		} catch (Exception e) {
			// leave ICON unset
		}
		// Registers the form builder for this class once, when the class is first initialized.
		FormFactory.registerFormBuilder(MsaSourceImporter.class, new MsaSourceImporterFormBuilder());
	}

	/**
	 * Shared import action: getImportAction hands it out, and CreateCatalogAction calls its
	 * doImport to produce the catalog.
	 */
	public final MsaSourceImportAction fPerformImportAction = new MsaSourceImportAction(this);

	private final TinaCosiStringField fCatalogName = new TinaCosiStringField(this, CATALOG_NAME, true);

	/**
	 * One configurator instance is reused; the creation action below returns it rather than a new
	 * object, and the configurator clears its own fields after each successful use.
	 */
	private final DataColumnConfigurator fDataColumnConfigurator = new DataColumnConfigurator("", "");
	private final CreationAction<DataColumnConfigurator> fDataColumnConfiguratorCreationAction =
			new CreationActionWithoutAddition<DataColumnConfigurator>(DataColumnConfigurator.class, this, "Configure Data Column Importer", null, "Configure a new Data Column Importer") {
				@Override
				public DataColumnConfigurator makeInstance() {
					return fDataColumnConfigurator;
				}
			};

	/**
	 * Set in the constructor, because it needs the insertion target.
	 */
	private final CreationAction<MsaCatalog> fCreateCatalogAction;
	private final TinaDocumentElement fParentForInsertion;

	public MsaSourceImporter(TinaDocumentElement aInsertionTarget) {
		// Every column type the importer can assign; makeSource reads all nineteen, so a type
		// added here also needs reading code there.
		super(
				ImmutableList.of(
						ColumnDataTypes.ID,
						ColumnDataTypes.RA_TYPE,
						ColumnDataTypes.DEC_TYPE,
						MAGNITUDE_TYPE,
						MAGNITUDE_ERROR_TYPE,
						WAVELENGTH_START_TYPE,
						WAVELENGTH_END_TYPE,
						WEIGHT_TYPE,
						FWHM_TYPE,
						R50_TYPE,
						REDSHIFT_TYPE,
						REF_STAR_TYPE,
						STELLARITY_TYPE,
						IS_EXTENDED_TYPE,
						AREA_TYPE,
						ELLIPTICITY_TYPE,
						THETA_TYPE,
						NUMBER_TYPE,
						LABEL_TYPE));
		// The configurator's creation action is the only action offered.
		fActions = List.of(fDataColumnConfiguratorCreationAction);
		fCreateCatalogAction = new CreateCatalogAction(aInsertionTarget);
		fParentForInsertion = aInsertionTarget;
		setEmbedded(true);

		addProperty(fCatalogName);
		// Runs after addProperty, so the catalog name property is already registered when
		// initialization completes.
		Cosi.completeInitialization(this, MsaSourceImporter.class);
	}

	/**
	 * Returns the target passed to the constructor, the same one CreateCatalogAction inserts into.
	 */
	TinaDocumentElement getParentForInsertion() {
		return fParentForInsertion;
	}

	@Override
	public void add(TinaDocumentElement aChild, boolean ensureValidReferences) {
		// An MsaCatalog is never added as a child of the importer.
		if (aChild instanceof MsaCatalog) {
			return;
		} else {
			super.add(aChild, ensureValidReferences);
		}
	}

	@Override
	public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
		return fCreateCatalogAction;
	}

	@Override
	public String getTypeName() {
		return "Source Importer";
	}

	/**
	 * Returns the importer's columns, or an empty list when no reader is set.
	 */
	public List<DataColumn> getColumnReaders() {
		if (getReader() == null) {
			return Lists.newArrayList();
		}

		return getColumns();
	}

	/**
	 * Reads and writes the inherited import format as text.
	 */
	public String getFileFormatAsString() {
		return fImportFormat.getValueAsString();
	}

	public void setFileFormat(String format) {
		fImportFormat.setValueFromString(format);
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("Jwst doesn't use this method.");
	}

	@Override
	public String toString() {
		return "MSA Source Importer";
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	/**
	 * @return A list of the names of all DataColumns
	 * of the given ColumnDataType
	 */
	@SuppressWarnings("unchecked")
	public List<String> getColumnNames(@SuppressWarnings("rawtypes") ColumnDataType colType) {
		ImmutableList.Builder<String> names = ImmutableList.builder();

		for (DataColumn col : (List<DataColumn>) getColumns(colType)) {
			names.add(col.getColumnName());
		}

		return names.build();
	}

	/**
	 * Converts one table row at a time into an MsaSource, using the importer's current column
	 * assignments.
	 */
	public static class TableToSourceConverter extends TableToElementConverter<MsaSource> {
		private final Map<DataColumn, MsaMagnitudeUnit> fMagnitudeReaders;
		private final Map<DataColumn, MsaMagnitudeUnit> fMagnitudeErrorReaders;

		TableToSourceConverter(MsaSourceImporter catalogImporter) {
			super(catalogImporter);

			// Each magnitude or error column gets a unit named after its header, so a column
			// called F140X yields values in a unit of that name; these maps are built once, when
			// the converter is created.
			fMagnitudeReaders = getImporter().getColumns(MAGNITUDE_TYPE)
					.stream()
					.collect(Collectors.toMap(
							magnitudeColumn -> magnitudeColumn,
							magnitudeColumn -> new MsaMagnitudeUnit(magnitudeColumn.getColumnName())));
			fMagnitudeErrorReaders = getImporter().getColumns(MAGNITUDE_ERROR_TYPE)
					.stream()
					.collect(Collectors.toMap(
							magnitudeErrorColumn -> magnitudeErrorColumn,
							magnitudeErrorColumn -> new MsaMagnitudeUnit(magnitudeErrorColumn.getColumnName())));
		}

		@Override
		protected MsaSourceImporter getImporter() {
			return (MsaSourceImporter) super.getImporter();
		}

		/**
		 * Returns one value per column of the given type, in column order, with defaultValue in
		 * place of any null parse; for two Number columns where the second cell is empty the
		 * result is [value, 0.0].
		 */
		private <T> List<T> getTypeValues(ColumnDataType<T> columnDataType, List<String> row, T defaultValue) {
			ImmutableList.Builder<T> valueList = ImmutableList.builder();
			for (DataColumn column : getImporter().getColumns(columnDataType)) {
				T value = columnDataType.parse(column, column.readFromImport(row));
				if (value == null) {
					valueList.add(defaultValue);
				} else {
					valueList.add(value);
				}
			}

			return valueList.build();
		}

		/**
		 * Coordinates come from the single RA and Dec columns, list-valued data from one entry per
		 * column of each type, and scalar properties from readSingularValue.
		 */
		@Override
		public MsaSource makeSource(List<String> row) throws IllegalArgumentException {
			Coords coords = new Coords(readSingularValue(ColumnDataTypes.RA_TYPE, row), readSingularValue(ColumnDataTypes.DEC_TYPE, row));

			ImmutableList.Builder<MsaMagnitude> magnitudeList = ImmutableList.builder();
			// One MsaMagnitude per magnitude column, in column order, each tagged with that
			// column's unit.
			for (DataColumn magnitudeColumn : getImporter().getColumns(MAGNITUDE_TYPE)) {
				BigDecimal value = MAGNITUDE_TYPE.parse(magnitudeColumn, magnitudeColumn.readFromImport(row));
				magnitudeList.add(new MsaMagnitude(value, fMagnitudeReaders.get(magnitudeColumn)));
			}

			ImmutableList.Builder<MsaMagnitude> magnitudeErrorList = ImmutableList.builder();
			for (DataColumn magnitudeErrorColumn : getImporter().getColumns(MAGNITUDE_ERROR_TYPE)) {
				Double value = MAGNITUDE_ERROR_TYPE.parse(magnitudeErrorColumn, magnitudeErrorColumn.readFromImport(row));
				// An empty cell still gives an entry, stored as zero like an empty magnitude, so the
				// errors stay aligned with their columns.
				magnitudeErrorList.add(new MsaMagnitude(value != null ? value.doubleValue() : 0.0, fMagnitudeErrorReaders.get(magnitudeErrorColumn)));
			}

			ImmutableList.Builder<MsaWavelengthPoint> wavelengthStartList = ImmutableList.builder();
			// Wavelength points are tagged with the column name, such as Startwave2, and the
			// parsed value is passed on even when it is null.
			for (DataColumn wavelengthStartColumn : getImporter().getColumns(WAVELENGTH_START_TYPE)) {
				Double value = WAVELENGTH_START_TYPE.parse(wavelengthStartColumn, wavelengthStartColumn.readFromImport(row));
				wavelengthStartList.add(new MsaWavelengthPoint(value, wavelengthStartColumn.getColumnName()));
			}

			ImmutableList.Builder<MsaWavelengthPoint> wavelengthEndList = ImmutableList.builder();
			for (DataColumn wavelengthEndColumn : getImporter().getColumns(WAVELENGTH_END_TYPE)) {
				Double value = WAVELENGTH_END_TYPE.parse(wavelengthEndColumn, wavelengthEndColumn.readFromImport(row));
				wavelengthEndList.add(new MsaWavelengthPoint(value, wavelengthEndColumn.getColumnName()));
			}

			// When the row gives no ID, previousIndex supplies one.
			Integer id = readSingularValue(ColumnDataTypes.ID, row);
			if (id == null) {
				id = previousIndex();
			}

			Double fwhm = readSingularValue(FWHM_TYPE, row);
			Double r50 = readSingularValue(R50_TYPE, row);
			Double redshift = readSingularValue(REDSHIFT_TYPE, row);
			Double area = readSingularValue(AREA_TYPE, row);
			Double ellipticity = readSingularValue(ELLIPTICITY_TYPE, row);
			Double theta = readSingularValue(THETA_TYPE, row);
			Double weightVal = readSingularValue(WEIGHT_TYPE, row);
			Boolean refStar = readSingularValue(REF_STAR_TYPE, row);

			// An Is Extended value overrides stellarity: true gives 0.0, false gives 1.0, and only
			// a null uses the Stellarity column. orElse evaluates its argument first, so the
			// Stellarity column is read for every row regardless.
			Boolean isExtended = readSingularValue(IS_EXTENDED_TYPE, row);
			Double stellarity = Optional.ofNullable(isExtended)
					.map(isExt -> isExt ? 0. : 1.)
					.orElse(readSingularValue(STELLARITY_TYPE, row));

			// Weight defaults to 1 when absent and is otherwise truncated toward zero, so 2.7
			// becomes 2 and -1.5 becomes -1.
			long weight = (weightVal == null) ? 1L : weightVal.longValue();

			// Empty number cells become 0.0 and, below, empty label cells become an empty string,
			// so each list is as long as its column count.
			ImmutableList.Builder<Double> numbers = ImmutableList.<Double>builder().addAll(getTypeValues(NUMBER_TYPE, row, 0.0));

			// A missing Reference value counts as false.
			return MsaSource.create(
					id,
					MsaCoords.fromCoords(coords),
					magnitudeList.build(),
					magnitudeErrorList.build(),
					wavelengthStartList.build(),
					wavelengthEndList.build(),
					numbers.build(),
					getTypeValues(LABEL_TYPE, row, ""),
					fwhm,
					r50,
					redshift,
					weight,
					(refStar != null ? refStar : false),
					stellarity,
					area,
					ellipticity,
					theta);
		}
	}

	/**
	 * Headers of the form "[TYPE] - name" are stripped to name and pre-typed; for example
	 * "[MAGNITUDE] - F110W" becomes a column named F110W with the Magnitude type. No prefix is a
	 * prefix of another, so the order of tests doesn't matter, and other headers are kept whole
	 * with no type set here.
	 */
	protected DataColumn createDataColumn(String header, List<String> aHeaders, int aPosition) {
		if (header.startsWith("[NUMBER] - ")) {
			DataColumn column =  new MsaDataColumn(header.substring("[NUMBER] - ".length()), aHeaders, aPosition);
			column.setColumnTypeFromString(NUMBER_TYPE.nameForUser());
			return column;
		} else if (header.startsWith("[LABEL] - ")) {
			DataColumn column =  new MsaDataColumn(header.substring("[LABEL] - ".length()), aHeaders, aPosition);
			column.setColumnTypeFromString(LABEL_TYPE.nameForUser());
			return column;
		} else if (header.startsWith("[WAVELENGTH START] - ")) {
			DataColumn column = new MsaDataColumn(header.substring("[WAVELENGTH START] - ".length()), aHeaders, aPosition);
			column.setColumnTypeFromString(WAVELENGTH_START_TYPE.nameForUser());
			return column;
		} else if (header.startsWith("[WAVELENGTH END] - ")) {
			DataColumn column = new MsaDataColumn(header.substring("[WAVELENGTH END] - ".length()), aHeaders, aPosition);
			column.setColumnTypeFromString(WAVELENGTH_END_TYPE.nameForUser());
			return column;
		} else if (header.startsWith("[MAGNITUDE] - ")) {
			DataColumn column = new MsaDataColumn(header.substring("[MAGNITUDE] - ".length()), aHeaders, aPosition);
			column.setColumnTypeFromString(MAGNITUDE_TYPE.nameForUser());
			return column;
		} else if (header.startsWith("[MAGNITUDE ERROR] - ")) {
			DataColumn column = new MsaDataColumn(header.substring("[MAGNITUDE ERROR] - ".length()), aHeaders, aPosition);
			column.setColumnTypeFromString(MAGNITUDE_ERROR_TYPE.nameForUser());
			return column;
		} else {
			return new MsaDataColumn(header, aHeaders, aPosition);
		}
	}

	@Override
	public void afterClose() {
		super.afterClose();

		// Clears the catalog name so a later import starts without one.
		fCatalogName.set(null);
	}

	@Override
	public ColumnatedDataImportAction<MsaSource> getImportAction() {
		return fPerformImportAction;
	}

	String getCatalogName() {
		return fCatalogName.get();
	}

	public void setCatalogName(String catName) {
		fCatalogName.set(catName);
	}

	/**
	 * Creates the MsaCatalog by running the import. The performer is held in a field only during
	 * performCreation, so makeInstance, called from the superclass, can pass it on to doImport.
	 */
	private final class CreateCatalogAction extends CreationAction<MsaCatalog> {
		TinaActionPerformer fPerformer;

		private CreateCatalogAction(TinaDocumentElement aInsertionTarget) {
			super(MsaCatalog.class, aInsertionTarget, "New Msa Catalog", null, "Create New Msa Catalog");
		}

		@Override
		public MsaCatalog performCreation(TinaActionPerformer performer) {
			fPerformer = performer;
			final MsaCatalog newPool = super.performCreation(performer);
			fPerformer = null;
			return newPool;
		}

		@Override
		public MsaCatalog makeInstance() {
			return fPerformImportAction.doImport(fPerformer, null);
		}
	}

	/**
	 * Editable pair of column name and type; finishing it retypes the importer's existing column
	 * of that name.
	 */
	private class DataColumnConfigurator extends AbstractTinaDocumentElement implements ImporterProvider {
		private final TinaCosiStringField fColumnName = new TinaCosiStringField(this, "Column Name", false);
		private final TinaCosiStringField fColumnType = new TinaCosiStringField(this, "Column Type", false);

		DataColumnConfigurator(String aColumnName, String aColumnType) {
			fColumnName.set(aColumnName);
			fColumnType.set(aColumnType);

			setEmbedded(true);
			addProperty(fColumnName);
			addProperty(fColumnType);
		}

		CreationAction<DataColumn> fFinishImport =
				new CreationActionWithoutAddition<DataColumn>(DataColumn.class, this, "Configure Data Column", null, "Configure a new Data Column") {
					@Override
					public DataColumn makeInstance() {
						// Name matching ignores case, so "f110w" finds a column named F110W. The
						// first match wins, the fields are cleared for the next use, and the
						// existing column is returned rather than a new one. An empty or null
						// name, or no match, throws IllegalArgumentException.
						if (fColumnName.get() != null && !fColumnName.get().isEmpty()) {
							for (DataColumn column : MsaSourceImporter.this.getChildren(DataColumn.class)) {
								if (column.getColumnName().equalsIgnoreCase(fColumnName.get())) {
									column.setColumnTypeFromString(fColumnType.get());
									fColumnName.set(null);
									fColumnType.set(null);
									return column;
								}
							}
							throw new IllegalArgumentException("Could not find column '" + fColumnName.get() + "'");
						} else {
							throw new IllegalArgumentException("Coulmn Name should be set.");
						}
					}
				};

		@Override
		public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
			return fFinishImport;
		}

		@Override
		public Element getDomElement() {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getTypeName() {
			return "DataColumnConfigurator";
		}
	}

	/**
	 * Column that, through IndirectMake, names as its creator a new configurator prefilled with
	 * its own name and its type as a serialization string.
	 */
	private class MsaDataColumn extends DataColumn implements IndirectMake {
		MsaDataColumn(String aHeader, List<String> aHeaders, int aPosition) {
			super(aHeader, aHeaders, aPosition);
		}

		@Override
		public TinaDocumentElement getCreator() {
			return new DataColumnConfigurator(getColumnName(), getColumnTypeAsSerializationString());
		}

	}

	/**
	 * Wavelength data type whose columns must be named [name]1 through [name]5;
	 * columns of this type with other names get an error diagnostic.
	 */
	private static class WavelengthColumnDataType extends ColumnDataTypes.DoubleColumnDataType {

		public WavelengthColumnDataType(String aNameForUser, boolean aIsUnique, boolean aHasStringMatcheAlias, String... aMatchStrings) {
			super(aNameForUser, aIsUnique, aHasStringMatcheAlias, aMatchStrings);
		}

		/**
		 * Text for the diagnostic, Startwave1...5 or Endwave1...5, chosen by comparing this
		 * instance with the start constant.
		 */
		private String columnNameFormat() {
			return (this == WAVELENGTH_START_TYPE ? WAVE_START_BASE : WAVE_END_BASE) + "1...5";
		}

		/**
		 * For each column of this instance's type, ensures the error diagnostic with the condition
		 * that matchesName rejects the column name. A column of the other wavelength type is left
		 * to that type's own call. Any non-wavelength column has the diagnostic removed, which
		 * clears it once a column is retyped away from wavelength.
		 */
		@Override
		public void validateColumns(ColumnatedDataImporter<?> importer) {
			super.validateColumns(importer);

			for (DataColumn column : importer.getColumns()) {
				ColumnDataType dataType = column.getColumnType();

				if (dataType == WAVELENGTH_START_TYPE || dataType == WAVELENGTH_END_TYPE) {
					if (dataType == this) {
						DiagnosticManager.ensureDiagnostic(column, JwstDiagnosticText.NIRSPEC_CATALOG_INVALID_COLTYPE, "", Severity.ERROR,
								!matchesName(column.getColumnName()), this, columnNameFormat());
					}
				} else {
					column.removeDiagnostic(JwstDiagnosticText.NIRSPEC_CATALOG_INVALID_COLTYPE);
				}
			}
		}
	}
}
