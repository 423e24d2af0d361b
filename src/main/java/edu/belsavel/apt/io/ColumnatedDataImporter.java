/*
 * Lets a user pick a columnated data file and its format, reads it into a table, and exposes one
 * typed column object per table column so subclasses can pull typed values row by row. Setting the
 * file URL or the format feeds the derived reader property, whose calculator opens the stream and
 * attaches an error diagnostic on failure. The column-management constraint rebuilds the column
 * list from that reader, reusing cached column objects for the same file and reader. Further
 * constraints keep each column's allowed types in step with the legal type set and run each type's
 * column validation. Subclasses supply the import action, and they can also override how columns
 * are built.
 */
package edu.belsavel.apt.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiUrlField;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.datastructures.ListIterable;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

public abstract class ColumnatedDataImporter<T> extends AbstractTinaDocumentElement implements TinaDialog.TinaDialogCloseListener {

    public static final String FILE_NAME = "File to Import";
    public static final String FILE_TYPE = "File Format";

    /**
     * Required URL field for the source file; setting it, whether from a string, URL or File,
     * changes the input of the derived reader.
     */
    protected final CosiUrlField fFileName =  new CosiUrlField(this, FILE_NAME, true);
    protected final CosiConstrainedSelection<ColumnatedDataImportFormat> fImportFormat =
            CosiConstrainedSelection.<ColumnatedDataImportFormat>builder(this, FILE_TYPE, true).setLegalValues(ColumnatedDataImportFormat.values()).build();

    /**
     * Derived reader recomputed by MsaCsvReaderCalculator; it is null whenever no file or no
     * format is set, or when reading threw.
     */
    private final CosiDerivedProperty<TableReader> fReader = CosiDerivedProperty.createProperty("MSA Source Reader", null,
            new MsaCsvReaderCalculator());

    /**
     * Column types a column may be assigned; it holds an immutable copy, so later changes to the
     * caller's collection do not leak in.
     */
    private final CosiObject<Collection<ColumnDataType<?>>> fAllowedColumnTypes = new CosiObject<>();

    private final DataColumnManagementConstraint fColumnsConstraint = new DataColumnManagementConstraint(this);

    /**
     * Shared empty list meaning no usable table; it is published whenever the reader is missing or
     * badly formatted.
     */
    private static final List<DataColumn> NO_COLUMNS = Collections.emptyList();

    /**
     * HTML fragments shown as syntax examples and notes for each format; the non-breaking-space
     * runs only line the example dots up in a label.
     */
    private static final String NOTES_START = "<html>Notes:<br><ul>";
    private static final String NOTES_END = "</ul></html>";
    private static final String CHAR_SEPARATED_VALUE_ITEMS =
            "<li>Lines starting with \"#\" are comments.</li>"
                    + "<li>A comment with column headings should be provided to aid in column "
                    + "identification.<br>If not provided, you will need to manually identify "
                    + "all columns.</li>"
                    + "<li>Headings must be unique (but are not case sensitive).</li>";

    private static final String SPACES = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    private static final String CSV_SYNTAX_EXAMPLE =
            "<html># Heading 1, &nbsp;Heading 2, ..., &nbsp;Heading N<br>" +
                    "&nbsp;cell value, cell value, ..., cell value<br>" +
                    SPACES + "...," + SPACES
                    + "...,&nbsp;...," + SPACES + "...<br>" +
                    "&nbsp;last cells, last cells, ..., last cells</html>";
    private static final String CSV_NOTES = NOTES_START + CHAR_SEPARATED_VALUE_ITEMS + NOTES_END;

    private static final String VOT_SYNTAX_HELP = "<html>VOTables are XML format files that contain<br>"
            + "astronomical data. The Aladin tool can export<br>"
            + "catalogs to VOTable. The format definition for<br>"
            + "VOTables can be found here:<br>"
            + "&nbsp;&nbsp;&nbsp; http://www.ivoa.net/Documents/VOTable/</html>";
    private static final String VOT_NOTES = "";

    private static final String TSV_SYNTAX_EXAMPLE =
            "<html># Heading 1 &lt;tab&gt;Heading &nbsp;2&lt;tab&gt;...."
            + "&lt;tab&gt;Heading N<br>" +
                    "&nbsp;cell value &lt;tab&gt;cell value&lt;tab&gt;...."
                    + "&lt;tab&gt;cell value<br>" +
                    SPACES + "...." + "&lt;tab&gt;" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "...."
                    + "&lt;tab&gt;...." + "&lt;tab&gt;" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "....<br>"
                    + "&nbsp;&nbsp;" + "last cells&lt;tab&gt;last cells&lt;tab&gt;...."
                    + "&lt;tab&gt;last cell<br></html>";
    private static final String TAB_NOTE = "<li>In the table above, &lt;tab&gt; "
            + "actually denotes the 'tab' character.</li>";
    private static final String TSV_NOTES = NOTES_START
            + CHAR_SEPARATED_VALUE_ITEMS + TAB_NOTE + NOTES_END;

    private static final String WHITE_SPACE_SYNTAX_EXAMPLE = "<html>#&nbsp;Heading_1&nbsp;&nbsp;Heading_2&nbsp;...&nbsp;&nbsp;Heading_N<br>"
            + "&nbsp;cell_value cell_value ... cell_value<br>"
            + SPACES + "..." + SPACES
            + "..." + "&nbsp;" + "..." + SPACES + "...<br>"
            + "&nbsp;last_cells last_cells ... &nbsp;last_cell</html>";
    private static final String WHITE_SPACE_NOTE =  "<li>Whitespace may only occur in a value if that value is quoted (ie: \"my value\").</li>";
    private static final String WHITE_SPACE_NOTES = NOTES_START + WHITE_SPACE_NOTE + CHAR_SEPARATED_VALUE_ITEMS + NOTES_END;

    static {
        // Registers the form builder once per class load, so any importer instance can be shown in
        // a form.
        FormFactory.registerFormBuilder(ColumnatedDataImporter.class, new ColumnatedDataImporterFormBuilder<>());
    }

    public ColumnatedDataImporter() {
        this(Collections.emptyList());
    }

    /**
     * Legal types are stored before the constraints that read them are added, and initialization
     * is completed only after both fields and all constraints are in place.
     */
    public ColumnatedDataImporter(Collection<ColumnDataType<?>> allowedColumnTypes) {
        setLegalColumnTypes(allowedColumnTypes);
        setProperties(new TinaField[0]);
        addProperty(fFileName);
        addProperty(fImportFormat);
        // Maintains one validation constraint per legal column type.
        Propagator.addConstraint(new ValidationConstraintManager());
        Propagator.addConstraint(fColumnsConstraint);
        Cosi.completeInitialization(this, ColumnatedDataImporter.class);
    }

    protected void setLegalColumnTypes(Collection<ColumnDataType<?>> allowedColumnTypes) {
        fAllowedColumnTypes.set(ImmutableSet.copyOf(allowedColumnTypes));
    }

    /**
     * Returns a fresh immutable copy on each call, so callers may keep it but can't change the
     * stored set through it.
     */
    public Collection<ColumnDataType<?>> getLegalColumnTypes() {
        return ImmutableSet.copyOf(fAllowedColumnTypes.get());
    }

    /**
     * LinkedHashSet keeps the order of first appearance across columns and drops duplicates, so
     * two columns with the same type yield one entry; untyped columns are skipped.
     */
    public Iterable<ColumnDataType<?>> getSelectedColumnSpecifications() {
        Set<ColumnDataType<?>> result = Sets.newLinkedHashSet();
        for (DataColumn column : getColumns()) {
            if (column.getColumnType() != null) {
                result.add(column.getColumnType());
            }
        }
        return result;
    }

    public ColumnatedDataImportFormat getFileFormat() {
        return fImportFormat.get();
    }

    public void setFileFormat(ColumnatedDataImportFormat format) {
        fImportFormat.set(format);
    }

    public TableReader getReader() {
        return fReader.get();
    }

    /**
     * The reader itself is the table, a list of rows each being a list of cell strings; it is null
     * when no reader could be made.
     */
    public ListIterable<List<String>> getTable() {
        return fReader.get();
    }

    /**
     * Matches by identity (==), not equals, so only columns assigned this exact type object are
     * returned.
     */
    public List<DataColumn> getColumns(ColumnDataType<?> columnType) {
        List<DataColumn> columns = Lists.newArrayList();
        for (DataColumn reader : getColumns()) {
            if (reader.getColumnType() == columnType) {
                columns.add(reader);
            }
        }
        return columns;
    }

    /**
     * Takes the file part of the URL and keeps only its last path element; it needs a file to be
     * set, because the URL is dereferenced directly.
     */
    public String getFilenameAsString() {
        return new File(fFileName.get().getFile()).getName();
    }

    public String getFileToImportAsString() {
        return fFileName.getValueAsString();
    }

    public URL getFileToImport() {
        return fFileName.get();
    }

    // TODO: Add Associations Class so we can remove this
    public ColumnatedImporterAssociations<T, ?> getAssociations() {
        return null;
    }

    /**
     * True only when some current column is assigned this type.
     */
    public boolean columnInitialized(ColumnDataType<?> type) {
        return readerFor(type) != null;
    }

    public boolean isSpecified(ColumnDataType<?> type, List<String> row) {

        return readSingularValue(type, row) != null;

    }

    /**
     * Calls the setter only for a non-empty cell; parse errors from the type propagate as
     * IllegalArgumentException.
     */
    public <C> void ifSpecified(ColumnDataType<C> type, List<String> row, Consumer<C> setter) throws IllegalArgumentException {
        C result = readSingularValue(type, row);
        if (result != null) {
            setter.accept(result);
        }
    }

    /**
     * Returns null when no column carries the type or when the cell is null or empty; otherwise
     * the type parses the string, with the column passed in as context.
     */
    public <C> C readSingularValue(ColumnDataType<C> type, List<String> row)
            throws IllegalArgumentException {
        if (!columnInitialized(type)) {
            return null;
        }
        DataColumn column = readerFor(type);

        String value = column.readFromImport(row);

        if (value != null && !value.isEmpty()) {
            return type.parse(column, value);
        } else {
            return null;
        }
    }

    /**
     * At most one column may carry a given type; this is only checked when assertions are enabled,
     * and the first match wins otherwise.
     */
    public DataColumn readerFor(ColumnDataType<?> type) {
        List<DataColumn> columns = getColumns(type);
        assert columns.size() < 2;
        return columns.isEmpty() ? null : columns.get(0);
    }

    /**
     * Chooses a format only when exactly one format matches the upper-cased name, else sets null;
     * for example "stars.tsv" matches only TSV, but "stars.txt" matches both CSV and
     * WHITESPACE_SEPARATED, so the format is cleared.
     */
    public void detectFileFormat() {
        String fileName = getFileToImportAsString();
        ColumnatedDataImportFormat fileType = null;
        if (fileName != null) {
            String toUppercase = fileName.toUpperCase();
            List<ColumnatedDataImportFormat> matches = Lists.<ColumnatedDataImportFormat>newArrayList();
            for (ColumnatedDataImportFormat format : ColumnatedDataImportFormat.values()) {
                if (format.matches(toUppercase)) {
                    matches.add(format);
                }
            }
            if (matches.size() == 1) {
                fileType = matches.get(0);
            }
        }
        fImportFormat.set(fileType);
    }

    public void setFileToImport(String fileName) {
        fFileName.setValueFromString(fileName);
    }

    public void setFileToImport(URL url) {
        fFileName.set(url);
    }

    public void setFileToImport(File file) {
        fFileName.set(file);
    }

    @Override
    public void afterClose() {
        fFileName.set((URL) null);
        fImportFormat.set(null);
    }

    /**
     * Current columns as last published by the column-management constraint; the list is empty
     * until a readable table exists.
     */
    public List<DataColumn> getColumns() {
        return fColumnsConstraint.getCurrentColumns();
    }

    /**
     * An exact-case match is returned at once; otherwise a single case-insensitive match is
     * accepted. With columns "RA" and "ra", header "Ra" finds two candidates and returns null,
     * while header "ra" returns the second column.
     */
    public DataColumn getColumnReader(String header) {
        if (getReader() == null) {
            throw new IllegalStateException("Can't get a column when there is no Reader. Is the type set?");
        }
        // Prefer perfect case matches, but then we will tolerate case issues
        List<DataColumn> candidates = Lists.newArrayList();
        for (DataColumn column : getColumns()) {
            if (column.getColumnName().equalsIgnoreCase(header)) {
                candidates.add(column);
                if (column.getColumnName().equals(header)) {
                    return column;
                }
            }
        }
        if (candidates.size() == 1) {
            return candidates.get(0);
        }
        return null;
    }

    /**
     * Keys are column headings and values are type strings; an unknown heading is logged as a
     * warning and skipped, and the column's own setter interprets the type string.
     */
    public void mapColumnsToSourceFields(Map<String, String> sourceFieldsForColumnName) {
        for (Map.Entry<String, String> columnTitleAndFieldName : sourceFieldsForColumnName.entrySet()) {
            DataColumn column = getColumnReader(columnTitleAndFieldName.getKey());
            if (column == null) {
                MessageLogger.getInstance().writeWarning(ColumnatedDataImporter.class.getSimpleName(),
                        "No column in csv with title \""+columnTitleAndFieldName.getKey()+"\".");
                continue;
            } else {
                column.setColumnTypeFromString(columnTitleAndFieldName.getValue());
                // The debug line is only written when the type string resolved to a type.
                if (column.getColumnType() != null) {
                    MessageLogger.getInstance().writeDebug(
                            ColumnatedDataImporter.class.getSimpleName(),
                            "Mapping csv column \"" + columnTitleAndFieldName.getKey()
                                    + "\" to " + column.getColumnType());
                }
            }
        }
    }

    public abstract ColumnatedDataImportAction<T> getImportAction();

    /**
     * Each format supplies its reader and a file-name test used by detectFileFormat; its display
     * label is what toString returns.
     */
    public enum ColumnatedDataImportFormat {
        CSV ("CSV - Comma Separated Values", CSV_SYNTAX_EXAMPLE, CSV_NOTES) {
            @Override
            public TableReader createReader() {
                return new CsvTableReader();
            }

            @Override
            public boolean matches(String toUppercase) {
                // Also accepts names ending in TXT, which WHITESPACE_SEPARATED claims too.
                return super.matches(toUppercase) || toUppercase.endsWith("TXT");
            }
        },
        VOT ("VOT - Virtual Observatory Table", VOT_SYNTAX_HELP, VOT_NOTES) {
            @Override
            public TableReader createReader() {
                return new VoTableReader();
            }

            @Override
            public boolean matches(String toUppercase) {
                // VOTables are XML, so an XML ending is accepted as well as VOT.
                return super.matches(toUppercase) || toUppercase.endsWith("XML");
            }
        },
        TSV ("TSV - Tab Separated Values", TSV_SYNTAX_EXAMPLE, TSV_NOTES) {
            @Override
            public TableReader createReader() {
                return new CsvTableReader('\t');
            }
        },
        WHITESPACE_SEPARATED ("Whitespace Separated", WHITE_SPACE_SYNTAX_EXAMPLE, WHITE_SPACE_NOTES) {
            @Override
            public TableReader createReader() {
                return new WhiteSpaceSeparatedReader();
            }
            @Override
            public boolean matches(String toUppercase) {
                // The argument is upper case, so it is lowered before testing the lower-case
                // "txt"; the base name test is not used here, so only TXT endings match.
                return toUppercase.toLowerCase().endsWith("txt");

            }

        };

        public final String fName;

        private final String fHtmlSyntaxExample;
        private final String fHtmlNotes;

        ColumnatedDataImportFormat(String name, String syntaxExample, String notes) {
            fName = name;
            fHtmlSyntaxExample = syntaxExample;
            fHtmlNotes = notes;
        }

        public abstract TableReader createReader();

        @Override
        public String toString() {
            return fName;
        }

        /**
         * Input must already be upper case (checked only under assertions); a name matches when it
         * ends with the constant's name, e.g. "DATA.CSV" for CSV.
         */
        public boolean matches(String toUppercase) {
            assert Objects.equals(toUppercase, toUppercase.toUpperCase());
            return toUppercase.endsWith(this.name());
        }

        public String getHtmlSyntaxExample() {
            return fHtmlSyntaxExample;
        }

        public String getHtmlNotes() {
            return fHtmlNotes;
        }
    }

    /**
     * Reconciles the set of validation constraints with the current legal types each time it runs.
     */
    private class ValidationConstraintManager extends Constraint {

        // TODO use a combined cache (see CosiProposalManager) -- but to do that, we need a way of making sure
        // there will be one of these constraints per MSA object.
        Map<ColumnDataType<?>, ValidationConstraint> fActiveConstraints = Maps.newHashMap();

        ValidationConstraintManager () {
            super(ColumnatedDataImporter.this, "Manage Validation Constriants on " + ColumnatedDataImporter.this);
        }

        @Override
        public void run() {
            // Adds a constraint for each newly legal type that has none yet, so repeated runs
            // never register duplicates.
            for (ColumnDataType<?> allowed : getLegalColumnTypes()) {
                if (fActiveConstraints.get(allowed) == null) {
                    ValidationConstraint validationConstraint = new ValidationConstraint(allowed);
                    fActiveConstraints.put(allowed, validationConstraint);
                    Propagator.addConstraint(validationConstraint);
                }
            }
            // Removing through the iterator avoids ConcurrentModificationException while dropping
            // types that are no longer legal; the dropped constraint is detached rather than
            // deleted.
            for (Iterator<ColumnDataType<?>> constraintIterator = fActiveConstraints.keySet().iterator(); constraintIterator.hasNext();) {
                ColumnDataType<?> columnDataType = constraintIterator.next();
                if (!getLegalColumnTypes().contains(columnDataType)) {
                    fActiveConstraints.get(columnDataType).detach();
                    constraintIterator.remove();
                }
            }
        }
    }

    /**
     * Runs one column type's validation over this importer's columns until it is detached.
     */
    private class ValidationConstraint extends Constraint {
        private final ColumnDataType<?> fColumnType;
        /**
         * Once set, the flag makes run a no-op; nothing in this class sets it back to false.
         */
        private final CosiBoolean fDetached = CosiBoolean.make(false);

        public ValidationConstraint(ColumnDataType<?> columnType) {
            super(ColumnatedDataImporter.this, "Validate Column Selections for " + columnType);
            fColumnType = columnType;
        }

        public void detach() {
            fDetached.set(true);
        }

        @Override
        public void run() {
            if (!fDetached.get()) {
                fColumnType.validateColumns(ColumnatedDataImporter.this);
            }
        }
    }

    /**
     * Offers null first as the "no type" choice, followed by the legal types, and gives every
     * column the same unmodifiable list.
     */
    @CosiConstraint
    private void updateLegalValues() {
        Collection<ColumnDataType<?>> legal = getLegalColumnTypes();
        List<ColumnDataType<?>> realOptions = Lists.newArrayList();
        realOptions.add(null);
        realOptions.addAll(legal);
        List<ColumnDataType<?>> immutableOptions = Collections.unmodifiableList(realOptions);
        for (DataColumn column : getColumns()) {
            column.setLegalColumnTypes(immutableOptions);
            // Only columns with no type recorded get an auto-detected type, so a type the user
            // already chose is kept.
            if (column.getColumnTypeAsSerializationString().isEmpty()) {
                column.setColumnType(column.detectInitialColumnValue(immutableOptions));
            }
        }
    }

    /**
     * Rebuilds the importer's DataColumn children from the current reader and publishes them
     * through fCurrentColumns.
     */
    private class DataColumnManagementConstraint extends Constraint {

        /**
         * Column lists keyed by file name and reader, so returning to the same pair reuses the
         * same column objects and the types set on them.
         */
        private final Map<ImportConfigKey, List<DataColumn>> fColumnsCache = Maps.newHashMap();
        private final CosiObject<List<DataColumn>> fCurrentColumns = new CosiObject<>(NO_COLUMNS);

        public DataColumnManagementConstraint(ColumnatedDataImporter<T> importer) {
            super(importer, "Manage columns on Fixed Target Importer");
        }

        public List<DataColumn> getCurrentColumns() {
            return fCurrentColumns.get();
        }

        @Override
        public void run() {
            TableReader reader = getReader();
            // Old column children are removed first, so columns from a previous file never stay
            // attached.
            remove(getChildren(DataColumn.class));
            // A missing or badly formatted reader publishes no columns and leaves the cache
            // untouched.
            if (reader == null || !reader.tableIsAcceptablyFormatted()) {
                fCurrentColumns.set(NO_COLUMNS);
                return;
            }
            ImportConfigKey key = new ImportConfigKey(getFileToImportAsString(), reader);
            List<DataColumn> cachedValues = fColumnsCache.get(key);
            if (cachedValues == null) {
                cachedValues = instantiateColumns(reader);
                fColumnsCache.put(key, cachedValues);
            }
            add(cachedValues, true);
            fCurrentColumns.set(cachedValues);
        }

        /**
         * Creates one column per heading, numbered from 0 in heading order, each holding that
         * column's cells from every row.
         */
        public List<DataColumn> instantiateColumns(TableReader reader) {
            ImmutableList.Builder<DataColumn> columnsBuilder = ImmutableList.builder();
            if (reader == null || !reader.tableIsAcceptablyFormatted()) {
                return columnsBuilder.build();
            }
            int index = 0;

            for (String columnTitle : reader.getColumnIdentifiers()) {
                columnsBuilder.add(createDataColumn(columnTitle, getColumnData(reader, index), index));
                index++;
            }
            return columnsBuilder.build();
        }

        /**
         * Every row must have a cell at index i, because List.get throws IndexOutOfBoundsException
         * otherwise.
         */
        private List<String> getColumnData(Iterable<List<String>> reader, int i) {
            ImmutableList.Builder<String> builder = ImmutableList.builder();
            for (List<String> row : reader) {
                builder.add(row.get(i));
            }
            return builder.build();
        }

    }

    /**
     * Subclasses can override this to return their own column type.
     */
    protected DataColumn createDataColumn(String columnTitle, List<String> columnData, int columnNumber) {
        return new DataColumn(columnTitle, columnData, columnNumber);
    }

    /**
     * Cache key pairing the file name string with the reader; two keys are equal when both parts
     * are equal under Objects.equals, and a null name is allowed.
     */
    private static class ImportConfigKey {
        private final String fFileName;
        private final TableReader fReader;

        public ImportConfigKey(String fileName, TableReader reader) {
            fFileName = fileName;
            fReader = reader;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImportConfigKey) {
                ImportConfigKey that = (ImportConfigKey) obj;
                return Objects.equals(that.fFileName, this.fFileName) && Objects.equals(that.fReader, this.fReader);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(fFileName, fReader);
        }
    }

    /**
     * Creates a reader for the current format and fills it from the file stream, reporting
     * problems as an error diagnostic on the file field.
     */
    private final class MsaCsvReaderCalculator implements Calculator<TableReader> {

        private static final String UNREADIBLE_DIAGNOSTIC_KEY = "Couldn't read file";

        @Override
        public TableReader calculate() {
            if (fFileName.get() == null || getFileFormat() == null) {
                return null;
            }
            TableReader reader = getFileFormat().createReader();
            // Any earlier read error is cleared before this attempt, so a stale message doesn't
            // outlive a successful read.
            fFileName.removeDiagnostic(UNREADIBLE_DIAGNOSTIC_KEY);
            // try-with-resources closes the stream on both success and failure.
            try (InputStream contentStream = fFileName.openStream()) {
                reader.ingestStream(contentStream);
                // A badly formatted table is still returned, with its reason attached as an error;
                // the column constraint then sees it and shows no columns.
                if (!reader.tableIsAcceptablyFormatted()) {
                    DiagnosticManager.addDiagnostic(fFileName, UNREADIBLE_DIAGNOSTIC_KEY, ColumnatedDataImporter.this, Severity.ERROR, reader.getReasonTableFormatIsWrong(), null);
                }
                return reader;
            } catch (Exception e) {
                String explanation = "Tried to read " + fFileName.getValueAsString() + " and received the following exception:\n"
                        + ExceptionStack.getStackTrace(e);
                // An IOException's own message is shown briefly; for other exceptions a generic
                // question is shown, while the full stack trace goes into the detailed
                // explanation.
                String shortExplanation = e instanceof IOException ? e.getMessage() : "Error Reading the selected file. Does it exist?";
                DiagnosticManager.addDiagnostic(fFileName, UNREADIBLE_DIAGNOSTIC_KEY, ColumnatedDataImporter.this, Severity.ERROR, shortExplanation, explanation);
                return null;
            }
        }
    }

}
