package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UseDefaultEdit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/*
 * The DefaultTinaCosiFieldEditor edits CoSI based fields as text.
 */
public class DefaultTinaCosiFieldEditor< T >
        extends TinaFieldEditor
{


    //TODO: border selection and/or flashing when editing?
    public static final Border DEFAULTBORDER = new BevelBorder( BevelBorder.LOWERED );
    public static final Border SELECTEDBORDER = BorderFactory.createLineBorder( Color.black, 2 );
    public static final Color EDITABLE_BACKGROUND = Color.WHITE;
    public static final Color UNEDITABLE_BACKGROUND = Color.LIGHT_GRAY;

    public static final ImageIcon CALCULATED_ICON = new ImageIcon( DefaultTinaCosiFieldEditor.class.getResource("/resources/images/CalculatedIcon.png") );
    public static final ImageIcon OVERRIDDEN_ICON = new ImageIcon( DefaultTinaCosiFieldEditor.class.getResource( "/resources/images/OverriddenIcon.png") );

    // todo: surely some of the stuff that deals with the default hook can be rescued and moved to the TinaFieldEditor class.

    private final JButton fOverrideButton = new JButton( new AbstractAction("") {

        @Override
        public void actionPerformed( ActionEvent e ) {
            AnalyticsTracker.getInstance().trackEvent( AnalyticsTracker.Category.FIELD_EDIT, getPathToProposal( fField.get().getContainer() ) + fField.get().getName() + "/Override/" +
              getToolName() );

            final TinaUndoManager lUndoMgr = TinaUndoManager.getInstance();
            lUndoMgr.beginUpdate( "Override" );

            try {

                // The default flag edit is recorded first, so undo restores whether the default
                // was in use.
                lUndoMgr.addEdit( new UseDefaultEdit( fField.get() ) );

                if ( fField.get().isDefault() ) {
                    fField.get().setUseDefault( false );
                } else {
                    // The serialized value is taken before setUseDefault(true) can change it, so
                    // undo gets the overridden value.
                    fOldValue = fField.get().getValueAsSerializationString();
                    fField.get().setUseDefault( true );

                    // Commit the default value to the model through the hook, the same way an edit
                    // is committed when focus is lost, by setting the text again.
                    getHook().begin();
                    try {
                        getHook().beforeValueCommitted();
                        CosiTinaField<T> lField = fField.get();
                        lField.setValueFromString( (String) getCellEditorValue() );
                        String lNewValue = lField.getValueAsSerializationString();

                        // An unchanged serialized value adds no value edit, so no empty undo step
                        // is created.
                        if ( !TinaUndoManager.areValuesTheSame( fOldValue, lNewValue ) ) {
                            lUndoMgr.addEdit( new TinaFieldEditThroughString( lField, fOldValue, lNewValue) );
                        }

                        getHook().afterValueCommitted();
                    } finally {
                        // end() is in a finally block, so it is always paired with begin() even if
                        // the commit throws.
                        getHook().end();
                    }
                }
            } finally {
                // The undo update is always closed, even when a step throws.
                lUndoMgr.endUpdate();
            }
        }
    } );

    /**
     * This is the field this editor knows how to edit
     */
    protected final CosiObject<CosiTinaField<T>> fField;
    protected String fOldValue;

    /**
     * This is what the user edits
     */
    protected JTextField fTextField;

    /**
     * Whether the return key and focus listeners have been added to the text field.
     */
    private boolean fTextFieldListenersAdded = false;

    /**
     * How the value is shown (null: the field's own string), and the text shown for no value.
     */
    private Format fDisplayFormat = null;
    private String fNullText = "";

    /**
     * An editor that shows the value through the given format, and the given text when there is
     * no value.
     */
    public DefaultTinaCosiFieldEditor( Format iDisplayFormat, String iNullText ) {
        this();
        fDisplayFormat = iDisplayFormat;
        fNullText = iNullText;
    }

    /**
     * Constructor
     */
    public DefaultTinaCosiFieldEditor() {
        super();
        fOverrideButton.setBorder( BorderFactory.createEmptyBorder() );
        fOverrideButton.setBorderPainted( true );
        // fField is set before completeInitialization and before the text field can paint, because
        // both read it.
        fField = new CosiObject<CosiTinaField<T>>();
        fTextField = new JTextField() {
            @Override
            public void paint(Graphics g){
                super.paint(g);
                // The red underline appears only for a broken link that has text.
                if (shouldUnderline()){
                    int[] lBounds = getHorizontalLine(g, this, getText());
                    drawSquigles(getComponentGraphics(g), lBounds[0], lBounds[1], lBounds[2]);
                }
            }

            private boolean shouldUnderline(){
                return fField.get() != null && fField.get().isBrokenLink() && getText().length() > 0;
            }

        };
        fTextField.setBorder(DEFAULTBORDER);
        // This comes last, after fField, fTextField and the override button exist, since update()
        // is a constraint that uses them.
        Cosi.completeInitialization( this, DefaultTinaCosiFieldEditor.class );
    }

    /**
     * Returns the start x, end x and y of a horizontal line drawn below the text of iComp.
     */
    /**
     * A read-only text field looking like an uneditable field editor, showing the supplier's text;
     * a constraint of the owner sets it again whenever the values the supplier reads change.
     */
    public static JTextField getFakeUneditableEditorComponent(Object iOwner, Supplier<String> iText) {
        final JTextField lField = new JTextField();
        lField.setEditable(false);
        lField.setBackground(UNEDITABLE_BACKGROUND);
        lField.setBorder(DEFAULTBORDER);
        Cosi.delayInitialization(new Constraint(iOwner, "Uneditable text") {
            @Override
            public void run() {
                lField.setText(iText.get());
            }
        });
        return lField;
    }

    private static int[] getHorizontalLine(Graphics g, JComponent iComp, String iString){
        int[] lRet = new int[3];
        Rectangle lCB = iComp.getBounds();
        Rectangle2D lTextBounds = iComp.getFontMetrics(iComp.getFont()).getStringBounds(iString, g);
        // Example: bounds x=10, y=0, height=20 and text maxX=50 give a line from x 8 to 52 at y
        // 16.
        lRet[0] = lCB.x - 2;
        lRet[1] = (int)lTextBounds.getMaxX() + 2;
        lRet[2] = (int)(lCB.y + lCB.height*0.8);
        return lRet;
    }

    /**
     * Draw red squiggly lines.
     *
     * @param g set clip bounds before calling
     */
    public static void drawSquigles(Graphics g, int ix1, int ix2, int iy1){
        Color lStartColor = g.getColor();

        // With gap 6 and len 2, steplen is 8. For ix1=0, dots sit at 3, 7, 11 and so on on iy1,
        // lower dashes at 4-6 and 12-14 on iy1+1, and upper dashes at 0-2 and 8-10 on iy1-1.
        int gap = 6;
        int len = 2;
        int steplen = gap + len;

        g.setColor(Color.RED);

        for (int i = ix1 + gap/2; i < ix2; i += steplen/2){
            g.drawLine(i, iy1, i, iy1);
        }
        for (int i = ix1 + 1 + gap/2; i < ix2; i += steplen){
            g.drawLine(i, iy1 + 1, i + len, iy1 + 1);
        }
        for (int i = ix1; i < ix2; i += steplen){
            g.drawLine(i, iy1 - 1, i + len, iy1 - 1);
        }

        // Restores the caller's colour so later painting is unaffected.
        g.setColor(lStartColor);
    }

    /**
     * Gets called at the beginning of every edit.  We have to be a little careful in this implementation since an old edit may still be in
     * progress (especially if it's a temporary edit that hasn't yet lost focus).  In the case of TextEditors it's a pretty safe bet that the
     * previous editor is still editing, so we don't call super.getTableCellEditorComponent().
     */
    @Override
    public Component getTableCellEditorComponent( JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn ) {
        // Null is accepted and unbinds the editor. Any other type that is not a TinaCosiField is
        // rejected.
        if ( iValue != null && !( iValue instanceof TinaCosiField ) ) {
            throw new IllegalArgumentException( "This editor is only to be used to edit TinaCosiFields" );
        }

        fField.set( (TinaCosiField)iValue );
        update();
        Component lTempComponent = fTextField;

        // If this field editor maintains a default version of itself that we are recreating we add the override button
        if ( fField.get() != null && fField.get().hasDefault() ) {
            final Box lBox = Box.createHorizontalBox();
            lBox.add( fOverrideButton );
            lBox.add( fTextField );
            lTempComponent = lBox;
        }
        final Component lComponent = lTempComponent;


        // Without a table, edits are committed through focus changes on the text field.
        if ( iTable == null && !fTextFieldListenersAdded ) {
            fTextFieldListenersAdded = true;

            //Force a focus change on return key: this means we'll get the focusLost() event for the TextField, which we really need because we'll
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

                // This flag belongs to this listener. Regaining focus after a temporary loss does
                // not restart the edit.
                boolean fLastFocusLossWasTemporary = false;

                @Override
                public void focusGained( FocusEvent iEvent ) {
                    // Since it's already focused, if that focus-loss was temporary then forget about it.
                    if ( !fLastFocusLossWasTemporary ) {
                        setBorderHighlight( SELECTEDBORDER );
                        startFieldEditing();
                    }
                }

                @Override
                public void focusLost( FocusEvent iEvent ) {
                    fLastFocusLossWasTemporary = iEvent.isTemporary();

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

        return lComponent;
    }

    /**
     * Sometimes all of the editing normally happens in here.
     */
    @Override
    public boolean stopCellEditing() {
        if ( fField.get() == null ) {
            // An unbound editor reports success so the table can finish editing.
            return true;
        }

        //If this is a default value we DO NOT push this change back to the model
        if ( !fField.get().isDefault() ) {
            // Taken before pushValue so that commitValue's undo gets the prior serialized value.
            fOldValue = fField.get().getValueAsSerializationString();

            //Send the value back to our main field so it can go into the model and set off those wonderful listeners
            pushValue();
        }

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

    public void setTextFieldText( String iNewValue ) {
        fTextField.setText( iNewValue );
    }

    /**
     * Put the current value of the field into the TextField.
     */
    @Override
    @CosiConstraint (priority = 40)
    public void update() {
        if ( fField.get() == null ) {
            return;
        }

        // Handle the Icon...
        if ( fField.get().hasDefault() && ( !fField.get().isOnlyDefaultAllowed() || fField.get().isOnlyDefaultAllowed() && !fField.get().isDefault() ) ) {
            final ImageIcon lNewIcon = fField.get().isDefault() ? CALCULATED_ICON : OVERRIDDEN_ICON;
            // The icon, the tooltip and the visibility are refreshed on every update.
            fOverrideButton.setIcon( lNewIcon );
            if ( !fField.get().isDefault() ) {
                fOverrideButton.setToolTipText( "<HTML>" + fField.get().getName() + " is currently overridden.<BR/>" +
                                                "Click this icon to enable automatic calculation of the value.</HTML>" );
                fOverrideButton.setVisible( true );
            }
            else if ( fField.get().isEditable() ) {
                fOverrideButton.setToolTipText( "<HTML>" + fField.get().getName() + " has a calculated value.<BR/>" +
                                                "Click this icon to allow editing of this value.</HTML>" );
                fOverrideButton.setVisible( true );
            }
            else {
                fOverrideButton.setToolTipText( "<HTML>" + fField.get().getName() + " has a calculated value.<BR/>" +
                                                "You are not allowed to change it.</HTML>" );
                fOverrideButton.setVisible( false );
            }
        }
        else {
            fOverrideButton.setVisible( false );
        }

        // If the underlying field changes then the value of the textfield and editability are updated
        if ( fDisplayFormat == null ) {
            fTextField.setText( fField.get().getValueAsString() );
        }
        else {
            fTextField.setText( fField.get().get() == null ? fNullText : fDisplayFormat.format( fField.get().get() ) );
        }
        // Text is editable only when the field is editable and not using its default.
        if ( !fField.get().isEditable() ) {
            fTextField.setEditable( false );
        }
        else if ( fField.get().isDefault() ) {
            fTextField.setEditable( false );
        }
        else {
            fTextField.setEditable( true );
        }
        // The background follows isEditable alone, so a field using its default stays white though
        // it is read-only.
        fTextField.setBackground( fField.get().isEditable() ? EDITABLE_BACKGROUND : UNEDITABLE_BACKGROUND );

        // Set Explanatory text if there is any.
        fTextField.setToolTipText( fField.get().getHTMLFormattedToolTipText() );


    }

    /**
     * Returns the text the user entered.
     *
     * @see TinaFieldEditor#stopCellEditing()
     */
    @Override
    public String getCellEditorValue() {
        return ( fTextField.getText() );
    }

    /**
     * @see edu.belsavel.tina.table.TinaFieldEditor#commitValue()
     */
    @Override
    @SuppressWarnings( "unchecked" )
    protected void commitValue() {
        final CosiTinaField< T> lField = (CosiTinaField<T> )fField.get();
        // The field parses the raw text. Undo compares serialization strings, not the text typed.
        lField.setValueFromString( (String)getCellEditorValue() );
        final String lNewValue = lField.getValueAsSerializationString();
        createThroughStringUndo( lField, fOldValue, lNewValue, getToolName() );
    }
}
