/*
 * Reads a columnated table file into an MsaCatalog of MsaSource objects. The user can choose which
 * columns supply flux and flux uncertainty, and can set the flux units and a catalog name. The
 * column types given to the base importer decide how each cell is parsed, and columns whose header
 * carries a NUMBER or LABEL prefix get their type when they are created. TableToSourceConverter
 * turns each row into an MsaSource, and MsaSourceImportAction gathers those sources into a catalog
 * and adds it under the parent element. CreateCatalogAction runs that import as the action that
 * finishes importing, while DataColumnConfigurator lets a column's type be reassigned by name.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.AbstractColumnDataType;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.DataColumn;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.ImporterProvider;
import edu.belsavel.tina.model.IndirectMake;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;

import java.awt.Component;
import java.io.File;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaSourceImporter extends ColumnatedDataImporter implements ImporterProvider {

  /**
   * Stays null if the image resource cannot be loaded, since the exception is swallowed; getIcon
   * then returns null.
   */
  public static ImageIcon ICON = null;

  static {
    try {
      ICON = new ImageIcon(MsaCatalogs.class.getResource("/resources/images/JwstObservationIcon.gif"));
    } catch (Exception e) {
      // The icon is optional.
    }
  }

  static{
    // Registers MsaSourceImporterFormBuilder as the form builder for this class, so its forms show
    // the flux and catalog rows.
    FormFactory.registerFormBuilder(MsaSourceImporter.class, new MsaSourceImporterFormBuilder());
  }


  /**
   * Parses as BigDecimal so the decimal digits of the cell are kept exactly. A non-numeric cell
   * becomes an IllegalArgumentException naming the text, so "abc" gives "Couldn't read abc as a
   * valid numeric magnitude."
   */
  public static final ColumnDataType<BigDecimal> MAGNITUDE_TYPE = new AbstractColumnDataType<BigDecimal>("Magnitude", false, false) {
    @Override
    public BigDecimal parseProtected(String value) throws IllegalArgumentException {
      try {
        BigDecimal bigDecimalValue = new BigDecimal(value);
        return bigDecimalValue;
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Couldn't read " + value + " as a valid numeric magnitude.");
      }
    }
  };

  /**
   * Generic numeric columns are parsed with Double.valueOf. Their values form each source's number
   * list, and getTypeValues puts 0.0 in place of a null parse.
   */
  public static final ColumnDataType<Double> NUMBER_TYPE = new AbstractColumnDataType<Double>("Number", false, false) {
    @Override
    public Double parseProtected(String value) throws IllegalArgumentException {
      try {
        Double bigDecimalValue = Double.valueOf(value);
        return bigDecimalValue;
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Couldn't read " + value + " as a valid numeric value.");
      }
    }
  };

  /**
   * Label cells pass through unchanged, so any text is accepted.
   */
  public static final ColumnDataType<String> LABEL_TYPE = new AbstractColumnDataType<String>("Label", false, false) {
    @Override
    public String parseProtected(String value) throws IllegalArgumentException {
      return value;
    }
  };

  /**
   * Optional double-valued column types, each read once per row through readSingularValue in
   * makeSource.
   */
  public static final ColumnDataType<Double> FWHM_TYPE = new ColumnDataTypes.DoubleColumnDataType("FWHM", false, true, "fwhm");
  public static final ColumnDataType<Double> FLUX_UNCERTIANTY_TYPE = new ColumnDataTypes.DoubleColumnDataType("FluxUncertainty", false, true, "FluxUncertainty");
  public static final ColumnDataType<Double> R50_TYPE = new ColumnDataTypes.DoubleColumnDataType("R50", false, true, "r50pix");
  public static final ColumnDataType<Double> REDSHIFT_TYPE = new ColumnDataTypes.DoubleColumnDataType("Redshift", false, true, "redshift");

  public static final String COLUMN_FOR_FLUX = "Column for Flux";
  public static final String COLUMN_FOR_FLUX_UNCERTAINTY = "Column for Flux Uncertainty";
  public static final String FLUX_UNITS = "Flux Units";
  public static final String CATALOG_NAME = "Catalog Name";

  /**
   * Set from the file name when a file is imported, then copied onto the catalog built in
   * verifyElementsThenAdd.
   */
  private final TinaCosiStringField fCatalogName = new TinaCosiStringField(this, CATALOG_NAME, true);

  /**
   * Element the finished catalog is added under; it is fixed at construction.
   */
  final TinaDocumentElement fParentForInsertion;

  /**
   * A single shared configurator. The creation action below returns this same instance each time,
   * so its name and type fields persist until a successful lookup clears them.
   */
  private DataColumnConfigurator fDataColumnConfigurator = new DataColumnConfigurator("","");

  /**
   * The instance is not added as a child; makeInstance only hands back the shared configurator.
   */
  public CreationAction<DataColumnConfigurator> fDataColumnConfiguratorCreationAction = new CreationActionWithoutAddition<DataColumnConfigurator>(DataColumnConfigurator.class, this, "Configure Data Column Importer", null, "Configure a new Data Column Importer") {
    public DataColumnConfigurator makeInstance() {
      return fDataColumnConfigurator;
    }
  };

  /**
   * The offered choices are recomputed by the calculators in the constructor from the columns that
   * currently have the matching type.
   */
  private AutoConstrainedSelection<DataColumn> fFlux;
  private AutoConstrainedSelection<DataColumn> fFluxUncertainty;

  private TinaCosiStringField fFluxUnits;


  public final MsaSourceImportAction fPerformImportAction;


  public final CreationAction<MsaCatalog> fCreateCatalogAction;

  public void setFluxColumn(DataColumn value){
    fFlux.set(value);
  }

  public void setFluxUncertaintyColumn(DataColumn value){
    fFluxUncertainty.set(value);
  }

  public void setFluxUnits(String value){
    fFluxUnits.set(value);
  }

  /**
   * The String overloads go through the selection's string form, which pairs with the
   * serialization getters below so that a saved choice can be restored.
   */
  public void setFluxColumn(String value){
    fFlux.setValueFromString(value);
  }

  public void setFluxUncertaintyColumn(String value){
    fFluxUncertainty.setValueFromString(value);
  }

  public String getFluxColumAsSerializationString(){
    return fFlux.getValueAsSerializationString();
  }

  public String getFluxUncertaintyColumAsSerializationString(){
    return fFluxUncertainty.getValueAsSerializationString();
  }

  public String getFluxUnitsAsSerializationString(){
    return fFluxUnits.getValueAsSerializationString();
  }


  public MsaSourceImporter(final TinaDocumentElement parent) {
    // These are the column types the base importer recognises, which are the only types a column
    // can be given.
    super(ImmutableList.of(ColumnDataTypes.ID, ColumnDataTypes.RA_TYPE, ColumnDataTypes.DEC_TYPE, MAGNITUDE_TYPE, FWHM_TYPE, R50_TYPE, REDSHIFT_TYPE, FLUX_UNCERTIANTY_TYPE, NUMBER_TYPE, LABEL_TYPE));

    // The configurator action is the only action exposed.
    fActions = CreationAction.listOf(fDataColumnConfiguratorCreationAction);

    // Only columns typed MAGNITUDE_TYPE are offered. Because this is recalculated, retyping a
    // column changes the available choices.
    fFlux = CosiConstrainedSelection.builder(this, COLUMN_FOR_FLUX, false)
        .buildAuto(new Calculator<Collection<? extends DataColumn>>() {
          @Override
          public Collection<? extends DataColumn> calculate() {
            return getColumns(MAGNITUDE_TYPE);
          }
        });

    // Only columns typed FLUX_UNCERTIANTY_TYPE are offered as the uncertainty column.
    fFluxUncertainty = CosiConstrainedSelection.builder(this, COLUMN_FOR_FLUX_UNCERTAINTY, false)
        .buildAuto(new Calculator<Collection<? extends DataColumn>>() {
          @Override
          public Collection<? extends DataColumn> calculate() {
            return getColumns(FLUX_UNCERTIANTY_TYPE);
          }
        });

    fFluxUnits = new TinaCosiStringField(this, FLUX_UNITS, false);

    fPerformImportAction = new MsaSourceImportAction();

    // CreateCatalogAction.makeInstance calls fPerformImportAction.doImport, so both actions must
    // exist before any catalog creation runs.
    fCreateCatalogAction = new CreateCatalogAction(parent);
    fParentForInsertion = parent;

    // completeInitialization is called last, after every field has been created and added as a
    // property.
    setEmbedded(true);
    this.addProperty(fFlux);
    this.addProperty(fFluxUncertainty);
    this.addProperty(fFluxUnits);

    this.addProperty(fCatalogName);

    Cosi.completeInitialization(this, MsaSourceImporter.class);
  }

  public TinaDocumentElement getParentForInsertion() {
    return fParentForInsertion;
  }

  @Override
  public void add(TinaDocumentElement child, boolean makeOrphan) {
    // Catalogs are never kept as children of the importer; the import action adds them to the
    // insertion parent through AddChildAction.
    if (child instanceof MsaCatalog) {
      return;
    }
    super.add(child, makeOrphan);
  }

  @Override
  public CreationAction<? extends TinaDocumentElement> getActionToFinishImport() {
    return fCreateCatalogAction;
  }

  @Override
  public String getTypeName() {
    return "Source Importer";
  }

  @Override
  public List<DataColumn> getColumnReaders() {
    // Before a file has been read, an empty list is returned instead of querying the columns.
    if (getReader() == null) {
      // No reader yet, so there are no columns.
      return Lists.newArrayList();
    }
    return getColumns();
  }

  @Override
  public String getFileFormatAsString() {
    return fImportFormat.getValueAsString();
  }

  @Override
  public void setFileFormat(String format) {
    fImportFormat.setValueFromString(format);
  }

  @Override
  public Element getDomElement() {
    throw new UnsupportedOperationException("Jwst doesn't use this method.");
  }

  @Override
  public String toString() {
    // Gives "Source Importer: field1.cat" when a file name is set, and just "Source Importer"
    // otherwise.
    return "Source Importer" + (fFileName.isSpecified() ? ": " + fFileName.getValueAsString() : "");
  }

  @Override
  public Icon getIcon() {
    return ICON;
  }

  /**
   * Names come back in the order of getColumns(type). The import action uses this to record the
   * number and label column names on the catalog, aligned with the value lists from getTypeValues.
   */
  public List<String> getColumnNames(ColumnDataType type) {
    ImmutableList.Builder<String> columnNames = ImmutableList.builder();
    for (DataColumn dataColumn : getColumns(type)) {
      columnNames.add(dataColumn.getColumnName());
    }
    return columnNames.build();
  }


  /**
   * Holds a column name and type. Its finish action finds the importer's column with that name,
   * ignoring case, and sets that column's type.
   */
  private class DataColumnConfigurator extends AbstractTinaDocumentElement implements ImporterProvider {

    public DataColumnConfigurator(String name, String type){
      fColumnName.set(name);
      fColumnType.set(type);
      setEmbedded(true);
      this.addProperty(fColumnName);
      this.addProperty(fColumnType);
    }

    private final TinaCosiStringField fColumnName = new TinaCosiStringField(this, "Column Name", false);
    private final TinaCosiStringField fColumnType = new TinaCosiStringField(this, "Column Type", false);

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

    public CreationAction<DataColumn> fFinishImport = new CreationActionWithoutAddition<DataColumn>(DataColumn.class, this, "Configure Data Column", null, "Configure a new Data Column") {
      public DataColumn makeInstance() {
        // A null or empty name throws, and so does a name that matches no column. The first
        // case-insensitive match wins, and its name and type fields are then cleared to null so
        // the next use starts blank.
        if (fColumnName.get() != null && !fColumnName.get().isEmpty()){
          for (DataColumn dataColumn : MsaSourceImporter.this.getChildren(DataColumn.class)) {
            if (dataColumn.getColumnName().equalsIgnoreCase(fColumnName.get())){
              dataColumn.setColumnTypeFromString(fColumnType.get());
              fColumnName.set(null);
              fColumnType.set(null);
              return dataColumn;
            }
          }
          throw new IllegalArgumentException("Could not find column '" + fColumnName.get() + "'");
        } else {
          throw new IllegalArgumentException("Coulmn Name should be set.");
        }
      }
    };

  }

  @Override
  protected DataColumn createDataColumn(String columnName, List<String> values, int columnIndex) {
    // Strips the prefix and presets the type. "[NUMBER] - mass" becomes a Number column named
    // "mass", and "[LABEL] - class" becomes a Label column named "class". Any other header keeps
    // its full name with no type set here.
    if (columnName.startsWith("[NUMBER] - ")){
      String substring = columnName.substring("[NUMBER] - ".length());
      DataColumn dataColumn = new MsaDataColumn(substring, values, columnIndex);
      dataColumn.setColumnTypeFromString(NUMBER_TYPE.nameForUser());
      return dataColumn;
    } else if (columnName.startsWith("[LABEL] - ")) {
      String substring = columnName.substring("[LABEL] - ".length());
      DataColumn dataColumn = new MsaDataColumn(substring, values, columnIndex);
      dataColumn.setColumnTypeFromString(LABEL_TYPE.nameForUser());
      return dataColumn;
    } else {
      return new MsaDataColumn(columnName, values, columnIndex);
    }
    
  }

  /**
   * As an IndirectMake, its creator is a new configurator prefilled with this column's name and
   * current type.
   */
  private class MsaDataColumn extends DataColumn implements IndirectMake {
    public MsaDataColumn(final String columnName, final List<String> values, final int columnIndex) {
      super(columnName, values, columnIndex);
    }

    @Override
    public TinaDocumentElement getCreator() {
      return new DataColumnConfigurator(getColumnName(),getColumnTypeAsSerializationString());
    }
  }


  /**
   * Serves as the source iterator for the import action; makeSource converts one row of cell
   * strings into an MsaSource.
   */
  public class TableToSourceConverter extends TableToElementConverter<MsaSource> {

    private final Map<DataColumn, MsaMagnitudeUnit> fMagnitudeReaders;

    public TableToSourceConverter() {
      super(MsaSourceImporter.this);
      // Each magnitude column gets one MsaMagnitudeUnit named after it, built once per converter
      // so that every row shares it. The map is keyed by column.
      final ImmutableMap.Builder<DataColumn, MsaMagnitudeUnit> builder = ImmutableMap.builder();
      for (DataColumn dataColumn : MsaSourceImporter.this.getColumns(MAGNITUDE_TYPE)) {
        builder.put(dataColumn, new MsaMagnitudeUnit(dataColumn.getColumnName()));
      }
      fMagnitudeReaders = builder.build();
    }

    /**
     * Returns one entry per column of the given type, in column order. A null parse is replaced by
     * defaultValue so that positions stay aligned with getColumnNames.
     */
    private <T> List<T> getTypeValues(ColumnDataType<T> columnDataType, List<String> values, T defaultValue){
      ImmutableList.Builder<T> valuesList = new ImmutableList.Builder<>();
      for (DataColumn dataColumn : getImporter().getColumns(columnDataType)) {
        T parsedValue = columnDataType.parse(dataColumn, dataColumn.readFromImport(values));
        if (parsedValue == null){
          valuesList.add(defaultValue);
        } else {
          valuesList.add(parsedValue);
        }
      }
      return valuesList.build();
    }



    @Override
    public MsaSource makeSource(List<String> values) throws IllegalArgumentException {
      // RA and Dec are each read from the single column of that type and combined into one
      // position.
      final Coords coords = new Coords(readSingularValue(ColumnDataTypes.RA_TYPE, values), readSingularValue(ColumnDataTypes.DEC_TYPE, values));

      final ImmutableList.Builder<MsaMagnitude> magnitudes = ImmutableList.builder();
      for (DataColumn dataColumn : getImporter().getColumns(MAGNITUDE_TYPE)) {
        // Each magnitude is paired with the unit of its own column, taken from fMagnitudeReaders.
        final BigDecimal value = MAGNITUDE_TYPE.parse(dataColumn, dataColumn.readFromImport(values));
        magnitudes.add(new MsaMagnitude(value, fMagnitudeReaders.get(dataColumn)));
      }

      Integer id = readSingularValue(ColumnDataTypes.ID, values);
      // Without an ID column value, the iterator position from previousIndex() is used as the ID.
      if (id == null) {
        id = previousIndex();
      }

      Double fwhm = readSingularValue(FWHM_TYPE, values);

      Double r50 = readSingularValue(R50_TYPE, values);

      Double redshift = readSingularValue(REDSHIFT_TYPE, values);

      DataColumn fluxColumn = fFlux.get();
      // The cast relies on the flux column being chosen from MAGNITUDE_TYPE columns, whose parse
      // returns BigDecimal. With no column chosen, the flux is 0, and a null parse becomes 0.0 at
      // the create call.
      BigDecimal flux = fluxColumn != null ? (BigDecimal) fluxColumn.getColumnType().parse(fluxColumn, fluxColumn.readFromImport(values)) : new BigDecimal(0);

      DataColumn fluxUncertaintyColumn = fFluxUncertainty.get();
      // The uncertainty comes from FLUX_UNCERTIANTY_TYPE columns, parsed as Double, and defaults
      // to 0.0 when no column is chosen.
      Double fluxUncertainty = fluxUncertaintyColumn != null ? (Double) fluxUncertaintyColumn.getColumnType().parse(fluxUncertaintyColumn, fluxUncertaintyColumn.readFromImport(values)) : 0.0;


      return MsaSource.create(
          id,
          MsaCoords.fromCoords(coords),
          magnitudes.build(),
          getTypeValues(NUMBER_TYPE, values, 0.0),
          getTypeValues(LABEL_TYPE, values, ""),
          fwhm,
          r50,
          redshift,
          flux != null ? flux.doubleValue() : 0.0,
          fluxUncertainty
      );
    }


  }

  /**
   * Imports a file and wraps the resulting sources into an MsaCatalog.
   */
  public class MsaSourceImportAction extends ColumnatedDataImportAction<MsaSource> {
    public MsaSourceImportAction() {
      super(MsaSourceImporter.this);
    }

    @Override
    public void importFile(File file, TinaActionPerformer performer, Object source) {
      // The name is set before the import so that verifyElementsThenAdd uses it; importing
      // "field1.cat" names the catalog "field1.cat" and overwrites any earlier name.
      MsaSourceImporter.this.setCatalogName(file.getName());
      super.importFile(file, performer, source);
    }

    @Override
    public TinaDocumentElement verifyElementsThenAdd(Component parent, List<MsaSource> sources, TinaActionPerformer performer) {
      // Unselected choices are recorded on the catalog as empty strings.
      String fluxColumn = fFlux.get() == null ? "" :  fFlux.get().getColumnName();
      String fluxUnits = fFluxUnits.get() == null ? "" : (String)fFluxUnits.get();
      String fluxUncertainty = fFluxUncertainty.get() == null ? "" : fFluxUncertainty.get().getColumnName();

      MsaCatalog msaCatalog = MsaCatalog.create(sources, MsaSourceImporter.this.getColumnNames(NUMBER_TYPE), MsaSourceImporter.this.getColumnNames(LABEL_TYPE), fluxColumn, fluxUnits, fluxUncertainty, MsaSourceImporter.this);
      msaCatalog.setName(MsaSourceImporter.this.getCatalogName());
      // With a null performer, the catalog is built and returned but not added to the insertion
      // parent.
      if (performer != null) {
        performer.performAction(new AddChildAction(MsaSourceImporter.this.getParentForInsertion(), msaCatalog));
      }
      return msaCatalog;
    }

    @Override
    public ListIterator<MsaSource> getSourceIterator() {
      return new TableToSourceConverter();
    }

    @Override
    public MsaCatalog doImport(Component parent, TinaActionPerformer performer) {
      // Narrows the base result to MsaCatalog for callers such as CreateCatalogAction.
      return (MsaCatalog) super.doImport(parent, performer);
    }

    @Override
    public String getActionDescription() {
      return "Import Msa Sources";
    }
  }

  private String getCatalogName() {
    return (String) fCatalogName.get();
  }

  public void setCatalogName(String value) {
    fCatalogName.set(value);
  }


  /**
   * performCreation keeps the performer in fPerformer only for the length of
   * super.performCreation, so makeInstance can pass it to doImport if it is called during that
   * creation. Outside that call the field is null, and doImport would then get no performer.
   */
  private final class CreateCatalogAction extends CreationAction<MsaCatalog> {
    TinaActionPerformer fPerformer;

    private CreateCatalogAction(TinaDocumentElement parent) {
      super(MsaCatalog.class, parent, "New Msa Catalog", null, "Create New Msa Catalog");
    }

    @Override
    public MsaCatalog performCreation(TinaActionPerformer manager) {
      fPerformer = manager;
      MsaCatalog catalog = super.performCreation(manager);
      fPerformer = null;
      return catalog;
    }

    @Override
    public MsaCatalog makeInstance() {
      // The dialog parent is passed as null.
      return fPerformImportAction.doImport(null, fPerformer);
    }
  }


}
