/*
 * Builds the editing form for an MSA catalog: a name row, the pre-image sub-form, a read-only
 * sortable table of the catalog's sources, and a read-only text area that lists the flux column
 * settings. Each table column is a SourceColumn object that pairs a header name with a way to turn
 * a source into display text. The column list has five fixed Cols first, then one column per
 * magnitude, per number name and per label name. SourcesTabelModel asks each column to render each
 * source. When rows are selected, the matching sources are pushed into the plans' source context.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.util.TableColumnAdjuster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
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
        // Form-layout column spec: a right-aligned label column at least 50dlu wide, then two
        // left-aligned columns separated by 5dlu and 3dlu gaps. Only the last column grows with
        // extra width.
        return "right:max(50dlu;pref), 5dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    /**
     * Writes one "tag: value" line and skips values that are empty. The value must not be null,
     * because isEmpty is called on it directly.
     */
    private static void addIfSpecified(StringBuilder sb, String tag, String value) {
        // Empty strings are not specified:
        if (value.isEmpty()) return;
        // Otherwise, append the tag and value to the StringBuilder
        sb.append(tag).append(": ").append(value).append("\n");
    }

    @Override
    protected void appendEditors() {

        appendFieldRow("Name", -1000);
        appendForm(getFormModel().getPreImageTde(), -1000);

        // Add local sources
        append(getComponentForSourceSet(getFormModel(), getFormModel().getParent().getParent().getPlans().getSourceContext()), -1000);
        nextLine(1);

        append(createCatlogInfoComponent(), -1000);

        nextLine(1);

    }

    /**
     * Each non-empty setting adds one line. For example, if only the flux units are set to "Jy",
     * the text is "Flux Units: Jy". The trim drops the trailing newline, and the area is blank
     * when no setting is given. The area wraps at word boundaries and cannot be edited.
     */
    private JTextArea createCatlogInfoComponent() {
        StringBuilder sb = new StringBuilder();
        addIfSpecified(sb, "Column for Flux", getFormModel().getFluxType());
        addIfSpecified(sb, "Column for Flux Uncertainty", getFormModel().getFluxUncertaintyType());
        addIfSpecified(sb, "Flux Units", getFormModel().getFluxUnits());
        JTextArea ta = new JTextArea();
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setEditable(false);
        ta.setText(sb.toString().trim());
        return ta;
    }


    /**
     * For an empty set, a red warning label is returned instead of a table. Otherwise a scroll
     * pane is returned that wraps a read-only, sortable table whose columns are built from the
     * catalog's metadata.
     */
    public static Component getComponentForSourceSet(MsaCandidateSet catalog, MsaSourceContext iSourceContext) {
        int cnt = catalog.getSources().size();
        Box box = Box.createVerticalBox();
        if (cnt == 0) {
            JLabel jLabel = new JLabel("This is sourceset contains no sources.");
            jLabel.setForeground(Color.RED);
            return jLabel;
        } else {
            box.add(new JLabel("Sources in this catalog are located at: "));
        }
        List<SourceColumn> cols = new Vector<>();
        cols.add(Cols.ID);
        cols.add(Cols.RA);
        cols.add(Cols.DEC);
        cols.add(Cols.SIZE);
        cols.add(Cols.REDSHIFT);
        // Because of the early return above, get(0) always has a source here. The magnitude
        // columns follow the first source's list, and column i reads magnitude i from every row.
        // Each source is therefore expected to have at least as many magnitudes as the first one.
        final List<MsaMagnitude> magnitudes = catalog.getSources().get(0).getMagnitudes();
        for (int i = 0; i < magnitudes.size(); i++) {
            cols.add(new MagConverter(magnitudes.get(i).getUnits().getUnitName(), i));
        }
        // Number and label columns are named by the catalog, not by a source. Column i shows entry
        // i of each source's numbers or labels list.
        final List<String> numberNames = catalog.getCatalog().getNumberNames();
        for (int i = 0; i < numberNames.size(); i++) {
            cols.add(new NumbersConverter(numberNames.get(i), i));
        }
        final List<String> labelNames = catalog.getCatalog().getLabelNames();
        for (int i = 0; i < labelNames.size(); i++) {
            cols.add(new LabelsConverter(labelNames.get(i), i));
        }

        final JTable lSourceTable = new JTable(new SourcesTabelModel(catalog.getSources(), cols)) {

            @Override
            public boolean isCellEditable(int aRow, int aColumn) {
                return false;
            }
        };
        lSourceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent aEvent) {
                // When no context was given, selections only highlight rows and change nothing
                // else.
                if (iSourceContext == null) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel)aEvent.getSource();
                if (lsm.isSelectionEmpty()) {
                    // An empty selection is sent as an empty set, so the context is cleared rather
                    // than keeping stale sources.
                    iSourceContext.setSelection(ImmutableSet.<PlannerSource>of());
                } else {
                    ImmutableSet.Builder<PlannerSource> builder = ImmutableSet.builder();
                    // The selection can be non-contiguous, so every index from min to max is
                    // tested. Each view row is mapped to a model row because the row sorter can
                    // reorder rows. For example, after sorting, view row 0 may be model row 5.
                    int minIndex = lsm.getMinSelectionIndex();
                    int maxIndex = lsm.getMaxSelectionIndex();
                    SourcesTabelModel model = (SourcesTabelModel)lSourceTable.getModel();
                    for (int i = minIndex; i <= maxIndex; i++) {
                        if (lsm.isSelectedIndex(i)) {
                            builder.add(model.getSource(lSourceTable.convertRowIndexToModel(i)));
                        }
                    }
                    iSourceContext.setSelection(builder.build());
                }
            }
        });

        // Every cell value is a String, so the auto-created sorter orders each column by its text.
        lSourceTable.setAutoCreateRowSorter(true);

        // Auto-resize is off so the widths set by the column adjuster are kept, and a horizontal
        // scrollbar appears when the columns exceed the 500-pixel-wide viewport.
        lSourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnAdjuster tca = new TableColumnAdjuster(lSourceTable);
        tca.adjustColumns();
        JScrollPane js = new JScrollPane(lSourceTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        js.getViewport().setPreferredSize(new Dimension(500, 300));
       	return js;
    }

    /**
     * Adapts the source list to a table: one row per source, one column per SourceColumn. Cell
     * values are display strings.
     */
    private static class SourcesTabelModel extends AbstractTableModel {

        private final List<MsaSource> fSources;

        private final List<SourceColumn> fCols;

        private SourcesTabelModel(List<MsaSource> aSources, List<SourceColumn> aCols) {
            fSources = aSources;
            fCols = aCols;
        }

        @Override
        public Object getValueAt(int aRowIndex, int aColumnIndex) {
            // The cell text comes from the column object rendering the source of that row.
            return fCols.get(aColumnIndex).toString(fSources.get(aRowIndex));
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
         * Takes a model index, not a view index. The selection listener converts indexes before
         * calling it.
         */
        public PlannerSource getSource(int aI) {
            return fSources.get(aI);
        }

    }

    /**
     * Column showing one label per source, picked by its position in the source's label list.
     */
    private static class LabelsConverter implements SourceColumn {

        private String fLabelName;

        private int fIndex;

        public LabelsConverter(String aLabelName, int aIdx) {
            fLabelName = aLabelName;
            fIndex = aIdx;
        }

        @Override
        public String toString(MsaSource aSource) {
            return aSource.getLabels().get(fIndex);
        }

        @Override
        public String getName() {
            return fLabelName;
        }

    }

    /**
     * Column showing one numeric value per source as text, picked by position in the source's
     * numbers list.
     */
    private static class NumbersConverter implements SourceColumn {

        private String fNumberName;

        private int fIndex;

        public NumbersConverter(String aNumberName, int aIdx) {
            fNumberName = aNumberName;
            fIndex = aIdx;
        }

        @Override
        public String toString(MsaSource aSource) {
            return aSource.getNumbers().get(fIndex).toString();
        }

        @Override
        public String getName() {
            return fNumberName;
        }
    }

    /**
     * Column showing magnitude i of each source. Its header is the unit name of the first source's
     * magnitude at that index.
     */
    private static class MagConverter implements SourceColumn {

        private String fMagnitude;

        private int fIndex;

        public MagConverter(String aMagnitude, int aIdx) {
            fMagnitude = aMagnitude;
            fIndex = aIdx;
        }

        @Override
        public String toString(MsaSource aSource) {
            return aSource.getMagnitudes().get(fIndex).getMagnitude().toString();
        }

        @Override
        public String getName() {
            return fMagnitude;
        }
    }

    /**
     * A column is a header name plus the per-source text conversion it inherits from ToString.
     */
    private static interface SourceColumn extends ToString {
        public String getName();
    }

    private interface ToString {
        /**
         * Shared formatter for the fixed numeric columns. It keeps at most two decimals and drops
         * trailing zeros, so 0.123 shows as "0.12" and 2.0 as "2".
         */
        public static final DecimalFormat FORMATTER = new DecimalFormat("#.##");
        public String toString(MsaSource aSource);
    }

    /**
     * The five columns that always lead the table, each holding its header text and its own
     * converter.
     */
    private enum Cols implements SourceColumn {
        ID("ID", new ToString() {
            @Override
            public String toString(MsaSource aSource) {
                return aSource.getID().toString();
            }
        }),
        RA("RA", new ToString() {
            @Override
            public String toString(MsaSource aSource) {
                return aSource.getCoordinates().raToString();
            }
        }),
        DEC("DEC", new ToString() {
            @Override
            public String toString(MsaSource aSource) {
                return aSource.getCoordinates().decToString();
            }
        }),
        SIZE("Size", new ToString() {
            @Override
            public String toString(MsaSource aSource) {
                return FORMATTER.format(aSource.getSize());
            }
        }),
        REDSHIFT("Redshift", new ToString() {
            @Override
            public String toString(MsaSource aSource) {
                return FORMATTER.format(aSource.getRedshift());
            }
        });

        final ToString fConverter;
        final String fName;

        Cols(String aName, ToString aConverter) {
            fName = aName;
            fConverter = aConverter;
        }

        /**
         * Forwards to the converter given for this constant, so each constant renders a different
         * source property.
         */
        @Override
        public String toString(MsaSource aSource) {
            return fConverter.toString(aSource);
        }

        @Override
        public String getName() {
            return fName;
        }
    }
}
