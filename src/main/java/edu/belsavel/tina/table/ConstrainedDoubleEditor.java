package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ConstrainedDoubleEditor extends TinaFieldEditor
{

    //Text field used to edit the value.
    protected DoubleField fDoubleField = new DoubleField();
    protected JLabel fRange = new JLabel();
    protected Box fBox = Box.createVerticalBox();
    protected ConstrainedDouble fConstrainedDouble;

    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);


    /**
     * ConstrainedDoubleEditor.java Constructor
     */
    public ConstrainedDoubleEditor()
    {
        //setup component.
        fDoubleField.setBorder(DEFAULTBORDER);
        fBox.add(fRange);
        fBox.add(fDoubleField);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        //Must stop editing any previously edited field.
        stopCellEditing();

        if (iValue instanceof ConstrainedDouble) {
            fConstrainedDouble = (ConstrainedDouble)iValue;

            update();
            // Listeners are added only outside a table, but again on every call, so reusing this
            // editor for several values stacks duplicate listeners.
            if (iTable == null) {
                //Listen for enter.
                fDoubleField.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent iEvent) {
                        // Enter moves focus away, and the focus-lost listener then stops editing
                        // and commits the value.
                        fDoubleField.transferFocus();
                    }
                });

                // when the text field loses focus, stop editing this cell
                fDoubleField.addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent iEvent) {
                        // A temporary focus loss, such as opening a popup, does not end editing.
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(DEFAULTBORDER);
                            stopFieldEditing();
                        }
                    }
                });

                // When the text area gets focus, highlight and start field editing
                fDoubleField.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(SELECTEDBORDER);
                            startFieldEditing();
                        }
                    }
                });
            }
        }

        return fBox;
    }

    // function used by other classes to create undo support for strings that have a constrained double imbedded within
    public static void createUndo(final ConstrainedDouble iField, String iOldValue, String iNewValue) {

        // if the values are the same, don't create an edit
        if (TinaUndoManager.areValuesTheSame(iOldValue, iNewValue)) {
            return;
        }

        // create an edit
        TinaUndoManager.getInstance().addEdit(new TinaFieldEditThroughString(iField, iOldValue, iNewValue));
    }


    @Override
    public boolean stopCellEditing()
    {
        // With no value set there is nothing to commit and editing is not stopped; returning false
        // tells the caller it failed.
        if (fConstrainedDouble != null) {
            pushValue();
            return super.stopCellEditing();
        }
        return false;
    }

    /**
     * Set value in ConstrainedDouble from the cell editor text field
     */
    @Override
    protected void commitValue() {
        // The old and new values are both the field's string form, so the undo step can restore it
        // through setValue by string.
        String lOldValue = fConstrainedDouble.toString();
        fConstrainedDouble.setValue(getCellEditorValue());
        createUndo(fConstrainedDouble, lOldValue, fConstrainedDouble.toString());
    }


    @Override
    public Object getCellEditorValue() {
        return fDoubleField.getValue();
    }


    protected void setBorderHighlight(Border iBorder) {
        if (fDoubleField.isEditable()) {
            fDoubleField.setBorder(iBorder);
        }
    }


    /*
     * (non-Javadoc)
     * @see edu.belsavel.tina.table.TinaFieldEditor#update()
     */
    @Override
    public void update() {

        fDoubleField.setEditable(fConstrainedDouble.isEditable());
        fDoubleField.setText(fConstrainedDouble.toString());
       fDoubleField.setToolTipText(fConstrainedDouble.getHTMLFormattedToolTipText());

        // For example, min 0.0 and max 10.0 show as "Range = [0.0 to 10.0]"; the label is hidden
        // unless getShowRange is true.
        fRange.setText("Range = [" + fConstrainedDouble.getMin() + " to " + fConstrainedDouble.getMax() + "]");
        fRange.setVisible(fConstrainedDouble.getShowRange());
    }

}
