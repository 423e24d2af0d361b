/*
 * Builds a panel that puts a DocumentElementJTable in a scroll pane, with a column of up/down
 * buttons to its left and a row of Add, Duplicate, Insert Above and Remove buttons below it. Each
 * button's Action first ends any cell edit, then builds an insert, move or remove FormAction and
 * hands it to the table's action performer. Most actions then reselect the affected element and
 * scroll it into view. Button visibility is computed inside Constraint objects registered with
 * Propagator, which read the CosiBoolean and CosiObject fields that the public setters write.
 * Button enabling is driven by listeners on the table's selection model.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.form.actions.FormAction;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.MoveDocumentElement;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DocumentElementTableControls extends JPanel {

    /**
     * Both arrow icons are loaded once from the classpath and shared by every instance's move
     * buttons.
     */
    private static Icon UPARROWICON = new ImageIcon(DocumentElementTableControls.class.getResource("/resources/images/MoveUpArrow.png"));
    private static Icon DOWNARROWICON = new ImageIcon(DocumentElementTableControls.class.getResource("/resources/images/MoveDownArrow.png"));

    private final DocumentElementJTable fTable;
    private final JScrollPane fPane;

    /**
     * Supplies new elements for Add and Insert; when it holds null, those buttons are hidden and
     * makeInstance returns null, so the actions do nothing.
     */
    private final CosiObject<TinaFactory<? extends TinaDocumentElement>> fFactory = new CosiObject<>();
    /**
     * Remove and the ordering controls start hidden, while Add, Duplicate and Insert start shown.
     */
    private final CosiBoolean fShowRemoveButton = new CosiBoolean(false);
    private final CosiBoolean fShowAddButton = new CosiBoolean(true);
    private final CosiBoolean fShowDuplicateButton = new CosiBoolean(true);
    private final CosiBoolean fShowInsertButton = new CosiBoolean(true);
    /**
     * Read by the constraint on the up/down box and by one of the Insert button's visibility
     * constraints.
     */
    private final CosiBoolean fShowOrderRelatedControls = new CosiBoolean(false);

    /**
     * Moves the selected element above its predecessor, keeping its own visibility flag; for
     * example, the element at row 3 is placed ABOVE row 2's element and becomes row 2.
     */
    private final Action fMoveUpAction = new AbstractAction("", UPARROWICON) {
        @Override
        public void actionPerformed(ActionEvent e) {
            stopTableEditing();
            
            int currentRowIndex = fTable.getSelectedRow();
            // Row 0 has no predecessor, and returning here keeps getRow from being asked for index
            // -1.
            if (currentRowIndex == 0) {
                return;
            }
            TinaDocumentElement currentRow = fTable.getCurrentRow();
            TinaDocumentElement previousRow = fTable.getModel().getRow(currentRowIndex-1);
            MoveDocumentElement move = new MoveDocumentElement(currentRow, previousRow, InsertDocumentElement.Location.ABOVE, currentRow.isVisible());
            preformAction(move);
            // Reselects by element rather than by index because the move has changed the element's
            // row index.
            fTable.selectElement(currentRow);
            scrollToCurrentRow();
        }
    };    
    
    private final Action fMoveDownAction = new AbstractAction("", DOWNARROWICON) {
        @Override
        public void actionPerformed(ActionEvent e) {
            stopTableEditing();
            
            int currentRowIndex = fTable.getSelectedRow();
            // With 5 rows, index 4 returns here, so getRow(5) is never requested.
            if (currentRowIndex == fTable.getRowCount()-1) {
                return;
            }
            TinaDocumentElement currentRow = fTable.getCurrentRow();
            TinaDocumentElement nextRow = fTable.getModel().getRow(currentRowIndex+1);
            MoveDocumentElement move = new MoveDocumentElement(currentRow, nextRow, InsertDocumentElement.Location.BELOW, currentRow.isVisible());
            preformAction(move);
            fTable.selectElement(currentRow);
            scrollToCurrentRow();
        }
    };
    
    /**
     * Appends a new factory instance after the parent's last child, so it needs no selection and
     * works on an empty table; with 3 children, the insertion index is 3.
     */
    private final Action fAddAction = new AbstractAction("Add") {
        @Override
        public void actionPerformed(ActionEvent e) {
            stopTableEditing();
            
            TinaDocumentElement anchor;
            TinaDocumentElement newElement = makeInstance();
            if (newElement == null) {
                return;
            }
            // The table model's parent anchors the absolute insert, and its current child count
            // becomes the insertion index; the last argument is true, where the other actions pass
            // an element's isVisible().
            anchor = fTable.getModel().getParent();
            preformAction(InsertDocumentElement.absolute(newElement, anchor, anchor.getChildren(0).size(), true));
            fTable.selectElement(newElement);
            scrollToCurrentRow();
        }
    };

    /**
     * Places a new factory instance directly above the selected row; its button is enabled only
     * while a row is selected.
     */
    private final Action fInsertAction = new AbstractAction("Insert Above") {
        @Override
        public void actionPerformed(ActionEvent e) {
            stopTableEditing();
            
            TinaDocumentElement anchor = fTable.getCurrentRow();
            TinaDocumentElement newElement = makeInstance();
            
            if (newElement == null) {
                return;
            }
            
            preformAction(InsertDocumentElement.relative(newElement, anchor, InsertDocumentElement.Location.ABOVE, anchor.isVisible()));
            fTable.selectElement(newElement);
            scrollToCurrentRow();
        }
    };
    
    /**
     * Clones the selected element and inserts the copy directly below the original, with the
     * original's visibility.
     */
    private final Action fDuplicateAction = new AbstractAction("Duplicate") {
        @Override
        public void actionPerformed(ActionEvent e) {
            stopTableEditing();
            
            TinaDocumentElement anchor = fTable.getCurrentRow();
            TinaDocumentElement newElement;
            try {
                newElement = (TinaDocumentElement) anchor.clone();
            } catch (CloneNotSupportedException ex) {
                // A failed clone becomes null, so the action ends without changing anything.
                newElement = null;
            }
            
            if (newElement == null) {
                return;
            }
            
            preformAction(InsertDocumentElement.relative(newElement, anchor, InsertDocumentElement.Location.BELOW, anchor.isVisible()));
            fTable.selectElement(newElement);
            scrollToCurrentRow();
        }
    };
    
    /**
     * Deletes the selected element, then keeps a selection at the same index, which now holds the
     * element that followed it.
     */
    private final Action fRemoveAction = new AbstractAction("Remove") {
        @Override
        public void actionPerformed(ActionEvent e) {
            stopTableEditing(); 
            
            int currentRowIndex = fTable.getSelectedRow();
            if (currentRowIndex == -1) {
                return;
            }
            
            TinaDocumentElement currentRow = fTable.getCurrentRow();
            
            RemoveDocumentElement cmd = new RemoveDocumentElement(currentRow);
            preformAction(cmd);
            
            // See if we are way at the bottom row, if so we need to change the index,
            // otherwise there will be no selection... If currentRowIndex is 0 this
            // will do no harm
            if (fTable.getRowCount() <= currentRowIndex) {
                currentRowIndex = currentRowIndex - 1;
            }
            
            // Selects by index because the removed element is no longer in the table; the
            // selection listeners then recompute the buttons' enabled state for the new row.
            fTable.getSelectionModel().setSelectionInterval(currentRowIndex, currentRowIndex);
        }
    };
    
    /**
     * setFactory runs before configureGUI, so fFactory already holds the factory when the button
     * constraints are registered; fPane must exist before configureGUI adds it.
     */
    public DocumentElementTableControls(DocumentElementJTable table, TinaFactory<? extends TinaDocumentElement> factory) {
        super();
        fTable = table;
        fPane = new JScrollPane(fTable);
        setFactory(factory);
        configureScrollPane();
        configureGUI();
        // Starts with no row selected, which matches the buttons that are created disabled.
        fTable.getSelectionModel().clearSelection();
        Cosi.completeInitialization(this, DocumentElementTableControls.class);
    }
    
    /**
     * Without a factory, Add and Insert stay hidden and makeInstance returns null.
     */
    public DocumentElementTableControls(DocumentElementJTable table) {
        this(table, null);
    }
    
    public void setFactory(TinaFactory<? extends TinaDocumentElement> factory) {
        fFactory.set(factory);
    }

    /**
     * Returns null when no factory is set, which the Add and Insert actions treat as a signal to
     * stop; otherwise it casts the factory's new instance.
     */
    private TinaDocumentElement makeInstance() {
        if (fFactory.get() == null) {
            return null;
        }
        return (TinaDocumentElement) fFactory.get().makeInstance();
    }

    /**
     * Every edit goes through the table's action performer rather than touching the row model
     * directly.
     */
    private void preformAction(FormAction action) {
        fTable.getActionPerformer().performAction(action);
    }

    public void setShowRemoveButton(boolean showRemove) {
        fShowRemoveButton.set(showRemove);
    }

    public void setShowOrderingButtons(boolean showOrder) {
        fShowOrderRelatedControls.set(showOrder);
    }

    public void setShowAddButton(boolean showAdd) {
        fShowAddButton.set(showAdd);
    }

    public void setShowDuplicateButton(boolean showDuplicate) {
        fShowDuplicateButton.set(showDuplicate);
    }

    public void setShowInsertButton(boolean showInsert) {
        fShowInsertButton.set(showInsert);
    }

    /**
     * Scrolls so that the selected row's first cell, spacing included, is visible; it does nothing
     * when no row is selected.
     */
    public void scrollToCurrentRow() {
        if (fTable.getSelectedRow() == -1) {
            return;
        }

        Rectangle selectedRect = fTable.getCellRect(fTable.getSelectedRow(), 0, true);
        fTable.scrollRectToVisible(selectedRect);
    }

    // Sizing is handled by the scroll pane; this does nothing.
    public void setTableSize(int width, int height) {
    }

    /**
     * The scroll pane may shrink to 40x10, prefers 400x200 and may grow up to 10000x3000.
     */
    private void configureScrollPane() {
        fPane.setMinimumSize(new Dimension(40, 10));
        fPane.setPreferredSize(new Dimension(400, 200));
        fPane.setMaximumSize(new Dimension(10000, 3000));
    }

    /**
     * Lays out a vertical box holding the up/down column beside the scroll pane, with the button
     * row beneath them; the box is centred in a BorderLayout with an etched border.
     */
    private void configureGUI() {
        setBorder(BorderFactory.createEtchedBorder());

        setLayout(new BorderLayout());

        Box vBox = Box.createVerticalBox();

        Box hBox = Box.createHorizontalBox();
        hBox.add(createUpDownPanel());
        hBox.add(fPane);

        vBox.add(hBox);
        vBox.add(createAddRemovePanel());

        add(vBox, BorderLayout.CENTER);
    }

    private Component createUpDownPanel() {
        final Box lUpDownButtons = Box.createVerticalBox();

        // Hides the whole up/down box when the ordering controls are turned off.
        Propagator.addConstraint(new Constraint(this, "Show or Hide Up Down Buttons") {

            @Override
            public void run() {
                lUpDownButtons.setVisible(fShowOrderRelatedControls.get());
            }
        });

        final JButton lUpButton = new JButton(fMoveUpAction);
        // Both move buttons stay disabled until the selection listener enables them.
        lUpButton.setEnabled(false);
        lUpButton.setToolTipText("Move the selected row up one entry.");

        final JButton lDownButton = new JButton(fMoveDownAction);
        lDownButton.setEnabled(false);
        lDownButton.setToolTipText("Move the selected row down one entry.");

        lUpDownButtons.add(lUpButton);
        lUpDownButtons.add(lDownButton);

        fTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still being adjusted, so
                // enabling is computed once per change.
                if (!e.getValueIsAdjusting()) {
                    int row = fTable.getSelectedRow();
                    boolean hasSelection = fTable.getSelectedRowCount() != 0;
                    boolean selectionIsFirstRow = row == 0 ? true : false;
                    boolean selectionIsLastRow = row == fTable.getRowCount() - 1 ? true : false;
                    // The element is queried only when hasSelection is true; with 5 rows and row 4
                    // selected on a drag-acceptable element, Up is enabled and Down is disabled.
                    boolean selectionIsAcceptable = hasSelection ? fTable.getCurrentRow().isDragAcceptable() : false;

                    lUpButton.setEnabled(hasSelection && !selectionIsFirstRow && selectionIsAcceptable);
                    lDownButton.setEnabled(hasSelection && !selectionIsLastRow && selectionIsAcceptable);
                }
            }
        });

        return lUpDownButtons;
    }

    private Component createAddRemovePanel() {
        Box buttons = Box.createHorizontalBox();
        buttons.add(makeAddButton());
        buttons.add(makeDuplicateButton());
        buttons.add(makeInsertButton());
        buttons.add(makeRemoveButton());
        return buttons;
    }

    private JButton makeAddButton() {

        final JButton lAddButton = new JButton(fAddAction);
        lAddButton.setToolTipText("Click to add a row");

        // Add is visible only when a factory is present and the add flag is set.
        Propagator.addConstraint(new Constraint(this, "Show or Hide Add based in whether there is a factory.") {

            @Override
            public void run() {
                lAddButton.setVisible(fFactory.get() != null && fShowAddButton.get());
            }
        });

        // Add is enabled only while the table model's parent element is editable.
        Propagator.addConstraint(new Constraint(this, "Toggle Add button based on Editability") {

            @Override
            public void run() {
                TinaDocumentElement parent = fTable.getModel().getParent();
                lAddButton.setEnabled(parent.isEditable());
            }
        });

        return lAddButton;
    }

    private JButton makeDuplicateButton() {

        final JButton lDuplicateButton = new JButton(fDuplicateAction);
        lDuplicateButton.setToolTipText("Duplicate the selected object.");

        // Duplicate clones the selected element instead of using the factory, so only its own flag
        // controls its visibility.
        Propagator.addConstraint(new Constraint(this, "Hide duplicate button based on whether it is wanted.") {

            @Override
            public void run() {
                lDuplicateButton.setVisible(fShowDuplicateButton.get());
            }
        });

        fTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    // Duplicate is enabled whenever a row is selected.
                    lDuplicateButton.setEnabled(fTable.getSelectedRow() != -1);
                }
            }
        });

        lDuplicateButton.setEnabled(false);
        return lDuplicateButton;
    }

    private JButton makeInsertButton() {

        final JButton lInsertButton = new JButton(fInsertAction);
        lInsertButton.setToolTipText("Add a row above the selected row.");

        Propagator.addConstraint(new Constraint(this, "Show or Hide Add and insert based in whether there is a factory.") {

            @Override
            public void run() {
                lInsertButton.setVisible(fFactory.get() != null && fShowInsertButton.get());
            }
        });

        fTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    // Insert Above needs a selected row to serve as its anchor.
                    lInsertButton.setEnabled(fTable.getSelectedRow() != -1);
                }
            }
        });

        lInsertButton.setEnabled(false);
        Propagator.addConstraint(new Constraint(this, "Show Insert Button when order matters") {

            @Override
            public void run() {
                lInsertButton.setVisible(fShowOrderRelatedControls.get() && fShowInsertButton.get());
            }
        });

        return lInsertButton;
    }

    private JButton makeRemoveButton() {

        final JButton lRemoveButton = new JButton(fRemoveAction);
        lRemoveButton.setToolTipText("Remove the selected row.");

        Propagator.addConstraint(new Constraint(this, "Show or Hide Remove Button") {

            @Override
            public void run() {
                // The remove flag defaults to false, so this button is hidden unless
                // setShowRemoveButton(true) is called.
                lRemoveButton.setVisible(fShowRemoveButton.get());
            }
        });

        lRemoveButton.setEnabled(false);

        fTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    // Enabled only with a selection whose element reports isDeleteAcceptable, and
                    // the element is queried only after the index check.
                    lRemoveButton.setEnabled(fTable.getSelectedRow() != -1 && fTable.getCurrentRow().isDeleteAcceptable());
                }
            }
        });
        return lRemoveButton;
    }

    /**
     * Ends any in-progress cell edit before rows are added, moved or removed, so the edit is not
     * applied after the row structure has changed.
     */
    private void stopTableEditing() {
        if (fTable.getCellEditor() != null) {
            fTable.getCellEditor().stopCellEditing();
        }
    }
}
