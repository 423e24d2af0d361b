package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * The DefaultTinaFieldEditor edits simple values such as strings, numbers and Booleans as text.
 */
public class DefaultTinaFieldEditor extends TinaFieldEditor {

    //TODO: border selection and/or flashing when editing?

    /**
     * This is what the user edits
     */
    protected JTextField fTextField = new JTextField();

    /**
     * This is the field this editor knows how to edit
     */
    protected TinaField fField;

    /**
     * True once the focus and action listeners have been added to the text field
     */
    private boolean fListenersAdded;

    /**
     * Border to use when not in this editor
     */
    protected BevelBorder DEFAULTBORDER = new BevelBorder( BevelBorder.LOWERED );

    /**
     * Border to use when in this editor
     */
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder( Color.black, 2 );

    /**
     * Constructor
     */
    public DefaultTinaFieldEditor() {
        super();
        fTextField.setBorder( DEFAULTBORDER );
    }

    /**
     * Gets called at the beginning of every edit.  We have to be a little careful in this implementation since an old edit may still be in
     * progress (especially if it's a temporary edit that hasn't yet lost focus).  In the case of TextEditors it's a pretty safe bet that the
     * previous editor is still editing, so we don't call super.getTableCellEditorComponent().
     */
    @Override
    public Component getTableCellEditorComponent( JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn ) {
        // A value that is not a TinaField leaves fField as it was and still returns the text
        // field.
        if ( iValue instanceof TinaField ) {
            fField = (TinaField)iValue;
            update();


            // Without a table, edits are committed through focus changes on the text field.
            if ( iTable == null && !fListenersAdded ) {
                fListenersAdded = true;

                //Force a focus change on return key: this means we'll get the focusLost() event for the TextField, which we really need because
                // we'll
                // often jump to another cell without the TextField losing focus otherwise
                fTextField.addActionListener( new ActionListener() {
                    @Override
                    public void actionPerformed( ActionEvent iEvent ) {
                        fTextField.transferFocus();
                    }
                } );

                //With a listener for when the TextField has focus (or loses focus), we won't need other listeners for the button...that is, we can
                // ignore user events right on the button
                fTextField.addFocusListener( new FocusAdapter() {
                    @Override
                    public void focusGained( FocusEvent iEvent ) {
                        // Temporary focus changes do not start or end an edit.
                        if ( !iEvent.isTemporary() ) {
                            setBorderHighlight( SELECTEDBORDER );
                            startFieldEditing();
                        }
                    }

                    @Override
                    public void focusLost( FocusEvent iEvent ) {
                        if ( !iEvent.isTemporary() ) {
                            setBorderHighlight( DEFAULTBORDER );
                            stopFieldEditing();
                            update(); // stopping an edit pushes a value to the model,
                            // but this results in revalidate() and repaint() events
                            // being fired; to avoid "losing" an edit we must
                            // immediately update the display to use the new
                            // underlying value.
                        }
                    }
                } );
            }
        }
        return fTextField;
    }


    /**
     * Sometimes all of the editing normally happens in here.
     */
    @Override
    public boolean stopCellEditing() {
        //Send the value back to our main field so it can go into the model and set off those wonderful listeners
        pushValue();

        // Unlike the CoSI editor, this always pushes, so fField must be bound.
        return super.stopCellEditing();
    }

    /**
     * Nothing too tricky here.
     */
    protected void setBorderHighlight( Border iBorder ) {
        if ( fTextField.isEditable() ) {
            fTextField.setBorder( iBorder );
        }
    }

    /**
     * Put the current value of the field into the TextField.
     */
    @Override
    public void update() {
        // fField must be set before this runs.
        Object lValue = fField.getValue(); //The value is shown through toString(), so this editor also works for numbers.
        fTextField.setText( lValue == null ? "" : lValue.toString() );
        fTextField.setEditable( fField.isEditable() );
        fTextField.setToolTipText( fField.getHTMLFormattedToolTipText() );

    }

    /**
     * Returns the trimmed text the user entered.
     *
     * @see TinaFieldEditor#stopCellEditing()
     */
    @Override
    public String getCellEditorValue() {
        // Example: "  5 " commits as "5", and text that is only spaces commits as "".
        return ( fTextField.getText().trim() );
    }

    /**
     * @see TinaFieldEditor#commitValue()
     */
    @Override
    protected void commitValue() {
        //Set the value: if no value then make a null
        registerUndo( fField, fField.getValue() == null ? null : fField.getValue(), getCellEditorValue(), getToolName() );
        // Undo records the old value object but the new value as trimmed text. The field parses
        // the text itself.
        fField.setValueFromString( (String)getCellEditorValue() );
    }
}
