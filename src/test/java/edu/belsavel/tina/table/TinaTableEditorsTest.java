package edu.belsavel.tina.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/** The table editors and the table model of the form framework (033). */
class TinaTableEditorsTest {

    /** A row whose columns are named "c0", "c1", ...; its column count can grow. */
    static class Row implements TableRow {
        /**
         * This is not final, so a test can change the count before firing STRUCTURECHANGED.
         */
        int fColumns;
        final List<TableRowListener> fListeners = new ArrayList<>();

        Row(int iColumns) {
            fColumns = iColumns;
        }

        public int getColumnCount() { return fColumns; }
        public String getColumnName() { return "Row"; }
        public String getColumnName(int iIndex) { return "c" + iIndex; }
        public Class getColumnClass(int iIndex) { return Object.class; }
        /**
         * Cells hold no values and none is editable; only the column count and names matter here.
         */
        public Object getValueAt(int iIndex) { return null; }
        public TinaField getTinaFieldAt(int iIndex) { return null; }
        public void setValueAt(int iIndex, Object iValue) { }
        public boolean isCellEditable(int iColumn) { return false; }
        /**
         * The model has to listen through here; without it, the structure change below would never
         * reach the model.
         */
        public void addTableRowListener(TableRowListener iListener) { fListeners.add(iListener); }
        public void removeTableRowListener(TableRowListener iListener) { fListeners.remove(iListener); }
        public void fireTableRowChange(TableRowEvent iEvent) { fListeners.forEach(l -> l.tableRowChanged(iEvent)); }
    }

    @Test
    void aRowThatGainsColumnsWidensTheTable() {
        DefaultTinaTableModel model = new DefaultTinaTableModel(true);
        Row first = new Row(2);
        Row second = new Row(2);
        model.addTableRow(first);
        model.addTableRow(second);

        // The count changes before the event is fired, so the model sees the new count when it
        // hears the event.
        second.fColumns = 3;
        second.fireTableRowChange(new TableRowEvent(second, TableRowEvent.STRUCTURECHANGED));
        // The table is as wide as its widest row, so one row growing from 2 to 3 columns widens it
        // to 3.
        assertEquals(3, model.getColumnCount());
        assertEquals("c2", model.getColumnName(2));
    }

    @Test
    void removingTheLongestRowNarrowsTheTable() {
        DefaultTinaTableModel model = new DefaultTinaTableModel(true);
        Row longest = new Row(3);
        model.addTableRow(longest);
        model.addTableRow(new Row(2));
        // A JTable builds its own column model from the model's events, so its count shows whether
        // a structure change was sent.
        JTable table = new JTable(model);

        // Removing the 3-column row leaves only a 2-column row.
        model.removeTableRow(longest);
        assertEquals(2, table.getColumnCount());
    }

    @Test
    void stoppingAnUnchangedIntegerCellEndsTheEdit() {
        ConstrainedInt field = new ConstrainedInt(null, "Repeats", 3);
        ConstrainedIntegerEditor editor = new ConstrainedIntegerEditor();
        // The editor has to be bound to a field before stopping, and the value 3 is never touched.
        editor.getTableCellEditorComponent(null, field, false, 0, 0);
        List<String> events = new ArrayList<>();
        editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) { events.add("stopped"); }
            public void editingCanceled(ChangeEvent e) { events.add("canceled"); }
        });

        // Stopping with an unchanged value must still notify listeners with editingStopped, not
        // with a cancel or with nothing.
        editor.stopCellEditing();
        assertEquals(List.of("stopped"), events);
    }

    @Test
    void aRequiredBooleanWithNoValueShowsNeitherChoice() {
        CosiBooleanField chosen = new CosiBooleanField(null, "Parallel", true);
        chosen.set(true);
        CosiBooleanField unset = new CosiBooleanField(null, "Coordinated", true);
        CosiBooleanEditor editor = new CosiBooleanEditor();

        // One editor is reused for both fields, and the second, which was never set, must not
        // carry over the first one's true.
        editor.getTableCellEditorComponent(null, chosen, false, 0, 0);
        editor.getTableCellEditorComponent(null, unset, false, 0, 0);
        // A required field with no value reads back as null, not as false.
        assertNull(editor.getCellEditorValue());
    }

    @Test
    void aTreeFieldWithoutFreeTextKeepsItsChoiceAfterOneWithFreeText() {
        DefaultMutableTreeNode tree = new DefaultMutableTreeNode();
        tree.add(new DefaultMutableTreeNode("Earth"));
        tree.add(new DefaultMutableTreeNode("Moon"));
        ConstrainedTreeSelection typed = new ConstrainedTreeSelection(null, "Target", "Earth", tree);
        typed.setAllowsOther(true);
        ConstrainedTreeSelection chosen = new ConstrainedTreeSelection(null, "Reference", "Moon", tree);
        TinaConstrainedTreeSelectionEditor editor = new TinaConstrainedTreeSelectionEditor();

        // The same editor is set up first for a field that takes free text, then for one that does
        // not.
        editor.getTableCellEditorComponent(null, typed, false, 0, 0);
        editor.getTableCellEditorComponent(null, chosen, false, 0, 0);
        // This must commit the chosen Moon, even though the editor was last used for free text.
        editor.stopCellEditing();
        assertEquals("Moon", chosen.getValue());
    }
}
