package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot.PureParallelSlotStatus;
import edu.belsavel.apt.utilities.Names;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.io.PureParallelSlotsIO.Status;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.PureParallelSlots;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.DefaultXYZDataset;

import static edu.belsavel.tina.TinaConstants.DISABLEDCOLOR;
import static edu.belsavel.tina.TinaConstants.HIGHLIGHTCOLOR;
import static edu.belsavel.tina.TinaConstants.INVALIDCOLOR;
import static java.lang.Math.sqrt;
import static javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;

public class PureParallelSlotsSelectionFormBuilder extends JwstFormBuilder<PureParallelSlots> {

    // Graphics
    private static final ImageIcon sShaverIcon = new ImageIcon(PureParallelSlotsSelectionFormBuilder.class.getResource("/resources/images/ShaverAnimated.gif"));
    private static final ImageIcon sUpIcon = new ImageIcon(PureParallelSlotsSelectionFormBuilder.class.getResource("/resources/images/UpIcon.gif"));
    private static final ImageIcon sDownIcon = new ImageIcon(PureParallelSlotsSelectionFormBuilder.class.getResource("/resources/images/DownIcon.gif"));
    private static final ImageIcon sRightIcon = new ImageIcon(PureParallelSlotsSelectionFormBuilder.class.getResource("/resources/images/RightIcon.gif"));

    public static final String SLOT_TABLE_HELP_TEXT =
            "<html><small><i>Option/Alt to select all of the slots in the prime dither. "
                    + "Command/Cntl to add to selection. Shift to select a range. Click column headers to sort.";

    // Tables
    private final JPanel fSlotTablePanel = new JPanel(new CardLayout());
    private final JTable fFilteredSlotTable = new JTable();
    private final JLabel fFilteredSlotCount = new JLabel("0 slots", SwingConstants.RIGHT);
    private final JTable fGroupSlotTable = new JTable();
    private final JScrollPane fGroupScrollPane = new JScrollPane(fGroupSlotTable);
    private final DefaultXYZDataset fDataset = new DefaultXYZDataset();

    // Tables and Lists
    private DocumentElementJTable fGroupTable = null;

    // Objects
    private final CosiObject<PureParallelSlotGroup> fSelectedGroup = new CosiObject<>();

    // Collections
    private final CosiList<PureParallelSlot> fGroupSlots = CosiList.arrayList();

    // Actions
    private final Action fClearFilters = new AbstractAction("Clear Filters") {
        @Override
        public void actionPerformed(ActionEvent e) {
            getFormModel().clearFilters();
        }
    };

    private final Action fAddAsNewGroup = new AbstractAction("Add As New Group", sDownIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            addAsNewGroup();
        }
    };
    private final Action fAddSlotsToGroup = new AbstractAction("Add Selected Slots To Group", sDownIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            addSlotsToGroup();
        }
    };
    private final Action fRemoveGroup = new AbstractAction("Remove Group", sUpIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            removeGroup();
        }
    };
    private final Action fRemoveSlotsFromGroup = new AbstractAction("Remove Selected Slots From Group", sUpIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            removeSlotsFromGroup();
        }
    };

    // Buttons
    private final JButton fClearFiltersButton = new JButton(fClearFilters);
    private final JButton fAddAsNewGroupButton = new JButton(fAddAsNewGroup);
    private final JButton fAddSlotsToGroupButton = new JButton(fAddSlotsToGroup);
    private final JButton fRemoveGroupButton = new JButton(fRemoveGroup);
    private final JButton fRemoveSlotsFromGroupButton = new JButton(fRemoveSlotsFromGroup);

    // Constructors

    public PureParallelSlotsSelectionFormBuilder() {
        // Build the slot panel with the tabbed pane
        JScrollPane slotScrollPane = new JScrollPane(fFilteredSlotTable);
        slotScrollPane.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);

        Box p = Box.createVerticalBox();
        p.add(slotScrollPane);

        Box p2 = Box.createHorizontalBox();
        p2.add(new JLabel(SLOT_TABLE_HELP_TEXT, SwingConstants.LEFT));
        p2.add(fFilteredSlotCount);
        p.add(p2);

        JFreeChart chart = ChartFactory.createBubbleChart(null, "RA", "Dec", fDataset, PlotOrientation.VERTICAL, true, false, false);
        ChartPanel chartPanel = new ChartPanel(chart);

        JTabbedPane slotTabbedPane = new JTabbedPane();
        slotTabbedPane.setPreferredSize(new Dimension(400, 240));
        slotTabbedPane.addTab("Table", p);
        slotTabbedPane.addTab("Graph", chartPanel);

        // Each card is keyed by a Status name, so cosiTableStatus can switch cards straight from
        // the model's load status.
        fSlotTablePanel.add(new JLabel("Loading Pure Parallel Slots...", sShaverIcon, SwingConstants.CENTER), Status.LOADING.name());
        fSlotTablePanel.add(slotTabbedPane, Status.LOADED.name());
        fSlotTablePanel.add(new JLabel("<html><center>No Assigned Pure Parallel Slots Found<br>Please contact your PC</center></html>",
                TinaConstants.WARNINGICON, SwingConstants.CENTER), Status.EMPTY.name());
        fSlotTablePanel.add(new JLabel("Failed Loading Pure Parallel Slots", TinaConstants.ERRORICON, SwingConstants.CENTER), Status.FAILED.name());

        // Group table settings
        fGroupScrollPane.setPreferredSize(new Dimension(300, 180));
        fGroupScrollPane.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);

        // Button settings
        fClearFiltersButton.setToolTipText("Remove all filters");
        fAddAsNewGroupButton.setToolTipText("Add the selected slot(s) from the table above as a new slot group");
        fAddSlotsToGroupButton.setToolTipText("Add the selected slot(s) from the table above to the selected group below");
        fRemoveGroupButton.setToolTipText("Remove the selected slot group");
        fRemoveSlotsFromGroupButton.setToolTipText("Remove the selected slots from their slot group");

        // This is the last thing the constructor does
        Cosi.completeInitialization(this, PureParallelSlotsSelectionFormBuilder.class);
    }

    // State Management methods

    /**
     * Create a new group containing the selected slots that are allowed to be added
     */
    private void addAsNewGroup() {
        PureParallelSlots ppSlots = getFormModel();

        // Collect the slots to be added
        List<PureParallelSlot> slots = getSelectedPureParallelSlots()
                .stream()
                .filter(this::isSlotChangeAllowed)
                .collect(Collectors.toList());

        // Generate a new unique group name
        String name = Names.ensureUniqueNumber("New Slot Group", ppSlots.getParallelSlotGroups().stream().map(PureParallelSlotGroup::getName).collect(Collectors.toSet()));

        // Create the new group, fill it, and add to the collection
        PureParallelSlotGroup group = new PureParallelSlotGroup(name);
        // The new group is filled before it is added to the model, so it arrives already
        // populated. It may be empty if every selected slot was filtered out.
        group.addPureParallelSlots(slots);
        ppSlots.addSlotGroup(group);
    }

    /**
     * Add the selected slots that are allowed to be added to the currently
     * selected pure parallel slot group
     */
    private void addSlotsToGroup() {
        // Collect the slots to be added
        List<PureParallelSlot> slots = getSelectedPureParallelSlots()
                .stream()
                .filter(this::isSlotChangeAllowed)
                .collect(Collectors.toList());

        // Check that an editable group is selected, and get it, then assign the collected slots to the group
        Optional.ofNullable(getSelectedPureParallelSlotGroup())
                .filter(AbstractTinaDocumentElement::isEditable)
                .ifPresent(group -> group.addPureParallelSlots(slots));
    }

    /**
     * Remove the selected group
     */
    private void removeGroup() {
        Optional.ofNullable(getSelectedPureParallelSlotGroup())
                .filter(AbstractTinaDocumentElement::isEditable)
                .ifPresent(group -> getFormModel().removeSlotGroup(group));
    }

    /**
     * Remove all selected slots in the group that are allowed to be removed
     */
    private void removeSlotsFromGroup() {
        // Collect all slots that should be removed
        List<PureParallelSlot> slots = getSlotGroupSelectedSlots();
        // Slots whose visit status forbids changes are dropped quietly rather than rejected. If
        // none are left, the group is still asked to remove an empty list.
        slots.removeIf(slot -> !isSlotChangeAllowed(slot));

        // Check that a group is selected, and get it, then remove the collected slots from the group
        Optional.ofNullable(getSelectedPureParallelSlotGroup())
                .ifPresent(group -> group.removePureParallelSlots(slots));
    }

    /**
     * Check whether the slot's current status allows it to be added or removed. See
     * {@link JwstChangeChecker} for more information
     *
     * @param slot
     *          The slot to check
     * @return
     *          {@code true} if the slot's status allows a change; {@code false}
     *          otherwise
     */
    private boolean isSlotChangeAllowed(PureParallelSlot slot) {
        return JwstChangeChecker.getChangeAllowance(slot.visit.status).isAllowed();
    }

    /**
     * Get all of the slots selected in the slot table
     */
    private List<PureParallelSlot> getSelectedPureParallelSlots() {
        List<PureParallelSlot> ppSlots = getFormModel().getMergedParallelSlots();
        // Selected rows are view indexes. Each one is mapped through the row sorter to a model
        // index, because the table model wraps the list returned by getMergedParallelSlots and
        // indexes it directly.
        return IntStream.of(fFilteredSlotTable.getSelectedRows())
                .map(fFilteredSlotTable::convertRowIndexToModel)
                .mapToObj(ppSlots::get)
                .collect(Collectors.toList());
    }

    /**
     * Get the currently selected slot group; may be {@code null}
     */
    private PureParallelSlotGroup getSelectedPureParallelSlotGroup() {
        // Get the selected slot group
        int row = fGroupTable.getSelectedRow();
        // No group selected. Callers treat null as "no group" through Optional or null checks.
        if (row == -1) return null;

        // The group table has its own sorter (setAutoCreateRowSorter), so the view row is
        // converted before indexing into the model's group list.
        return (PureParallelSlotGroup) getFormModel().getParallelSlotGroups().get(fGroupTable.convertRowIndexToModel(row));
    }

    /**
     * Get a listing of the selected slots in the selected group
     */
    private List<PureParallelSlot> getSlotGroupSelectedSlots() {
        // Get the selected slots in the selected group
        List<PureParallelSlot> slots = new ArrayList<>();
        for (int row : fGroupSlotTable.getSelectedRows()) {
            row = fGroupSlotTable.convertRowIndexToModel(row);
            slots.add(((ParallelSlotTableModel) fGroupSlotTable.getModel()).getSlotAt(row));
        }

        return slots;
    }

    /**
     * Auto-select all slots associated with the selected slots' dithers. I.e., if
     * there is a slot already selected that is a member of a dither, get all the
     * other members of the dither and select them too. This is an easy way of
     * selecting all of the prime slots in a given dither.
     */
    private void autoSelect(MouseEvent event) {
        ListSelectionModel slotSelectionModel = fFilteredSlotTable.getSelectionModel();
        List<PureParallelSlot> ppSlots = getFormModel().getMergedParallelSlots();

        // This runs on mousePressed, and the selection may already hold the rows to be expanded.
        // Each added interval triggers the selection listener and calls enableActions again.
        for (int row : fFilteredSlotTable.getSelectedRows()) {
            PureParallelSlot slot = ((ParallelSlotTableModel) fFilteredSlotTable.getModel())
                    .getSlotAt(fFilteredSlotTable.convertRowIndexToModel(row));

            // Only dither-mates from the same visit are considered. A mate that is not in the
            // merged list gives an index of -1 and is dropped before it reaches
            // convertRowIndexToView.
            slot.visit.slots.stream()
                    .filter(otherSlot -> shouldAutoSelect(slot, otherSlot, event))
                    .map(ppSlots::indexOf)
                    .filter(index -> index >= 0)
                    .map(fFilteredSlotTable::convertRowIndexToView)
                    .forEach(index -> slotSelectionModel.addSelectionInterval(index, index));
        }
    }

    /**
     * Check whether the given slot should be auto-selected because of the currently
     * selected slot. The criteria is whether the provided slot, other slot, and
     * mouse event meet the dictates of dither selection: The slots must belong to
     * the same dither, to start. As for the mouse event, the user must have the
     * alt key down.
     *
     * @param slot
     *          inspiration slot, i.e., a slot that the user selected manually
     * @param other
     *          candidate slot
     * @param mouseEvent
     *          mouse event dictating the desire to auto select
     * @return
     *          {@code true} if the dither-mates policy is met; {@code false}
     *          otherwise
     */
    private boolean shouldAutoSelect(PureParallelSlot slot, PureParallelSlot other, MouseEvent mouseEvent) {
        if (mouseEvent.isAltDown()) {
            // Slots count as dither-mates when their exposure_spec_order_number values are equal.
            // Without the Alt key, no slot is ever auto-selected.
            return slot.exposure_spec_order_number == other.exposure_spec_order_number;
        } else {
            return false;
        }
    }

    /**
     * Enable/disable all the actions based on what is selected
     */
    private void enableActions() {
        // Check if a group is selected, then determine whether the pps model has loaded and the slots allow changes
        PureParallelSlotGroup group = getSelectedPureParallelSlotGroup();
        // A null form model counts as not loaded, so every action stays disabled until a model is
        // attached and has loaded.
        boolean loaded = Optional.ofNullable(getFormModel()).map(PureParallelSlots::hasLoaded).orElse(false);
        // It is enough for one selected slot to allow a change; the actions later filter out the
        // slots that do not.
        boolean slotChangeAllowed = getSelectedPureParallelSlots().stream().anyMatch(this::isSlotChangeAllowed);
        boolean groupSlotChangeAllowed = getSlotGroupSelectedSlots().stream().anyMatch(this::isSlotChangeAllowed);

        // Update the button state
        fAddAsNewGroup.setEnabled(loaded && slotChangeAllowed);
        fAddSlotsToGroup.setEnabled(loaded && slotChangeAllowed && group != null);
        fRemoveGroup.setEnabled(loaded && group != null && group.isEditable());
        fRemoveSlotsFromGroup.setEnabled(loaded && groupSlotChangeAllowed);

        // Update the constraint object with the most likely selected group
        fSelectedGroup.set(group);
    }

    // User Interface methods

    @Override
    protected String getColumnSpec() {
        // The 24 column entries lay out label/editor pairs for the filter rows. Span counts passed
        // to append and appendFieldEditor depend on this layout.
        return "30dlu, 3dlu, 30dlu:grow, 3dlu, fill:10dlu, 3dlu, 30dlu:grow, 3dlu, right:30dlu, 3dlu, 30dlu:grow, 3dlu,"
                + "right:30dlu, 3dlu, 30dlu:grow, 3dlu, right:30dlu, 3dlu, 30dlu:grow, 3dlu, right:30dlu, 3dlu, 30dlu:grow, 10dlu";
    }

    @Override
    protected String getHeader() {
        return "<html><center>The upper table displays available pure parallel slots matching the criteria in the filters below.<p>Slot groups may be "
                + "created from any or all of those slots for use in this program.</center></html>";
    }

    @Override
    protected String getHeaderSeparatorText() {
        return "Available Pure Parallel Slots";
    }

    @Override
    protected void appendEditors() {
        // First filter row
        append(new JLabel(""), 3);
        append(new JLabel("Instruments"), 5);
        append(new JLabel("RA"), 3);
        append(new JLabel("Declination"), 3);
        append(new JLabel("Latitude"), 3);
        // -1000 spans the remaining columns of the row, as the same value does for the slot panel
        // and the group scroll pane below.
        append(new JLabel("Duration"), -1000);      // Span the rest of the row

        // Second filter row
        appendFieldLabel("Exclude:", 3);
        appendFieldEditor("First Instrument", 3);
        appendFieldLabel("Min:");
        appendFieldEditor("Minimum RA (deg)", 1);
        appendFieldLabel("Min:");
        appendFieldEditor("Minimum Dec (deg)", 1);
        appendFieldLabel("Min:");
        appendFieldEditor("Minimum Latitude (deg)", 1);
        appendFieldLabel("Min:");
        appendFieldEditor("Minimum Duration (secs)", 1);
        nextLine();

        // Third filter row
        appendFieldLabel("Exclude:", 3);
        appendFieldEditor("Second Instrument", 3);
        appendFieldLabel("Max:");
        appendFieldEditor("Maximum RA (deg)", 1);
        appendFieldLabel("Max:");
        appendFieldEditor("Maximum Dec (deg)", 1);
        appendFieldLabel("Max:");
        appendFieldEditor("Maximum Latitude (deg)", 1);
        appendFieldLabel("Max:");
        appendFieldEditor("Maximum Duration (secs)", 1);
        nextLine();

        // Add in the two tables
        configureTables();
        append(fSlotTablePanel, -1000, true);

        // Add the buttons
        append(fAddAsNewGroupButton, 3);
        append(new JLabel(""), 1);
        append(fAddSlotsToGroupButton, 3);
        append(new JLabel(""), 9);
        append(fClearFiltersButton, 3);

        // Set the buttons enable states
        fAddAsNewGroup.setEnabled(false);
        fRemoveGroup.setEnabled(false);

        // Add the group table
        nextLine();
        appendSeparatorSameColumnSpec("Pure Parallel Slot Groups");
        appendGroupTable();
        append(new JLabel(sRightIcon, SwingConstants.CENTER), 1);
        append(fGroupScrollPane, -1000);

        // Add the lower row of buttons
        nextLine();

        append(fRemoveGroupButton, 3);
        append(new JLabel(""), 1);
        append(fRemoveSlotsFromGroupButton, 7);

        // Set the buttons enable states
        fAddSlotsToGroup.setEnabled(false);
        fRemoveSlotsFromGroup.setEnabled(false);
    }

    /**
     * Configure the slot tables
     */
    private void configureTables() {
        // Setup the filter table
        configureTable(fFilteredSlotTable,
                new ParallelSlotTableModel(getFormModel().getMergedParallelSlots()),
                event -> enableActions());

        // Setup the group table
        configureTable(fGroupSlotTable,
                new ParallelSlotTableModel(fGroupSlots),
                event -> enableActions());

        // Setup auto-selection
        fFilteredSlotTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                PureParallelSlotsSelectionFormBuilder.this.autoSelect(event);
            }
        });
    }

    /**
     * convenience method for configuring a table and its listeners
     *
     * @param table
     *          JTable instance
     * @param model
     *          TableModel
     * @param listener
     *          ListSelectionListener to notify when the table row selection changes
     */
    private void configureTable(JTable table, TableModel model, ListSelectionListener listener) {
        table.setModel(model);
        // Every table gets a sorter, so any code indexing rows must convert between view and model
        // indexes.
        table.setRowSorter(new TableRowSorter<>(model));
        table.getSelectionModel().addListSelectionListener(listener);

        // One renderer is registered per column class used in ParallelSlotColumn (String, Float,
        // Integer), so every cell gets the status coloring.
        table.setDefaultRenderer(String.class, new SlotTableCellRenderer());
        table.setDefaultRenderer(Float.class, new SlotTableCellRenderer());
        table.setDefaultRenderer(Integer.class, new SlotTableCellRenderer());

        // Column 0 is the Slot ID column.
        table.getColumnModel().getColumn(0).setMinWidth(130);
    }

    /**
     * Modified version of standard {@code DocumentElement}-based table with
     * some controls removed
     */
    protected void appendGroupTable() {
        // model
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS}, new String[]{"Label"});
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel(), PureParallelSlotGroup.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        fGroupTable = new DocumentElementJTable(rowModel);
        DocumentElementTableControls controls = new DocumentElementTableControls(fGroupTable, FormFactory.getContext());

        // wire in listeners
        fGroupTable.getSelectionModel().addListSelectionListener(event -> enableActions());

        // configure
        fGroupTable.setAutoCreateRowSorter(true);
        controls.setTablePreferredSize(100, 180);

        // remap
        controls.setShowOrderingButtons(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);

        append(controls, 3);
    }

    // Event Handling methods

    @CosiConstraint
    private void cosiCountSlots() {
        if (getFormModel() != null) {
            fFilteredSlotCount.setText(String.format("<html><small><i>%d slots", getFormModel().getMergedParallelSlots().size()));
        }
    }

    @CosiConstraint
    private void cosiUpdateChartDataset() {
        if (getFormModel() != null) {
            Map<String, ? extends Collection<PureParallelSlot>> data = getFormModel().getFilteredParallelSlots();
            while (fDataset.getSeriesCount() > 0) {
                fDataset.removeSeries(fDataset.getSeriesKey(0));
            }

            for (String instrument : data.keySet()) {
                Collection<PureParallelSlot> slots = data.get(instrument);

                double[] x = new double[slots.size()];
                double[] y = new double[slots.size()];
                double[] z = new double[slots.size()];

                int i = 0;
                for (PureParallelSlot slot : slots) {
                    x[i] = slot.visit.getRa();
                    y[i] = slot.visit.getDec();
                    // Bubble size grows with the square root of duration, so long slots do not
                    // swamp the plot. For example, 1000 seconds gives sqrt(100) = 10 and 250
                    // seconds gives 5.
                    z[i++] = sqrt(slot.external_parallel_slot_duration / 10.0);
                }

                double[][] series = {x, y, z};
                fDataset.addSeries(instrument, series);
            }
        }
    }

    /**
     * Set the displayed table based on the loading status
     */
    @CosiConstraint
    private void cosiTableStatus() {
        if (getFormModel() != null) {
            ((CardLayout) fSlotTablePanel.getLayout()).show(fSlotTablePanel, getFormModel().getLoadStatus().name());
        }
    }

    /**
     * Update the group table when the selected group changes
     */
    @CosiConstraint
    private void cosiUpdateGroupSlotTable() {
        if (fSelectedGroup.get() != null) {
            // The shared fGroupSlots list is refilled in place rather than replaced, because the
            // group slot table model holds a reference to this same list.
            fGroupSlots.clearAndAddAll(fSelectedGroup.get().getPureParallelSlots());
        } else {
            fGroupSlots.clear();
        }
    }

    // Inner Classes

    /**
     * Columns for the slot table
     */
    private enum ParallelSlotColumn {
        ID("Slot ID", String.class),
        INSTRUMENT("Instrument", String.class),
        DITHER("Dither #", Integer.class),
        DITHER_OFFSET("Dither (arcsec)", String.class),
        RA("RA (deg)", Float.class),
        DEC("Declination (deg)", Float.class),
        GALACTIC_LAT("Galactic Latitude (deg)", Float.class),
        ECLIPTIC_LAT("Ecliptic Latitude (deg)", Float.class),
        /**
         * The enum order sets the column order; getValueAt switches on the same positions, so the
         * two must change together.
         */
        DURATION("Duration (sec)", Integer.class);

        final String Name;
        final Class<?> Class;

        ParallelSlotColumn(String name, Class<?> cls) {
            Name = name;
            Class = cls;
        }
    }

    private class SlotTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Render the pp slot table
            if (getFormModel() != null && getFormModel().hasLoaded()) {
                ParallelSlotTableModel model = (ParallelSlotTableModel) table.getModel();

                // The row index given to a renderer is a view index, so it is converted before
                // looking up the slot in the model.
                PureParallelSlot slot = model.getSlotAt(table.convertRowIndexToModel(row));
                // Unavailable slots are checked first, so they show the invalid color even when
                // their status would also block changes. Selected rows get a darker shade of the
                // same color.
                if (slot.status == PureParallelSlotStatus.UNAVAILABLE) {
                    setBackground(isSelected ? INVALIDCOLOR.darker() : INVALIDCOLOR);
                } else if (!isSlotChangeAllowed(slot)) {
                    setBackground(isSelected ? DISABLEDCOLOR.darker() : DISABLEDCOLOR);
                } else if (isSelected) {
                    setBackground(HIGHLIGHTCOLOR);
                } else {
                    setBackground(table.getBackground());
                }
            }

            return cell;
        }
    }

    private static class ParallelSlotTableModel extends AbstractTableModel {

        private final List<PureParallelSlot> fSlots;

        // Constructors

        private ParallelSlotTableModel(List<PureParallelSlot> slots) {
            fSlots = slots;
            // Done last so the constraint fires only once fSlots has been assigned.
            Cosi.completeInitialization(this, ParallelSlotTableModel.class);
        }

        // Overridden methods

        @Override
        public Object getValueAt(int row, int col) {
            PureParallelSlot slot = getSlotAt(row);
            switch (col) {
                case 0:
                    return slot.slot_id;
                case 1:
                    return slot.visit.prime_si;
                case 2:
                    return slot.dither_point_index;
                case 3:
                    // Dither offset is shown as "x, y" with three decimals, for example "1.250,
                    // -0.375".
                    return String.format("%.3f, %.3f", slot.idealX, slot.idealY);
                case 4:
                    return slot.visit.getRa();
                case 5:
                    return slot.visit.getDec();
                case 6:
                    return slot.visit.getGalacticLatitude();
                case 7:
                    return slot.visit.getEclipticLatitude();
                case 8:
                    return slot.external_parallel_slot_duration;
                // Any column past the enum range returns an empty string.
                default:
                    return "";
            }
        }

        @Override
        public int getRowCount() {
            return fSlots.size();
        }

        @Override
        public int getColumnCount() {
            return ParallelSlotColumn.values().length;
        }

        @Override
        public String getColumnName(int col) {
            return ParallelSlotColumn.values()[col].Name;
        }

        @Override
        public Class<?> getColumnClass(int col) {
            return ParallelSlotColumn.values()[col].Class;
        }

        // State Management methods

        public PureParallelSlot getSlotAt(int row) {
            return fSlots.get(row);
        }

        // Event Handling methods

        @CosiConstraint
        private void cosiTableModelChanged() {
            // This constraint reads the wrapped list so CoSI tracks it. It fires a full data refresh
            // whenever CoSI re-runs it, such as after a change to the wrapped list it tracks.
            fSlots.size();
            fireTableDataChanged();
        }
    }
}
