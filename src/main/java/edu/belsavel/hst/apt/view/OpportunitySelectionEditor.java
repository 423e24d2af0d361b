/*
 * Cell editor that shows an OpportunitySelectionField as a table with one row per legal
 * opportunity, a summary line above and Select All / Select None buttons below. Each opportunity
 * gets one cached OpportunitySelection row whose Selected changes are written back into the field
 * by adding or removing that opportunity. update rebuilds the row list from the field's legal
 * values, current values and invalid selections. It reuses rows already in the table model, adds
 * new ones and removes rows no longer legal. The fIsUpdating flag keeps update from re-entering,
 * and the bulk selection methods rebuild once at the end.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.model.OpportunitySelectionField;
import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.tina.form.EditorHook;
import edu.belsavel.tina.table.DefaultTinaTableModel;
import edu.belsavel.tina.table.JSortedTinaTable;
import edu.belsavel.tina.table.TinaTableCellEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * OpportunitySelectionEditor is a multiple objects viewer that shows up in a table-cell
 */

public class OpportunitySelectionEditor
        extends AbstractCellEditor
        implements TinaTableCellEditor {

    //=========================================================================
    /**
     * Constructs an empty OpportunitySelectionEditor.
     */
    public OpportunitySelectionEditor() {
        // All three children of the vertical box get left alignment so they line up at the left
        // edge instead of being offset.
        fCounters.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Scrolling by one unit moves 10 pixels.
        fScrollPane.getVerticalScrollBar().setUnitIncrement(10);
        fScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        fButtonBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Leading glue pushes the two buttons to the right end of the bar.
        fButtonBar.add(Box.createGlue());
        fButtonBar.add(new JButton(fSelectAll));
        fButtonBar.add(new JButton(fSelectNone));
        // The main component is bounded between 200x100 and 600x300, preferring 350x200.
        fMainComponent.setMinimumSize(new Dimension(200, 100));
        fMainComponent.setPreferredSize(new Dimension(350, 200));
        fMainComponent.setMaximumSize(new Dimension(600, 300));
        fMainComponent.add(fCounters);
        fMainComponent.add(fScrollPane);
        fMainComponent.add(fButtonBar);
    }


    //=========================================================================
    /**
     * Non-public constants, data, and methods
     */

    protected OpportunitySelectionField fOpportunitySelectionField = null;
    protected DefaultTinaTableModel fTableModel = new DefaultTinaTableModel(true);
    protected JSortedTinaTable fOpportunityTable = new JSortedTinaTable(fTableModel);
    protected JScrollPane fScrollPane = new JScrollPane(fOpportunityTable);
    protected Box fButtonBar = Box.createHorizontalBox();
    protected JLabel fCounters = new JLabel();
    protected Box fMainComponent = Box.createVerticalBox();
    /**
     * The cache lasts as long as the editor, so rows and their listeners are reused across edits;
     * lookups depend on PureParallelOpportunity's equals and hashCode.
     */
    protected Map<PureParallelOpportunity, OpportunitySelection> fOpportunityMap = new HashMap<PureParallelOpportunity, OpportunitySelection>();
    /**
     * Rows currently shown, in the order of the field's legal values.
     */
    protected Vector<OpportunitySelection> fInTable = new Vector<OpportunitySelection>();

    /**
     * While true, update returns at once; set during a rebuild and during the bulk selection
     * loops.
     */
    protected boolean fIsUpdating = false;

    protected Action fSelectAll = new AbstractAction("Select All") {
        public void actionPerformed(ActionEvent event) {
            selectAll();
        }
    };

    protected Action fSelectNone = new AbstractAction("Select None") {
        public void actionPerformed(ActionEvent event) {
            selectNone();
        }
    };

    //=========================================================================
    /**
     * TableCellEditor Implementation
     */

    @Override
    public java.awt.Component getTableCellEditorComponent(final JTable iTable, final Object iValue,
                                                          final boolean isSelected, final int iRow, final int iColumn) {
        // Any other value leaves the previous field and rows in place, yet the same component is
        // returned.
        if (iValue instanceof OpportunitySelectionField) {
            fOpportunitySelectionField = (OpportunitySelectionField) iValue;
            update();
        }

        return fMainComponent;
    }

    @Override
    public boolean stopCellEditing() {
        // Returns true without notifying CellEditorListeners, which AbstractCellEditor's own
        // version would do.
        return true;
    }

    public Object getCellEditorValue() {
        // Requires an earlier call with an OpportunitySelectionField; until then the field is
        // null.
        return fOpportunitySelectionField.getValue();
    }

    //=========================================================================

    public void selectAll() {
        try {
            // Each setSelected still reaches the row listener and updates the field, but any
            // update it triggers is skipped until the single rebuild in finally.
            fIsUpdating = true;
            for (OpportunitySelection opportunitySelection : fInTable) {
                opportunitySelection.setSelected(true);
            }
        } finally {
            fIsUpdating = false;
            // The finally block resets the flag and rebuilds even if a setSelected call throws.
            update();
        }
    }

    public void selectNone() {
        try {
            fIsUpdating = true;
            for (OpportunitySelection opportunitySelection : fInTable) {
                opportunitySelection.setSelected(false);
            }
        } finally {
            fIsUpdating = false;
            update();
        }
    }

    protected OpportunitySelection getOpportunitySelection(PureParallelOpportunity iOpportunity, boolean isSelected, boolean invalidSelection) {
        // A row is created and given its listener only on first sight of an opportunity, so each
        // row carries exactly one listener.
        OpportunitySelection result = fOpportunityMap.get(iOpportunity);
        if (result == null) {
            result = new OpportunitySelection(iOpportunity, isSelected, invalidSelection);
            fOpportunityMap.put(iOpportunity, result);
            result.addPropertyChangeListener(OpportunitySelection.SELECTED, new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    OpportunitySelection opportunitySelection = (OpportunitySelection) evt.getSource();
                    // The listener reads fOpportunitySelectionField when the event fires, so it
                    // writes to whichever field is being edited at that moment.
                    if ((Boolean) evt.getNewValue()) {
                        fOpportunitySelectionField.addValue(opportunitySelection.getOpportunity());
                    } else {
                        fOpportunitySelectionField.removeValue(opportunitySelection.getOpportunity());
                    }
                }
            });
        }
        // Invalid selections are always shown as selected; if this changes the value, the listener
        // above adds or removes the opportunity in the field.
        result.setSelected(isSelected || invalidSelection);
        return result;
    }

    /**
     * Rebuilds the table rows from the field's legal values and current selections
     */
    public void update() {
        // Guards against re-entry from row listeners or bulk selection.
        if (fIsUpdating) return;
        try {
            fIsUpdating = true;

            // Remember the old rows
            Vector<OpportunitySelection> oldRows = new Vector<OpportunitySelection>(fInTable);
            // oldRows keeps the previous rows so that the loop below can tell which ones survive.
            fInTable.clear();

            List<PureParallelOpportunity> legalValues = fOpportunitySelectionField.getLegalValues();
            // The field's value is assumed to be a list of opportunities.
            List<PureParallelOpportunity> selections = (List<PureParallelOpportunity>) (fOpportunitySelectionField.getValue());
            List<PureParallelOpportunity> invalidSelections = fOpportunitySelectionField.getInvalidSelections();

            // Build new table rows
            for (PureParallelOpportunity opportunity : legalValues) {
                OpportunitySelection row = getOpportunitySelection(opportunity, selections.contains(opportunity),
                        invalidSelections.contains(opportunity));
                // Vector.remove returns true only for a row that was already shown, so only new
                // rows are added to the model. For example, with old rows A and B and legal values
                // A and C, A is kept, C is added, and B stays in oldRows.
                if ((oldRows.remove(row)) == false) {
                    fTableModel.addTableRow(row);
                }
                fInTable.add(row);
            }

            // Clean up dead rows
            for (OpportunitySelection row : oldRows) {
                // Continuing the example, B leaves the model and its opportunity is removed from
                // the field's values.
                fTableModel.removeTableRow(row);
                fOpportunitySelectionField.removeValue(row.getOpportunity());
            }

            // The warning depends on the global opportunity list being empty, not on how many
            // legal values the field has.
            if (OpportunityIO.getOpportunities().size() == 0) {
                fCounters.setText("<html><font size=4 color=red><b>Warning: No opportunities are available. Please check your network settings</b></html>");
            } else {
                // With 5 legal values and 2 selections this reads "5 opportunities match search
                // criteria; 2 selected".
                fCounters.setText("<html><font size=4 color=blue><i><b>" + legalValues.size() +
                        "</b> opportunities match search criteria; <b>" + selections.size() + "</b> selected </html>");
            }
        } finally {
            // Cleared in finally so a failed rebuild does not block every later update.
            fIsUpdating = false;
        }
    }

    public String toString() {
        return "Opportunity Finder";
    }

    /**
     * Always returns true.
     */
    public boolean fillEditor() {
        return true;
    }

    /** This editor takes no hooks. */
    public void setHooks(Collection<? extends EditorHook> iHooks) {
    }

    public void setToolName(String iToolName) {
        // Stored only for getToolName.
        fToolName = iToolName;
    }

    public String getToolName() {
        return fToolName;
    }

    private String fToolName;

} //End OpportunitySelectionEditor Class Definition
