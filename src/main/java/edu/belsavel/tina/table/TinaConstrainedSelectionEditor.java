/*
 * Edits a constrained selection in a table cell through a combo box whose items are rebuilt from
 * the field's legal values. getTableCellEditorComponent binds the field and builds a fresh combo
 * box. When free text is allowed, it also hooks the box's editor text field for type-ahead
 * completion and for commits on focus loss. Each commit builds an undoable edit into fEdit and
 * calls pushValue; commitValue later replays that edit, records an analytics event and adds the
 * edit to the undo manager. The fUpdating flag is shared by update, characterTyped and the action
 * listener, so changes this class makes to the box itself are not taken as user choices.
 */
package edu.belsavel.tina.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaConstrainedSelection;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.util.TinaConstraintPriorities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.undo.UndoableEdit;

public class TinaConstrainedSelectionEditor extends TinaEditorWithHook {

    protected JComboBox fComboBox;
    protected TinaConstrainedSelection<Object> fField;
    /**
     * Set while this class changes the combo box itself; the action listener and update check it,
     * so those changes start no commit and no nested rebuild.
     */
    protected boolean fUpdating = false;
    protected JTextField fTextField;
    /**
     * Prefix typed at the previous keystroke; completion runs only when the new prefix is longer,
     * so deleting characters does not bring a match back.
     */
    protected String fPreviousPartial = "";
    protected static BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected static Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
    /**
     * Edit from the field's value to the chosen value; commitValue applies and records it only
     * when it is non-null.
     */
    private UndoableEdit fEdit;

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // For any other value type no new combo box is built, and the box from an earlier call is
        // returned, or null if there was none.
        if (iValue instanceof TinaConstrainedSelection) {

            fField = (TinaConstrainedSelection) iValue;

            // A new combo box for each edit session, so listeners from earlier sessions are not
            // attached to it.
            fComboBox = new JComboBox();
            fComboBox.setMaximumRowCount(15);
            if (fField.getAllowsOther()) {
                // The combo box's editor component is used as a text field and receives the
                // type-ahead and focus listeners.
                fTextField = (JTextField) fComboBox.getEditor().getEditorComponent();
                fTextField.addKeyListener(new KeyAdapter() {

                    @Override
                    public void keyReleased(KeyEvent iEvent) {
                        characterTyped();
                    }
                });

                fTextField.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                                // On a permanent focus loss, any typed text other than the "None
                                // Selected" placeholder becomes an undoable edit and is pushed.
                                if(!"None Selected".equals( fTextField.getText())) { 
									fEdit = TinaFieldEditor.generateUndo(fField, fField.getValue(),
											fTextField.getText());
									pushValue();
                                }
                                setBorderHighlight(DEFAULTBORDER);
                            }
                        }

                    }
                );

                fTextField.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(SELECTEDBORDER);
                        }
                    }
                }
                );
            }

            // The model is filled before the action listener is added, so loading the initial
            // selection fires no commit.
            update();

            fComboBox.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent iEvent) {
                    if (!fUpdating && ((iEvent.getID() & 8L) != 0L)) {
                        // Choosing the "Other..." entry clears the text and moves focus to the
                        // editor so a free value can be typed; any other choice ends editing at
                        // once.
                        if (getCellEditorValue() == "Other...") {
                            fComboBox.setSelectedItem("");
                            fComboBox.getEditor().getEditorComponent().requestFocus();
                        } else {
                            stopCellEditing();
                        }
                    }
                }
            }
            );

        }
        return fComboBox;
    }

    protected void characterTyped() {
        try {
            fUpdating = true;
            // Only the text before the selection start counts as typed; the text after it is the
            // highlighted tail of an earlier completion.
            String lText = fTextField.getText().substring(0, fTextField.getSelectionStart());
            // The comparison ignores case, so a key release that leaves the prefix unchanged, such
            // as an arrow key, does nothing.
            if (!lText.equalsIgnoreCase(fPreviousPartial)) {
                if (lText.length() > fPreviousPartial.length()) {
                    Object lMatch = fField.findFirstMatch(lText);
                    if (lMatch != null) {
                        fComboBox.setSelectedItem(lMatch);
                        // Example: the prefix "ma" matching "March" sets the text to "March", puts
                        // the caret at 2 and selects "rch", so the next typed character replaces
                        // the suggested tail.
                        fTextField.setText(lMatch.toString());
                        fTextField.setCaretPosition(lText.length());
                        fTextField.setSelectionStart(lText.length());
                        fTextField.setSelectionEnd(lMatch.toString().length());
                    }
                }
                fPreviousPartial = lText;
            }
        } finally {
            // Cleared in finally so that an exception during matching still lets later selections
            // commit.
            fUpdating = false;
        }
    }

    @Override
    public boolean stopCellEditing() {

        try {
            // disable priority propagation
            TinaConstraintPriorities.disableBatchPriorities();
            // build an undoable edit from the field's current value to the editor's value
            fEdit = TinaFieldEditor.generateUndo(fField, fField.getValue(), getCellEditorValue());
            pushValue();
        } finally {
            // restore priority propagation
            TinaConstraintPriorities.enableBatchPriorities();
        }

        // After the push, focus is moved off the text field and the combo box before the base
        // class ends editing.
        if (fTextField != null && fTextField.hasFocus()) {
            fTextField.transferFocus();
        }
        if (fComboBox.hasFocus()) {
            fComboBox.transferFocus();
        }
        return super.stopCellEditing();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        // When the box is editable, this can be text the user typed rather than one of the legal
        // values.
        Object lSelection = fComboBox.getSelectedItem();
        return lSelection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update() {
        // Calls made while a rebuild is already running return at once.
        if (!fUpdating) {
            try {
                fUpdating = true;

                List lLegals = fField.getLegalValues();
                // A null legal-value list leaves the combo box as it was.
                if (lLegals != null) {
                    DefaultComboBoxModel lNewModel = new DefaultComboBoxModel();
                    for (Object lElem : lLegals) {
                        lNewModel.addElement(lElem);
                    }
                    fComboBox.setModel(lNewModel);
                    fComboBox.setEditable(fField.getAllowsOther());
                    fComboBox.setSelectedItem(fField.getSelectedValue());
                    fComboBox.setToolTipText(fField.getHTMLFormattedToolTipText());
                    // Enabled only for an editable field that offers a real choice: more than one
                    // legal value, or free text. A single legal value without free text gives a
                    // disabled box.
                    fComboBox.setEnabled(fField.isEditable() && (lLegals.size() > 1 || fField.getAllowsOther()));
                }
            } finally {
                fUpdating = false;
            }
        }
    }

    protected void setBorderHighlight(Border iBorder) {
        // Read-only text fields keep their border unchanged.
        if (fTextField.isEditable()) {
            fTextField.setBorder(iBorder);
        }
    }

    @Override
    public boolean fillEditor() {
        return false;
    }

    @Override
    protected void commitValue() {
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            
            // event name is the container path, then the field name and the tool name
        	if(fEdit != null) {
        		// redo applies the stored change to the field; the same edit object then goes to
        		// the undo manager, so it can be undone later.
        		fEdit.redo();
                String lEventName = TinaFieldEditor.getPathToProposal(fField.getContainer()) + fField.getName() + "/" + getToolName();
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT, lEventName);
                TinaUndoManager.getInstance().addEdit(fEdit);
        	}
            
        } finally {
            // restore priority propagation
            TinaConstraintPriorities.enableBatchPriorities();
        }

        // Focus leaves the editor components once the commit is done.
        if (fTextField != null && fTextField.hasFocus()) {
            fTextField.transferFocus();
        }
        if (fComboBox.hasFocus()) {
            fComboBox.transferFocus();
        }
    }
}
