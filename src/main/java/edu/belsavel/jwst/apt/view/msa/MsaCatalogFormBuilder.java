/*
 * Builds the Swing form for an MSA catalog, with two field rows, the pre-image sub-form and a
 * read-only table of the catalog's sources. getComponentForSourceSet builds the table's columns
 * from a fixed list of Cols entries. It then adds indexed columns, whose count and headers come
 * from the first source and from the catalog's number and label names. Each column object reads
 * one value from a source, and SourcesTabelModel pairs rows with sources and columns with those
 * objects. Selected rows are written into the MsaSourceContext that getSourceContext takes from
 * the nearest provider ancestor, where ContextTracker instances can read them.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.TableColumnAdjuster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public final class MsaCatalogFormBuilder extends JwstFormBuilder<MsaCatalog> {

    public MsaCatalogFormBuilder() {
        Cosi.completeInitialization(this, MsaCatalogFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // FormLayout-style spec with seven columns: a right-aligned label column of at least
        // 85dlu, two fill columns of at least 150dlu, and a last left-aligned column that takes
        // spare width, separated by 5dlu and 3dlu gaps.
        return "right:max(85dlu;pref), 5dlu,fill:max(150dlu;pref), 3dlu, fill:max(150dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Astrometric Accuracy (mas)", 1);
        appendFieldRow("Reference Position", 3);
        appendForm(((MsaCatalog) getFormModel()).getPreImageTde(), 5);

        // The catalog model is cast to MsaCandidateSet and TinaDocumentElement as well; if it is
        // not both, these casts throw ClassCastException.
        MsaCandidateSet set = (MsaCandidateSet) getFormModel();
        TinaDocumentElement view = (TinaDocumentElement) getFormModel();
        MsaSourceContext context = getSourceContext(view);
        append(MsaCatalogFormBuilder.getComponentForSourceSet(set, context), -1000);
        nextLine();
    }

    /**
     * Appends "label: value." followed by three spaces, and skips empty values; for example ("RA",
     * "10") adds "RA: 10.   ". The value must not be null, since isEmpty is called on it.
     */
    private static void addIfSpecified(StringBuilder upLink, String label, String value) {
        if (value.isEmpty()) {
            return;
        }
        upLink.append(label);
        upLink.append(": ");
        upLink.append(value);
        upLink.append(".   ");
    }

    /**
     * Returns the context of the first ancestor implementing MsaSourceContextProvider. Without one
     * it returns a new context that no provider holds, so selections written to it stay local to
     * the caller.
     */
    public static MsaSourceContext getSourceContext(TinaDocumentElement view) {
        MsaSourceContextProvider parent = view.getFirstAncestor(MsaSourceContextProvider.class);
        if (parent != null) {
            return parent.getSourceContext();
        }
        return new MsaSourceContext();
    }

    /**
     * Returns a red label for an empty set, otherwise a scroll pane around a sortable, read-only
     * table with one row per source.
     */
    public static Component getComponentForSourceSet(MsaCandidateSet set, MsaSourceContext iSourceContext) {
        int numberOfSources = set.getSources().size();

        Box verticalBox = Box.createVerticalBox();

        // This early return also guards the get(0) calls below, which would throw
        // IndexOutOfBoundsException on an empty source list.
        if (numberOfSources == 0) {
            JLabel emptySet = new JLabel("This source set contains no sources.");
            emptySet.setForeground(Color.RED);
            return emptySet;
        }

        verticalBox.add(new JLabel("Sources in this catalog are located at: "));

        // The order of this list, not the enum's declaration order, sets the table's column order,
        // so R50 and FWHM come before Size.
        List<SourceColumn> cols = new Vector<>();
        cols.add(Cols.ID);
        cols.add(Cols.RA);
        cols.add(Cols.DEC);
        cols.add(Cols.R50);
        cols.add(Cols.FWHM);
        cols.add(Cols.SIZE);
        cols.add(Cols.REDSHIFT);
        cols.add(Cols.REFERENCE);
        cols.add(Cols.STELLARITY);
        cols.add(Cols.WEIGHT);
        cols.add(Cols.AREA);
        cols.add(Cols.ELLIPTICITY);
        cols.add(Cols.THETA);

        // Indexed column counts and headers come from the first source only. Every other source
        // must have at least as many entries, or getValue throws for that cell. If the first
        // source has 3 start points, columns with indexes 0, 1 and 2 are added, and each reads
        // get(i) from every row's source.
        List<MsaWavelengthPoint> starts = set.getSources().get(0).getWavelengthStartPoints();
        for (int i = 0; i < starts.size(); i++) {
            cols.add(new WavelengthStartConverter(starts.get(i).getRange(), i));
        }

        List<MsaWavelengthPoint> ends = set.getSources().get(0).getWavelengthEndPoints();
        for (int i = 0; i < ends.size(); i++) {
            cols.add(new WavelengthEndConverter(ends.get(i).getRange(), i));
        }

        // Magnitude and magnitude-error columns are headed by the unit name of the first source's
        // entry at that index.
        List<MsaMagnitude> mags = set.getSources().get(0).getMagnitudes();
        for (int i = 0; i < mags.size(); i++) {
            cols.add(new MagConverter(mags.get(i).getUnits().getUnitName(), i));
        }

        List<MsaMagnitude> magsErrors = set.getSources().get(0).getMagnitudeErrors();
        for (int i = 0; i < magsErrors.size(); i++) {
            cols.add(new MagErrorConverter(magsErrors.get(i).getUnits().getUnitName(), i));
        }

        // Number and label columns are driven by the catalog's name lists rather than by a source,
        // so each source's getNumbers() and getLabels() lists must be indexable up to those sizes.
        List<String> numberNames = set.getCatalog().getNumberNames();
        for (int i = 0; i < numberNames.size(); i++) {
            cols.add(new NumbersConverter(numberNames.get(i), i));
        }

        List<String> labelNames = set.getCatalog().getLabelNames();
        for (int i = 0; i < labelNames.size(); i++) {
            cols.add(new LabelsConverter(labelNames.get(i), i));
        }

        // The override makes every cell read-only whatever the model reports.
        JTable lSourceTable = new JTable(new SourcesTabelModel(set.getSources(), cols)) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        lSourceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                // With no context, selections are not reported anywhere.
                if (iSourceContext == null) {
                    return;
                }
                ListSelectionModel model = (ListSelectionModel) event.getSource();
                // An empty selection is stored as an empty set, so the context does not keep the
                // old selection.
                if (model.isSelectionEmpty()) {
                    iSourceContext.setSelection(ImmutableSet.of());
                    return;
                }
                ImmutableSet.Builder<Source> builder = ImmutableSet.builder();
                // Scanning from min to max with isSelectedIndex collects non-contiguous selections
                // too; for example, selecting rows 1 and 4 visits 1 to 4 and keeps only those two.
                int minIndex = model.getMinSelectionIndex();
                int maxIndex = model.getMaxSelectionIndex();
                SourcesTabelModel sourcesTableModel = (SourcesTabelModel) lSourceTable.getModel();

                for (int i = minIndex; i <= maxIndex; i++) {
                    if (model.isSelectedIndex(i)) {
                        // The row sorter is enabled, so view row i can show a different source
                        // than model row i; for example, after sorting by RA, view row 0 may be
                        // model row 5. Without the conversion the wrong source would be selected.
                        builder.add(sourcesTableModel.getSource(lSourceTable.convertRowIndexToModel(i)));
                    }
                }
                iSourceContext.setSelection(builder.build());
            }
        });

        lSourceTable.setAutoCreateRowSorter(true);
        // Auto-resize is off so the widths computed by TableColumnAdjuster are kept, and wide
        // tables scroll horizontally instead of squeezing columns.
        lSourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        new TableColumnAdjuster(lSourceTable).adjustColumns();
        JScrollPane panel = new JScrollPane(lSourceTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
        );
        // Only the viewport's preferred size is set, at 500 by 300 pixels; the vertical scrollbar
        // is always shown.
        panel.getViewport().setPreferredSize(new Dimension(500, 300));

        return panel;
    }

    /**
     * Describes one table column: its header, the class JTable uses to pick a renderer and
     * comparator, and how to read a cell value from a source.
     */
    private static interface SourceColumn {

        public Object getValue(MsaSource source);

        public String getName();

        public Class<?> getColumnClass();
    }

    /**
     * Fixed columns, each reading a single source property through a lambda; each declared class
     * tells JTable how to render and sort that column.
     */
    private static enum Cols implements SourceColumn {
        ID("ID", (MsaSource source) -> source.getId(), Integer.class),
        RA("RA", (MsaSource source) -> source.getCoordinates().raToString(), String.class),
        DEC("DEC", (MsaSource source) -> source.getCoordinates().decToString(), String.class),
        SIZE("Size", (MsaSource source) -> source.getSize(), Double.class),
        R50("R50", (MsaSource source) -> source.getR50(), Double.class),
        FWHM("FWHM", (MsaSource source) -> source.getFWHM(), Double.class),
        REDSHIFT("Redshift", (MsaSource source) -> source.getRedshift(), Double.class),
        /**
         * Reference-star status is shown as the strings "Yes" and "No", so it sorts
         * alphabetically.
         */
        REFERENCE("Reference", (MsaSource source) -> source.isReferenceStar() ? "Yes" : "No", String.class),
        STELLARITY("Stellarity", (MsaSource source) -> source.getStellarity(), Double.class),
        WEIGHT("Weight", (MsaSource source) -> source.getWeight(), Long.class),
        AREA("Area", (MsaSource source) -> source.getArea(), Integer.class),
        ELLIPTICITY("Ellipticity", (MsaSource source) -> source.getEllipticity(), Integer.class),
        THETA("Theta", (MsaSource source) -> source.getTheta(), Integer.class);

        final Function<MsaSource, Object> fConverter;
        final String fName;
        final Class<?> fClass;

        private Cols(String name, Function<MsaSource, Object> converter, Class<?> klass) {
            fName = name;
            fConverter = converter;
            fClass = klass;
        }

        @Override
        public Object getValue(MsaSource source) {
            return fConverter.apply(source);

        }

        @Override
        public String getName() {
            return fName;
        }

        @Override
        public Class<?> getColumnClass() {
            return fClass;
        }
    }

    /**
     * Column for the magnitude at fIndex of each source, headed by the unit name passed in; fIndex
     * is protected so MagErrorConverter can read it.
     */
    private static class MagConverter implements SourceColumn {

        private String fMagnitude;
        protected int fIndex;

        public MagConverter(String mag, int index) {
            this.fMagnitude = mag;
            this.fIndex = index;
        }

        @Override
        public Object getValue(MsaSource source) {
            return source.getMagnitudes().get(fIndex).getMagnitude();
        }

        @Override
        public String getName() {
            return fMagnitude;
        }

        @Override
        public Class<?> getColumnClass() {
            return BigDecimal.class;
        }

    }

    /**
     * Column for the start-point value at fIndex, headed by the wavelength range string; fIndex is
     * protected for WavelengthEndConverter.
     */
    private static class WavelengthStartConverter implements SourceColumn {

        private final String fWavelength;
        protected int fIndex;

        public WavelengthStartConverter(String wavelength, int index) {
            this.fWavelength = wavelength;
            this.fIndex = index;
        }

        @Override
        public String getName() {
            return fWavelength;
        }

        @Override
        public Object getValue(MsaSource source) {
            return source.getWavelengthStartPoints().get(fIndex).getValue();
        }

        @Override
        public Class<?> getColumnClass() {
            return Double.class;
        }

    }

    /**
     * Reuses the header, index and Double column class, and reads the end-point list instead of
     * the start-point list.
     */
    private static class WavelengthEndConverter extends WavelengthStartConverter {

        public WavelengthEndConverter(String wavelength, int index) {
            super(wavelength, index);
        }

        @Override
        public Object getValue(MsaSource source) {
            return source.getWavelengthEndPoints().get(fIndex).getValue();
        }

    }

    /**
     * Column for the entry at fIndex in a source's numbers list, headed by the catalog's name for
     * that number.
     */
    private static class NumbersConverter implements SourceColumn {

        private String fNumberName;
        private int fIndex;

        public NumbersConverter(String numbername, int index) {
            this.fNumberName = numbername;
            this.fIndex = index;
        }

        @Override
        public Object getValue(MsaSource source) {
            return source.getNumbers().get(fIndex);
        }

        @Override
        public String getName() {
            return fNumberName;
        }

        @Override

        public Class<?> getColumnClass() {
            return Double.class;
        }

    }

    /**
     * Reuses the header and index of MagConverter, but reads the magnitude-error list and reports
     * Double instead of BigDecimal.
     */
    private static class MagErrorConverter extends MagConverter {

        public MagErrorConverter(String mag, int index) {
            super(mag, index);
        }

        @Override
        public Object getValue(MsaSource source) {
            return source.getMagnitudeErrors().get(fIndex).getMagnitude();
        }

        @Override
        public Class<?> getColumnClass() {
            return Double.class;
        }
    }

    /**
     * Column for the entry at fIndex in a source's labels list, headed by the catalog's label
     * name.
     */
    private static class LabelsConverter implements SourceColumn {

        private String fLabelName;
        private int fIndex;

        public LabelsConverter(String labelName, int index) {
            fLabelName = labelName;
            this.fIndex = index;
        }

        @Override
        public Object getValue(MsaSource source) {
            return source.getLabels().get(fIndex);
        }

        @Override
        public String getName() {
            return fLabelName;
        }

        @Override
        public Class<?> getColumnClass() {
            return String.class;
        }

    }

    /**
     * Keeps the given lists as references; cell (row, col) is
     * fCols.get(col).getValue(fSources.get(row)), so getValueAt(2, 0) gives the first column's
     * value for the third source. All indexes here are model indexes.
     */
    private static class SourcesTabelModel extends AbstractTableModel {

        private final List<MsaSource> fSources;
        private final List<SourceColumn> fCols;

        private SourcesTabelModel(List<MsaSource> sources, List<SourceColumn> cols) {
            fSources = sources;
            fCols = cols;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return fCols.get(columnIndex).getValue(fSources.get(rowIndex));
        }

        @Override
        public int getRowCount() {
            return fSources.size();
        }

        @Override
        public int getColumnCount() {
            return fCols.size();
        }

        @Override
        public String getColumnName(int column) {
            return fCols.get(column).getName();
        }

        /**
         * Expects a model index; callers working from a sorted view must convert the row first.
         */
        public Source getSource(int selectedIndex) {
            return fSources.get(selectedIndex);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return fCols.get(columnIndex).getColumnClass();
        }

    }

}
