/*
 * Edits a multi-valued constrained field inside a table cell. The cell shows the current values as
 * comma-joined text next to a "+/-" button. The button opens a modal dialog of checkboxes, with
 * one box per legal value and one per stored string that matches no legal value. Each checkbox
 * click rebuilds fNewValues from the checked rows of the shared fRows list and calls pushValue.
 * commitValue then records an undo edit from the field's old strings to fNewValues and writes them
 * into the field. A CoSI derived property recomputes the unmatched strings, and update refreshes
 * the cell text and the button's enabled state.
 */
package edu.belsavel.tina.table;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.util.swing.InsetRespectingJDialog;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CosiConstrainedMultiSelectionPopupEditor<T> extends TinaFieldEditor {

    /**
     * Every call makes a fresh editor and ignores the field argument; the field is bound later, in
     * getTableCellEditorComponent.
     */
    public final static HelperFactory<CosiConstrainedMultiSelectionPopupEditor, CosiConstrainedMultiSelection> FACTORY =
            new HelperFactory<CosiConstrainedMultiSelectionPopupEditor, CosiConstrainedMultiSelection>() {
                @Override
                public CosiConstrainedMultiSelectionPopupEditor makeInstance(CosiConstrainedMultiSelection iField) {
                    return new CosiConstrainedMultiSelectionPopupEditor();
                }
            };

    /**
     * Called from commitValue with the field's strings from before the write, so the edit can
     * restore them; equal lists add nothing to the undo history.
     */
    private static <V> void createUndo(CosiConstrainedMultiSelection<V> iField, List<String> iOldValue, List<String> iNewValue) {

        // If the old and the new values are the same, don't create an undo.
        if (TinaUndoManager.areValuesTheSame(iOldValue, iNewValue)) {
            return;
        }

        // otherwise, create the undo...
        TinaUndoManager.getInstance().addEdit(new StringsEdit<V>(iField, iOldValue, iNewValue));
    }

    private static final int NUM_COLUMNS = 3;

    /**
     * Rows of the currently open dialog, rebuilt by collectOptions each time it opens. The rows'
     * listeners read this same list to compute fNewValues, so its order is the order of the
     * committed strings.
     */
    private final List<MultiSelectionRow> fRows = new ArrayList<>();
    /**
     * Holds the field bound by the most recent getTableCellEditorComponent call. The editor is
     * reused across cells, so every reader goes through get() and sees whichever field is bound
     * now.
     */
    private final CosiObject<CosiConstrainedMultiSelection<T>> fField = new CosiObject<>();
    /**
     * Checked strings from the latest checkbox change; commitValue reads this list.
     */
    protected List<String> fNewValues;
    private FormCellEditor fFormCellEditor = new FormCellEditor();

    /**
     * Builds the in-cell component once per editor; the same box is returned for every cell.
     */
    private class FormCellEditor {

        private JButton fLaunchButton;
        private JTextArea fTextArea;
        private Box fFormCellBox;

        public FormCellEditor() {
            fLaunchButton = new JButton(new AbstractAction("+/-") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    launchDialog();
                }
            });

            fTextArea = new JTextArea();

            fLaunchButton.setMargin(new Insets(0, 1, 0, 1));

            fTextArea.setEditable(false);
            fTextArea.setLineWrap(true);
            fTextArea.setWrapStyleWord(true);

            fFormCellBox = Box.createHorizontalBox();

            fFormCellBox.add(fLaunchButton);
            fFormCellBox.add(Box.createRigidArea(new Dimension(2, 0)));
            fFormCellBox.add(fTextArea);
            fFormCellBox.add(Box.createHorizontalGlue());

            // Returns at once when no field is bound.
            updateFormCellEditor();
        }

        private void launchDialog() {
            // The whole dialog is built and shown inside the DialogBuilder constructor; the
            // instance is not kept.
            new DialogBuilder();
        }

        protected void updateFormCellEditor() {

            if (fField.get() == null) {
                return;
            }

            fTextArea.setText(getStringViewForUnopenedEditor());

            List<T> lLegalOptions = fField.get().getLegalValues();
            // The button stays enabled when there are no legal values but unmatched strings
            // remain, so those can still be unchecked; with neither, it is disabled.
            boolean lAnythingToSelect = !lLegalOptions.isEmpty() || !fUnparsableStrings.get().isEmpty();

            fLaunchButton.setEnabled(lAnythingToSelect);
        }
    }

    /** The text shown in the form cell while the dialog is closed; subclasses may show it otherwise. */
    protected String getStringViewForUnopenedEditor() {
        // Example: strings "a" and "b" give "a, b"; an empty list gives an empty string.
        return Joiner.on(", ").join(fField.get().getValueAsStrings());
    }

    protected CosiConstrainedMultiSelection<T> getField() {
        return fField.get();
    }

    private class DialogBuilder {

        private Window fMainTinaWindow;
        private final JDialog fDialog;

        // A standard way to make a Cmd/Ctrl-W keystroke close a window
        private ActionListener fCloseDialogAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (fDialog != null) {
                    fDialog.dispose();
                }
            }
        };

        public DialogBuilder() {

            // The dialog is owned by the frame of the shared option-pane parent, not by the table,
            // and is centred on that frame.
            fMainTinaWindow = JOptionPane.getFrameForComponent(TinaOptionPane.getParentComponent());

            // Application-modal, so setVisible(true) at the end of this constructor blocks until
            // the dialog is hidden or disposed.
            fDialog = new InsetRespectingJDialog(fMainTinaWindow, Dialog.ModalityType.APPLICATION_MODAL);
            fDialog.setLayout(new BoxLayout(fDialog.getContentPane(), BoxLayout.PAGE_AXIS));
            fDialog.setLocationRelativeTo(fMainTinaWindow);
            fDialog.getRootPane().setFocusable(false);
            fDialog.setTitle(getDialogTitle());

            JPanel lListItemsBox = new JPanel();
            JScrollPane lScrollPane = new JScrollPane(lListItemsBox);

            lScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            fDialog.add(lScrollPane);

            JButton lOkButton = new JButton(new AbstractAction("OK") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // OK only hides the dialog. Each checkbox click has already committed its
                    // change, so there is nothing to apply here.
                    fDialog.setVisible(false);
                }
            });

            lOkButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            fDialog.add(lOkButton);
            // Makes Enter activate OK.
            lOkButton.getRootPane().setDefaultButton(lOkButton);

            // Escape and the platform menu key plus W both dispose the dialog; neither reverts
            // checkbox changes already committed.
            setupKeyEvents();

            // Sets up the content of fRows, but does not add any elements to lListItemsBox.
            collectOptions();

            layoutItems(lListItemsBox);

            // pack has to follow layoutItems so the dialog is sized to the filled grid.
            fDialog.pack();
            fDialog.setVisible(true);
        }

        private void layoutItems(JPanel lListItemsBox) {

            // Zero rows lets the grid grow row by row with exactly NUM_COLUMNS cells per row, so
            // cells are placed in the order they are added.
            lListItemsBox.setLayout(new GridLayout(0, NUM_COLUMNS));

            // going down first, then across

            boolean vertical = true;
            int nitems = fRows.size();
            int nrows = numRows(nitems);

            for (int row = 0; row < nrows; row++) {
                for (int col = 0; col < NUM_COLUMNS; col++) {
                    // Column-major index: 7 items give 3 rows, so row 0 holds items 0, 3 and 6.
                    // Row 1 holds 1, 4 and an empty cell for index 7. Row 2 holds 2, 5 and an
                    // empty cell for index 8.
                    int index = col * nrows + row;
                    if (index < nitems) {
                        lListItemsBox.add(fRows.get(index).getComponent());
                    } else {
                        // Empty labels pad the grid so that later items stay in their column.
                        lListItemsBox.add(emptycell());
                    }
                }
            }
        }

        private Component emptycell() {
            return new JLabel("");
        }

        protected int numRows(int nitems) {
            // Ceiling division written as integer division plus NUM_COLUMNS - 1. Example: 7 items
            // give (7 + 2) / 3 = 3. Zero items give 0 rows.
            int nrows = (int) Math.floor((nitems + (NUM_COLUMNS - 1)) / NUM_COLUMNS);
            return nrows;
        }

        private void collectOptions() {

            // Drops rows from any earlier opening, since fRows belongs to the editor, not to the
            // dialog.
            fRows.clear();
            List<T> lLegalOptions = fField.get().getLegalValues();
            Set<T> lSelection = fField.get().get();

            // Unmatched strings come first, checked and marked illegal, and only when the field
            // has a selection; unchecking one drops it from the next commit.
            if (lSelection != null) {
                for (String lUnparsable : fUnparsableStrings.get()) {
                    fRows.add(new MultiSelectionRow(lUnparsable, true/*this item is checked*/, false /*this item is illegal*/));
                }
            }

            for (T lLegalOption : lLegalOptions) {
                String lStringVal = fField.get().singleValueToString(lLegalOption);
                boolean lIsSelected = lSelection != null && lSelection.contains(lLegalOption);
                boolean lIsLegalValue = true;
                fRows.add(new MultiSelectionRow(lStringVal, lIsSelected, lIsLegalValue));
            }

            // When the field does not report a sorted order, all rows are sorted by their text,
            // the unmatched ones included. Unmatched rows can therefore end up among the legal
            // ones.
            if (!fField.get().isSorted()) {
                Collections.sort(fRows);
            }

            for (MultiSelectionRow lRow : fRows) {
                // A non-editable field still lists its rows, but no box can be toggled.
                lRow.fCheck.setEnabled(fField.get().isEditable());
            }
        }

        private void setupKeyEvents() {

            // When the ESC key is pressed close the window
            KeyStroke lEscKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            fDialog.getRootPane().registerKeyboardAction(fCloseDialogAction, lEscKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
            fDialog.getRootPane().registerKeyboardAction(fCloseDialogAction, lEscKey, JComponent.WHEN_FOCUSED);

            // when Ctrl-W/Cmd-W is pressed close the window
            int lPlatformSpecificModifier = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
            KeyStroke lCmdWKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, lPlatformSpecificModifier);
            fDialog.getRootPane().registerKeyboardAction(fCloseDialogAction, lCmdWKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
            fDialog.getRootPane().registerKeyboardAction(fCloseDialogAction, lCmdWKey, JComponent.WHEN_FOCUSED);
        }

        private String getDialogTitle() {
            return fField.get().getName();
        }

    }

    /**
     * One checkbox in the dialog. The row tracks its own checked state, so only a real change
     * triggers a commit.
     */
    private class MultiSelectionRow implements Comparable<MultiSelectionRow> {

        // String representation of the option shown in this row
        private final String fStringVal;

        private boolean fIsSelected;
        // The checkbox next to the list item to select it
        private final JCheckBox fCheck;

        public MultiSelectionRow(String iStringVal, boolean iIsSelected, final boolean iIsLegalValue) {

            fStringVal = iStringVal;

            fIsSelected = iIsSelected;
            // Illegal rows get a label suffix as well as the squiggle drawn in paint.
            fCheck = new JCheckBox(fStringVal + (iIsLegalValue ? "" : " (Illegal Selection)"), iIsSelected) {

                @Override
                public void paint(Graphics g) {
                    super.paint(g);
                    if (!iIsLegalValue) {
                        DefaultTinaCosiFieldEditor.drawSquigles(getComponentGraphics(g), getBounds().x + 26, getBounds().width + getBounds().x - 5, getBounds().height - 2);
                    }
                }

            };

            fCheck.setFocusable(false);
            fCheck.setEnabled(fField.get().isEditable());

            fCheck.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    setSelected(fCheck.isSelected());
                }
            });
        }

        /**
         * This is the actual check box next to the option in the dialog box
         */
        public Component getComponent() {
            return fCheck;
        }

        public void setSelected(boolean iIsSelected) {
            // Only commit when the selection actually changes
            if (iIsSelected != fIsSelected) {
                fIsSelected = iIsSelected;
                commitFieldValue();
            }
        }

        public String toString() {
            return fStringVal;
        }

        private void commitFieldValue() {
            // Rebuilds the whole selection from every row, not just this one, in fRows order.
            // Example: rows x (checked), y and z (checked) give [x, z].
            fNewValues = new ArrayList<String>();
            for (MultiSelectionRow lRow : fRows) {
                if (lRow.fIsSelected) {
                    fNewValues.add(lRow.fStringVal);
                }
            }
            pushValue();
        }

        @Override
        public int compareTo(MultiSelectionRow o) {
            // Plain String ordering: case-sensitive, with uppercase letters sorting before
            // lowercase.
            return fStringVal.compareTo(o.fStringVal);
        }

    }

    /**
     * Undo record holding the field and two string lists; undo and redo both write back through
     * setValueFromStrings.
     */
    private static class StringsEdit<T> extends AbstractTinaFieldUndoableEdit {

        private final CosiConstrainedMultiSelection<T> fField;
        private final List<String> fOldObject;
        private final List<String> fNewObject;

        public StringsEdit(CosiConstrainedMultiSelection<T> iField, List<String> iOldObject, List<String> iNewObject) {
            // The edit is tied to the document of the field's container, or to none when the field
            // has no container.
            super(iField.getContainer() != null ? iField.getContainer().getTinaDocument() : null);
            Preconditions.checkNotNull(iField, "Field must exist.");
            fField = iField;
            fOldObject = iOldObject;
            fNewObject = iNewObject;
        }

        @Override
        public void undo() throws CannotUndoException {
            highlightField(fField);
            fField.setValueFromStrings(fOldObject);
        }

        @Override
        public void redo() throws CannotRedoException {
            highlightField(fField);
            fField.setValueFromStrings(fNewObject);
        }

        @Override
        public String getPresentationName() {
            return "Edit";
        }

        /**
         * Example: a field named Tags with new strings [a, b] reads "Tags [a, b]".
         */
        public String toString() {
            return fField.getName() + " " + fNewObject;
        }
    }

    public CosiConstrainedMultiSelectionPopupEditor() {
        Cosi.completeInitialization(this, CosiConstrainedMultiSelectionPopupEditor.class);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object iValue, boolean isSelected, int row, int column) {

        // Null is accepted and leaves no field bound, so getCellEditorValue then returns null; a
        // value of any other type is rejected.
        if (iValue != null && !(iValue instanceof CosiConstrainedMultiSelection<?>)) {
            throw new IllegalArgumentException(
                    "CosiConstrainedMultiSelectionEditor can only edit CosiConstrainedMultiSelections.");
        }

        @SuppressWarnings("unchecked")
        CosiConstrainedMultiSelection<T> lCast = (CosiConstrainedMultiSelection<T>) iValue;
        // Every later read in the dialog, the commit and the calculator goes through this binding.
        fField.set(lCast);
        return fFormCellEditor.fFormCellBox;
    }

    @Override
    public Set<T> getCellEditorValue() {
        return fField.get() == null ? null : (Set<T>) fField.get().get();
    }

    /**
     * Records an undoable edit and stores the values selected in the dialog into the field.
     */
    @Override
    protected void commitValue() {

        // The old strings are read here because setValueFromStrings on the next line overwrites
        // them.
        createUndo(fField.get(), fField.get().getValueAsStrings(), fNewValues);
        fField.get().setValueFromStrings(fNewValues);

    }

    /**
     * This calculator returns the field's string values that do not match any of its legal values.
     */
    private final Calculator<List<String>> fUnparsableStringsCalculator = new Calculator<List<String>>() {
        @Override
        public List<String> calculate() {

            List<String> lUnparsableStrings = new ArrayList<>();

            // With no bound field the result is an empty list, not null, so callers can iterate it
            // directly.
            if (fField.get() == null) {
                return lUnparsableStrings;
            }

            for (String lVal : fField.get().getValueAsStrings()) {
                try {
                    // Only the exception matters, and the matched value is discarded. Example:
                    // stored strings a and q with legal values a and b give [q].
                    fField.get().findMatchInLegalValues(lVal);
                } catch (TinaCosiField.BrokenLinkException e) {
                    lUnparsableStrings.add(lVal);
                }
            }
            return lUnparsableStrings;

        }
    };

    // Derived property holding the result of fUnparsableStringsCalculator.
    private final CosiDerivedProperty<List<String>> fUnparsableStrings = CosiDerivedProperty.createProperty("Unparsable Strings", null,
            fUnparsableStringsCalculator, 40);

    /**
     * Marked as a CoSI constraint at priority 40, the same priority as the unmatched-strings
     * property; its work is refreshing the cell text and the button's enabled state.
     */
    @CosiConstraint(priority = 40)
    @Override
    public void update() {
        // If the cell editor is asked to update
        this.fFormCellEditor.updateFormCellEditor();
    }

    @Override
    public boolean fillEditor() {
        return false;
    }

}
