package edu.belsavel.tina.table;

import edu.belsavel.tina.model.fields.CosiFileField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Allows the user to choose a file.
 */
public class CosiFileEditor extends TinaFieldEditor {

    /**
     * Shows the name of the current file
     */
    protected JTextField fName = new JTextField(20);

    /**
     * Brings up a FileChooser
     */
    protected JButton fButton = new JButton("Browse...");

    /**
     * Contains fName and the button
     */
    protected Box fBox = Box.createHorizontalBox();

    /**
     * Dialog used to choose a PDF file
     */
    protected CosiFileDialogEditor fDialog = new CosiFileDialogEditor( "pdf", "PDF Files" );

    /**
     * The current underlying value.
     */
    protected CosiFileField fFile;

    /**
     * Border to use when not in this editor
     */
    protected BevelBorder DEFAULTBORDER = new BevelBorder( BevelBorder.LOWERED );

    /**
     * Border to use when in this editor
     */
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder( Color.black, 2 );

    /**
     * New value we want the field to take on
     */
    private File fNewValue;

    /**
     * Constructor
     */
    public CosiFileEditor() {
        // Puts the text field and Browse button side by side in fBox and wires them up. Focus on
        // the text field drives start and stop of an edit, while the button commits directly.
        super();
        fBox.add( fName );
        fBox.add( fButton );
        fName.setBorder( DEFAULTBORDER );

        //Force a focus change on return key: this means we'll get the focusLost() event for the TextField, which we really need because we'll
        // often jump to another cell without the TextField losing focus otherwise
        fName.addActionListener( new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent iEvent ) {
                fName.transferFocus();
            }
        } );

        //With a listener for when the TextField has focus (or loses focus), we won't need other listeners for the button...that is, we can
        // ignore user events right on the button
        fName.addFocusListener( new FocusAdapter() {
            @Override
            public void focusGained( FocusEvent iEvent ) {
                // Temporary focus changes, such as a popup or a switch to another window, neither
                // start nor stop an edit, so the edit stays open until focus really moves.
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
                    update(); //stopping an edit pushes a value to the model, but this results in revalidate() and repaint() events being fired;
                // to avoid "losing" an edit we must immediately update the display to use the new underlying value (fNewValue).
                }
            }
        } );
        fButton.addActionListener( new AbstractAction() {
            @Override
            public void actionPerformed( ActionEvent iEvent ) {
                // A chosen file is pushed at once. update() then refreshes the text from the
                // model, because stopCellEditing rebuilds fNewValue from the text and would
                // otherwise push the old path back.
                if ( fDialog.activateDialog() ) {
                    fNewValue = (File)fDialog.getCellEditorValue();
                    pushValue();
                    update();
                    stopCellEditing();
                }
                //if we didn't get a value from the dialog we don't want our value to change.
                else {
                    cancelCellEditing();
                }
            }
        } );
    }

    /**
     * Gets called at the beginning of every edit.  We have to be a little careful in this implementation since an old edit may still be in
     * progress (especially if it's a temporary edit that hasn't yet lost focus).  In the case of CosiFileEditors it's a pretty safe bet that
     * the previous editor is still editing, so we don't call super.getTableCellEditorComponent().
     */
    @Override
    public Component getTableCellEditorComponent( JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn ) {
        // A value that is not a CosiFileField throws ClassCastException. A null value leaves fFile
        // null, and update() and stopCellEditing then change nothing.
        fFile = (CosiFileField)iValue;
        update();
        return fBox;
    }

    /**
     * Sometimes all of the editing normally happens in here.
     */
    @Override
    public boolean stopCellEditing() {
        // The typed text is read only here. Empty text clears the file to null rather than making
        // a File for "".
        if ( fFile != null ) {
            String lText = fName.getText();
            if ( lText != null && !lText.equals( "" ) ) {
                fNewValue = new File( lText );
                pushValue();
            }
            else {
                fNewValue = null;
                pushValue();
            }
        }
        return super.stopCellEditing();
    }

    /**
     * The value is the one stored in the dialog.
     */
    @Override
    public Object getCellEditorValue() {
        // This is the dialog's last choice, not what is typed in fName.
        return ( fDialog.getCellEditorValue() );
    }

    /**
     * Initializes the GUI from the model.
     */
    @Override
    public void update() {

        // There are situations in which this gets called before the GUI is set up. Bail if that happenss.

        if ( fFile == null ) {
            return;
        }

        File lFile = fFile.getValue();
        fName.setText( lFile == null ? "" : lFile.toString() );
    }

    /**
     * Nothing too tricky here.
     */
    protected void setBorderHighlight( Border iBorder ) {
        // Read-only fields keep their border, so they never look selected.
        if ( fName.isEditable() ) {
            fName.setBorder( iBorder );
        }
    }

    @Override
    protected void commitValue() {
        // The old value is taken for undo before setValue replaces it. fFile must be bound here.
        registerUndo( fFile, fFile.getValue(), fNewValue, getToolName() );
        fFile.setValue( fNewValue );
    }
}
