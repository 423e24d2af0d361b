/*
 * Builds a Swing form that lists the targets of the exposures selected in the pointings display,
 * as a sortable table, a count label, a send button and a coverage bar chart. The operation and
 * source selectors feed calculateSelectedSources and getRequestedTargetsForExposure.
 * updateTargetSetTable uses their result to build a fresh TargetsTableModel, which precomputes "x"
 * marks and per-target coverage, and stores it in fTargetsTableModel, where updateHistogram reads
 * it. Selecting table rows writes the context's selected targets, and selectSourcesFromContext
 * copies the context's selection back into the table. fShownTargets keeps the last list shown, for
 * the send button.
 */
package edu.belsavel.mptui.view;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.mptui.model.TargetDisplay;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.TableColumnAdjuster;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public class TargetDisplayFormBuilder extends TinaFormBuilder<TargetDisplay> {

    // Table of targets
    // - Selectable rows (each row is a target)
    // - Columns:  Target id, weight, coverage, list of planned exposures (x or blank)
    // - Control:  Which targets to show
    // - "Info" field (number of targets shown)
    // Bar chart of target coverage

    //===============================================================================
    // Class constants

    public enum SourceType {

        /**
         * Each constant picks which part of an exposure's target set
         * getRequestedTargetsForExposure returns. PRIMARIES keeps the targets that are also config
         * drivers, FILLERS keeps config fillers, OBSERVED keeps the whole set, and CONTAMINANTS
         * keeps targets that are neither.
         */
        PRIMARIES("Primary targets"),
        FILLERS("Filler targets"),
        OBSERVED("All targets"),
        CONTAMINANTS("Contaminants");

        //-----------------------------------------------------------------------
        // Instance constants
        //-----------------------------------------------------------------------

        private final String fMessage;

        //-----------------------------------------------------------------------
        // Constructor

        private SourceType(String label) {
            fMessage = label;
        }

        //-----------------------------------------------------------------------
        // Object overrides

        public String toString() {
            // Returns the label text rather than the constant name.
            return fMessage;
        }

    }

    /**
     * These strings are both the selector's legal values and the keys compared with equals in
     * calculateSelectedSources. Any value other than UNION or INTERSECTION takes the difference
     * branch there.
     */
    static private final String UNION =
            "<html>Targets <i>in at least one</i> selected exposure</html>";
    static private final String INTERSECTION =
            "<html>Targets <i>in all</i> selected exposures</html>";
    static private final String DIFFERENCE =
            "<html>Targets <i>missing from one or more</i> selected exposures</html>";

    //===============================================================================
    // Instance variables

    private final CosiObject<TargetsTableModel> fTargetsTableModel = new CosiObject<>();

    private final JTable fTargetSetTable = new JTable() {
        // All cells are read-only.
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    private final JScrollPane fTargetsScrollPane;
    private final JLabel fTargetSetInformation;
    private final CosiTinaField<String> fTargetSetOperation;
    private final CosiTinaField<SourceType> fTargetSetSource;
    /**
     * Starts empty and is replaced by each updateTargetSetTable run; the send button reads
     * whatever it holds at click time.
     */
    private Collection<Source> fShownTargets;
    private final JButton fSendShownTargetsToAladin;
    private final ChartPanel fHistogramPanel;

    //===============================================================================
    // Constructor

    public TargetDisplayFormBuilder() {
        super();
        // With a row sorter, view row indexes differ from model indexes once the user sorts, so
        // both selection paths below convert between them.
        fTargetSetTable.setAutoCreateRowSorter(true);
        // Resizing is off so that many exposure columns scroll horizontally instead of being
        // squeezed; TableColumnAdjuster sets the widths after each model change.
        fTargetSetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fTargetSetTable.setEnabled(true);
        fTargetSetTable.setShowGrid(true);
        fTargetSetTable.setGridColor(Color.BLACK);

        // We must register a listener for the case when the user selects one of the targets.
        // When this happens, the FormModel.context.selectedTargets should be updated.
        // Accordingly, we register a listener for the tableSelection and when this occurs
        // we update FormModel.context.selectedTargets
        fTargetSetTable.getSelectionModel().addListSelectionListener(evt -> {
            // An emptied selection returns early below, so clearing the table leaves the context's
            // selected targets unchanged.
            ListSelectionModel selectionModel = (ListSelectionModel) evt.getSource();

            // Ignore extra messages.
            if ((evt.getValueIsAdjusting()) || (selectionModel.isSelectionEmpty()) ||
                    (getFormModel() == null) || (getFormModel().getContext() == null)) {
                return;
            }

            // get the selected Sources from the table model
            ImmutableSet.Builder<Source> selectedSources = ImmutableSet.builder();
            // Scanning from the min to the max index and testing each one handles discontiguous
            // selections.
            int iMin = selectionModel.getMinSelectionIndex();
            int iMax = selectionModel.getMaxSelectionIndex();
            // Only this table's share of the context selection is replaced. For example, if the
            // context holds {A, Z}, the table shows A and B, and the user selects B, then Z is
            // kept, A is dropped and the new set is {Z, B}. The set is written only when it
            // differs, so the events fired by selectSourcesFromContext adding intervals do not
            // rewrite an equal set.
            TargetsTableModel model = (TargetsTableModel) fTargetSetTable.getModel();
            for (int i = iMin; i <= iMax; i++) {
                if (selectionModel.isSelectedIndex(i)) {
                    // collect Source from table model pool
                    int rowIndex = fTargetSetTable.convertRowIndexToModel(i);
                    // A sorted view row such as 0 may be model row 5, so the converted index is
                    // what indexes the model's source list.
                    Source selectedSource = model.getTarget(rowIndex);
                    selectedSources.add(selectedSource);
                }
            }

            // gather the selected targets that were not selected by this table
            Set<Source> filteredTargets = getFormModel().getContext().getSelectedTargets().stream()
                    .filter(s -> !model.getSources().contains(s))
                    .collect(Collectors.toSet());

            // the new set of selected stars is the filtered selected stars with the new selected stars
            Sets.SetView<Source> union = Sets.union(filteredTargets, selectedSources.build());

            // Only set the selectedTargets if the set is actually different.
            if (!getFormModel().getContext().getSelectedTargets().equals(union))
                getFormModel().getContext().setSelectedTargets(union);

        });

        // The vertical scrollbar is always present, and the horizontal one appears when the
        // exposure columns overflow the 400 by 300 viewport.
        fTargetsScrollPane = new JScrollPane(fTargetSetTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fTargetsScrollPane.getViewport().setPreferredSize(new Dimension(400, 300));

        fTargetSetInformation = new JLabel();

        // Starts on UNION, so the first table shows targets in at least one selected exposure.
        fTargetSetOperation = CosiConstrainedSelection.builder(null, "Target Set Operation", true)
                .setLegalValues(ImmutableList.of(UNION, INTERSECTION, DIFFERENCE))
                .setInitialValue(UNION)
                .build();

        fTargetSetSource = CosiConstrainedSelection.builder(null, "Target Set Source", true)
                .setLegalValues(SourceType.values())
                .setInitialValue(SourceType.PRIMARIES)
                .build();

        fShownTargets = ImmutableList.of();
        fSendShownTargetsToAladin = new JButton(new AbstractAction("Send to Aladin") {
            public void actionPerformed(ActionEvent aEvent) {
                // Sends the list from the latest table update under the label "Shown targets".
                getFormModel().getContext().getActionProvider().viewSources("Shown targets", fShownTargets);
            }
        });

        // Starts with no chart; updateHistogram installs a new chart on each run.
        fHistogramPanel = new ChartPanel(null);
        fHistogramPanel.setPreferredSize(new Dimension(400, 200));

        // Called last, once every field the @CosiConstraint methods use has been assigned.
        Cosi.completeInitialization(this, TargetDisplayFormBuilder.class);
    }

    //===============================================================================
    // Form builder

    @Override
    protected String getColumnSpec() {
        // There are five columns: a label column, a gap, an editor column, a gap, and a final
        // column that grows.
        return "left:max(20dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        // The first row holds the operation label followed by the operation and source selectors.
        append(new JLabel(fTargetSetOperation.getName()));
        append(prepareFormCellEditor(fTargetSetOperation), 1);
        append(prepareFormCellEditor(fTargetSetSource), 1);
        nextLine();

        // The empty label fills the label column, so the count text and button line up under the
        // selectors.
        append(new JLabel());
        append(fTargetSetInformation, 1);
        append(fSendShownTargetsToAladin);
        nextLine();

        append(new JLabel("Targets:"));
        nextLine();
        // vertically large fields generally need to be manually appended
        append(fTargetsScrollPane, -1000);
        nextLine();

        append(new JLabel("Coverage:"));
        nextLine();
        append(fHistogramPanel, -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The form is rebuilt only once a form model exists.
        return (getFormModel() != null);
    }

    //===============================================================================
    // Constraint methods

    //-------------------------------------------------------------------------------
    // Histogram

    @CosiConstraint(priority = 40)
    private void updateHistogram() {

        // With no table model yet, this empty dataset produces an empty chart.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // count up how many targets have each possible number of coverage
        if (fTargetsTableModel.get() != null) {
            // the ith entry in this array contains the number of exposures for target 'i'
            Map<Integer, Integer> dataMap = new HashMap<>(); // key is number of exposures, value is number of targets
            // Starting max at 8 keeps bins 1 to 8 on the axis even when every coverage is lower.
            int max = 8; // Start out by a minimum of 8 visits, then adjust upwards as necessary.
            int[] coverageArray = fTargetsTableModel.get().getCoverage();
            for (Integer coverage : coverageArray) {
                // Counts how many targets share each coverage value.
                dataMap.put(coverage, (dataMap.get(coverage) == null ? 1 : dataMap.get(coverage) + 1));
                max = Math.max(max, coverage);
            }

            // Update all bins from one to the maximum number of visits.
            for (Integer index = 1; index <= max; ++index) {
                // Bins run from 1, so targets with coverage 0 are counted but never plotted. For
                // example, coverages [0,2,2,9] give max 9 and bars 2→2 and 9→1, with every other
                // bin at 0.
                dataset.addValue((dataMap.get(index) != null ? dataMap.get(index) : 0), "Coverage", index);
            }
        }

        // The chart has no title or legend, has tooltips enabled and URLs disabled.
        JFreeChart chart = ChartFactory.createBarChart(null,
                "Number of Exposures",
                "Number of Targets",
                dataset, PlotOrientation.VERTICAL, false, true, false);

        fHistogramPanel.setChart(chart);
    }

    @CosiConstraint(priority = 40)
    private void updateTargetSetTable() {

        if (getFormModel() == null) {
            return;
        }

        // The selected pointings display entries are unwrapped to their exposures, keeping
        // selection order; that order becomes the column order.
        List<PlannedExposure> selectedExposures = getFormModel().getPointingsDisplay().getSelectedExposures().stream()
                .map(b -> b.getExposure())
                .collect(Collectors.toList());

        List<Source> selectedSources = calculateSelectedSources(selectedExposures);
        // A null result counts as zero targets for the label.
        int selectedSourcesSize = (selectedSources == null) ? 0 : selectedSources.size();
        fTargetSetInformation.setText(selectedSourcesSize + " targets are shown.");
        Map<Source, Set<PlannedExposure>> elements = new HashMap<>();
        // rows ends up holding every selected exposure in order, and each one becomes a table
        // column.
        List<PlannedExposure> rows = new ArrayList<>();
        for (PlannedExposure exposure : selectedExposures) {

            for (Source selectedTarget : selectedSources) {
                if (!elements.containsKey(selectedTarget)) {
                    elements.put(selectedTarget, new LinkedHashSet<PlannedExposure>());
                }
                elements.get(selectedTarget).add(exposure);
            }
            rows.add(exposure);
        }

        // A new model is built on each run because the columns depend on the exposures. Setting it
        // makes the auto row sorter rebuild and clears the selection, so selectSourcesFromContext
        // is called right after to restore the selection.
        fTargetsTableModel.set(new TargetsTableModel(selectedSources, rows));
        fTargetSetTable.setModel(fTargetsTableModel.get());
        selectSourcesFromContext();
        new TableColumnAdjuster(fTargetSetTable).adjustColumns();

        fShownTargets = selectedSources;
        fSendShownTargetsToAladin.setEnabled(true);

    }

    private List<Source> calculateSelectedSources(List<PlannedExposure> selectedExposures) {

        // No selected exposures gives an empty mutable list, which leads to an empty table and a
        // count of 0.
        if (!selectedExposures.isEmpty()) {
            // Linked sets keep first-seen order, which becomes the table's row order. The
            // intersection is seeded from the full target set, but the loop also visits the first
            // exposure, so it is narrowed to requested targets. For example, with E1 {A,B} and E2
            // {B,C}: union [A,B,C], intersection [B], difference [A,C].
            Set<Source> union = new LinkedHashSet<>(getRequestedTargetsForExposure(selectedExposures.get(0)));
            Set<Source> intersection = new LinkedHashSet<>(selectedExposures.get(0).getTargetSet());

            for (PlannedExposure exposure : selectedExposures) {
                Set<? extends Source> targets = getRequestedTargetsForExposure(exposure);
                union.addAll(targets);
                intersection.retainAll(targets);
            }

            if (UNION.equals(fTargetSetOperation.get())) {
                return ImmutableList.copyOf(union);
            }

            if (INTERSECTION.equals(fTargetSetOperation.get())) {
                return ImmutableList.copyOf(intersection);
            }

            // Difference is union minus intersection, so it holds the targets missing from at
            // least one exposure.
            union.removeAll(intersection);
            return ImmutableList.copyOf(union);
        }

        return new ArrayList<>();
    }

    private Set<? extends Source> getRequestedTargetsForExposure(PlannedExposure exposure) {

        PlannedConfiguration config = exposure.getConfig();
        // An exposure without a config adds nothing to the union and empties the intersection.
        if (config == null) {
            return ImmutableSet.of();
        }

        switch (fTargetSetSource.get()) {
            case PRIMARIES:
                // Guava's Sets.intersection and Sets.difference return views over the exposure and
                // config sets.
                return Sets.intersection(exposure.getTargetSet(), config.getDrivers());

            case FILLERS:
                return Sets.intersection(exposure.getTargetSet(), config.getFillers());

            case OBSERVED:
                return exposure.getTargetSet();

            case CONTAMINANTS:
                return Sets.difference(exposure.getTargetSet(),
                        Sets.union(config.getDrivers(), config.getFillers()));

        }

        // This line is reached only by a SourceType constant that has no case above.
        return ImmutableSet.of();
    }

    /**
     * Select sources that match selectedTargets.  Sometimes this might select all sources
     * (if selectedTargets is all sources for example), sometimes it might only select one or
     * a few sources.  However, sometimes the selectedTargets could have other source ids in it
     * that are not for sources in this table. Those will be ignored.
     */
    @CosiConstraint(priority = 40)
    private void selectSourcesFromContext() {

        // Before the first update the table holds JTable's default model, which the instanceof
        // check excludes.
        if ((getFormModel() == null) || (getFormModel().getContext() == null) ||
                (getFormModel().getContext().getSelectedTargets() == null) ||
                !(fTargetSetTable.getModel() instanceof TargetsTableModel)) {
            return;
        }

        // Identify target ids from the current set of selected targets.
        List<Integer> selectedIds = getFormModel().getContext().getSelectedTargets().stream()
                .map(s -> s.getId())
                .collect(Collectors.toList());

        // Matching uses getId rather than equals. Each match's model index (its position in
        // fSources) is converted to a view row. Intervals are only added, never cleared.
        TargetsTableModel model = (TargetsTableModel) fTargetSetTable.getModel();
        model.getSources().stream()
                .filter(s -> selectedIds.contains(s.getId()))
                .map(s -> fTargetSetTable.convertRowIndexToView(model.fSources.indexOf(s)))
                .forEach(r -> fTargetSetTable.getSelectionModel().addSelectionInterval(r, r));
    }

    //===============================================================================
    // Inner classes

    private final class TargetsTableModel extends AbstractTableModel {

        /**
         * One entry per target, giving the table rows in order.
         */
        private List<Source> fSources;
        /**
         * One entry per exposure, giving table columns 3 and beyond.
         */
        private List<PlannedExposure> fExposures;
        /**
         * Indexed [exposure][target], so table cell (row r, column c ≥ 3) reads fValues[c-3][r].
         */
        private final Object[][] fValues;
        /**
         * For each target, the number of exposures whose requested set contains it; it is shown in
         * column 2 and plotted by updateHistogram.
         */
        private final int[] fCoverage;

        //-----------------------------------------------------------------------
        // Constructor

        private TargetsTableModel(List<Source> targets, List<PlannedExposure> exposures) {
            fSources = targets;
            fExposures = exposures;
            fValues = new Object[fExposures.size()][fSources.size()];
            fCoverage = new int[fSources.size()];
            // Values are computed once using the current source selection, so a change of source
            // needs a new model.
            setValues();
        }

        //-----------------------------------------------------------------------
        // Implementation

        private void setValues() {
            for (int target = 0; target < fSources.size(); target++) {
                int count = 0;
                for (int exposure = 0; exposure < fExposures.size(); exposure++) {
                    // For example, a target in the requested sets of E1 and E2 but not E3 gets
                    // "x", "x", "" and coverage 2.
                    boolean targetInExposure = getRequestedTargetsForExposure(fExposures.get(exposure))
                            .contains(fSources.get(target));
                    fValues[exposure][target] = targetInExposure ? "x" : "";
                    if (targetInExposure) {
                        count++;
                    }
                }

                fCoverage[target] = count;
            }
        }

        //-----------------------------------------------------------------------
        // Override methods

        @Override
        public Object getValueAt(int row, int column) {
            // Rows beyond the known sources show as empty.
            if (fSources.size() > row) {
                // Columns 0 to 2 are fixed per-target values; later columns map to the exposure at
                // column − 3.
                Source target = fSources.get(row);

                switch (column) {
                    case 0:
                        return target.getId();

                    case 1:
                        return target.getWeight();

                    case 2:
                        return fCoverage[row];

                    default:
                        return fValues[column - 3][row];
                }
            } else {
                return "";
            }
        }

        @Override
        public int getRowCount() {
            // The row count is the number of sources, read from fValues[0]. With no exposures that
            // array has no first row, so the count is 0.
            return ((fValues == null) || (fExposures.size() == 0)) ? 0 : fValues[0].length;
        }

        @Override
        public int getColumnCount() {
            // There are three fixed columns plus one per exposure.
            return (fValues == null) ? 0 : (3 + fValues.length);
        }

        @Override
        public String getColumnName(int column) {

            switch (column) {
                case 0:
                    return "Id";

                case 1:
                    return "Weight";

                case 2:
                    return "Exposures";

                default:
                    // Exposure names head the mark columns, in selection order.
                    return fExposures.get(column - 3).getName();
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // The first three columns are declared Integer for the sorter and renderer; the mark
            // columns hold "x" or "".
            return (columnIndex < 3) ? Integer.class : String.class;
        }

        //-----------------------------------------------------------------------
        // Helper methods

        public List<Source> getSources() {
            return fSources;
        }

        public Source getTarget(int row) {
            return fSources.get(row);
        }

        public int[] getCoverage() {
            return fCoverage;
        }
    }

}
