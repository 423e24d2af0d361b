/*
 * Edits a set-valued field in a table cell as a scrolling column of check boxes: one per legal
 * value, plus one per stored string that no longer matches a legal value.
 * getTableCellEditorComponent only stores the field in a CosiObject. update, marked as a Cosi
 * constraint, clears and rebuilds every row from that field. Each row keeps its own selected flag,
 * and a click on a row gathers the strings of all selected rows in fRows and writes them back
 * through setValueFromStrings. fRows is shared between update and the rows, so a commit sees the
 * rows of the latest rebuild.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CosiConstrainedMultiSelectionEditor<T> extends TinaFieldEditor {

    /**
     * Keeps update from being entered again while it is rebuilding; it is reset in the finally
     * block, so an exception cannot leave it stuck.
     */
    private boolean fUpdating = false;

    private final Box fLayoutBox = Box.createVerticalBox();
    private final JScrollPane fScroll = new JScrollPane(fLayoutBox);
    private final List<MultiSelectionRow> fRows = new ArrayList<>();
    /**
     * Holds the bound field; update returns at once while it is empty.
     */
    private final CosiObject<CosiConstrainedMultiSelection<T>> fField = new CosiObject<>();

    public CosiConstrainedMultiSelectionEditor() {
        // The scroll pane may size between 200x20 and 600x240 pixels and prefers 350x100.
        fScroll.setMinimumSize(new Dimension(200, 20));
        fScroll.setPreferredSize(new Dimension(350, 100));
        fScroll.setMaximumSize(new Dimension(600, 240));
        // Make scrolling pleasurable.
        fScroll.getVerticalScrollBar().setUnitIncrement(10);
        // Called last, once every field above has been initialized.
        Cosi.completeInitialization(this, CosiConstrainedMultiSelectionEditor.class);
    }

    @SuppressWarnings("unused")
    @CosiConstraint(priority = 40)
    public void update() {
        if (fField.get() == null || fUpdating) {
            return;
        }

        try {
            // Prevent re-entrant updates.
            this.fUpdating = true;

            // Old rows and their check boxes are dropped first, so each rebuild starts from an
            // empty box and list.
            fLayoutBox.removeAll();
            fRows.clear();

            final List<T> legal = fField.get().getLegalValues();
            final Set<T> selected = fField.get().get();

            // Generate a list of illegal selections.  These will be handled specially.
            List<String> illegals = new ArrayList<>();
            // A stored string counts as illegal when findMatchInLegalValues throws
            // BrokenLinkException for it; the exception serves as the test.
            for (String s : fField.get().getValueAsStrings()) {
                try {
                    fField.get().findMatchInLegalValues(s);
                } catch (TinaCosiField.BrokenLinkException e) {
                    illegals.add(s);
                }
            }

            // Create all the row objects.
            if (selected != null) {
                // Illegal strings become rows that are ticked and marked illegal, added only when
                // the field has a selected set; for example, stored strings A and Z with legal
                // values A and B give rows A (ticked), B, and Z (Illegal Selection, ticked).
                for (String s : illegals) {
                    fRows.add(new MultiSelectionRow(s, true, false));
                }
            }

            for (T singleVal : legal) {
                // A legal value is ticked when the selected set contains it; a null set leaves
                // every legal row unticked.
                fRows.add(new MultiSelectionRow(fField.get().singleValueToString(singleVal), selected != null
                        && selected.contains(singleVal), true));
            }

            // Sort the rows by their strings, illegal selections included.
            Collections.sort(fRows);

            // Draw all the rows in their proper order.
            for (MultiSelectionRow row : fRows) {
                // Editability is applied again here, although the row constructor already set it.
                row.fCheck.setEnabled(fField.get().isEditable());
                fLayoutBox.add(row.getComponent());
            }

            // Revalidation lays out the newly added check boxes before the repaints.
            fLayoutBox.revalidate();
            fScroll.repaint();
            fLayoutBox.repaint();

            // Refresh the tooltip.
            fScroll.setToolTipText(fField.get().getHTMLFormattedToolTipText());
        } finally {
            this.fUpdating = false;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
        // Any value of another type is rejected with an exception rather than ignored.
        if (!(value instanceof CosiConstrainedMultiSelection)) {
            throw new IllegalArgumentException("CosiConstrainedMultiSelectionEditor can only edit CosiConstrainedMultiSelections.");
        }

        // Binding is only this assignment; rows are built by update, not here.
        fField.set((CosiConstrainedMultiSelection<T>) value);

        return fScroll;
    }

    @Override
    public Set<T> getCellEditorValue() {
        // Reads the field's current set rather than the check boxes, since every click has already
        // been written to the field.
        return fField.get() == null ? null : fField.get().get();
    }

    @Override
    public boolean fillEditor() {
        return false;
    }

    private class MultiSelectionRow implements Comparable<MultiSelectionRow> {

        private final String fStringVal;
        private final JCheckBox fCheck;
        /**
         * This row's ticked state, kept apart from the check box so commitFieldValue can read all
         * rows.
         */
        private boolean fIsSelected;

        public MultiSelectionRow(String stringVal, boolean initialSelection, final boolean iIsLegalValue) {
            this.fStringVal = stringVal;
            this.fIsSelected = initialSelection;
            // Only the label of an illegal row gets the suffix; sorting still uses fStringVal
            // alone.
            this.fCheck = new JCheckBox(this.fStringVal + (iIsLegalValue ? "" : " (Illegal Selection)"), initialSelection) {

                @Override
                public void paint(Graphics g) {
                    super.paint(g);
                    if (!iIsLegalValue) {
                        // For an illegal row, passes the box's left edge plus 26, its right edge
                        // minus 5 and its height minus 2 to the squiggle drawer.
                        DefaultTinaCosiFieldEditor.drawSquigles(getComponentGraphics(g), getBounds().x + 26, getBounds().width + getBounds().x - 5, getBounds().height - 2);
                    }
                }
            };
            // Reads fField, so a row can only be built while a field is bound.
            fCheck.setEnabled(fField.get().isEditable());
            fCheck.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setSelected(fCheck.isSelected());
                }
            });
        }

        public Component getComponent() {
            return fCheck;
        }

        public void setSelected(boolean b) {
            // Only a real change commits, so an event that repeats the current state does not
            // rewrite the field.
            if (b != this.fIsSelected) {
                this.fIsSelected = b;
                commitFieldValue();
            }
        }

        @Override
        public String toString() {
            return fStringVal;
        }

        private void commitFieldValue() {
            // The new value is built from every row, illegal ones included, so an illegal
            // selection stays stored until its box is unticked.
            List<String> selected = new ArrayList<>();

            for (int i = 0; i < fRows.size(); i++) {
                if (fRows.get(i).fIsSelected) {
                    selected.add(fRows.get(i).fStringVal);
                }
            }

            fField.get().setValueFromStrings(selected);
        }

        @Override
        public int compareTo(MultiSelectionRow o) {
            // Plain String order, which is case-sensitive: "Zeta" sorts before "alpha".
            return this.fStringVal.compareTo(o.fStringVal);
        }
    }
}
