package edu.belsavel.tina.table;

import edu.belsavel.tina.model.BigString;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * BigStringEditor.java
 * Used by really long strings.  Provides a scrolling text area.
 */
public class BigStringEditor extends TinaFieldEditor {

    //Field that we are editing.
    protected BigString fBigString = null;

    //Text area for putting the string in.
    private JTextArea fTextArea = null;


    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);


    /* (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int row, int column)
    {
        if (iValue instanceof BigString) {
            fBigString = (BigString)iValue;
            // A non-positive maximum line count falls back to 8 rows.
            int lRows = fBigString.getMaxLines() > 0 ? fBigString.getMaxLines() : 8;
            // A new text area is built on every call, so listeners from earlier calls stay on the
            // old areas.
            fTextArea = new JTextArea(fBigString.toString(), lRows, 30);
            fTextArea.setLineWrap(true);
            fTextArea.setWrapStyleWord(true);

            //Update display
            update();

            // Focus listeners are attached only when there is no table, as on a form; inside a
            // table the table drives start and stop.
            if (iTable == null) {
                // When the text area gets focus, highlight and start field editing
                fTextArea.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(SELECTEDBORDER);
                            startFieldEditing();
                        }
                    }

                    // Unselect when the text area loses focus
                    public void focusLost(FocusEvent iEvent) {
                        if (!iEvent.isTemporary()) {
                            setBorderHighlight(DEFAULTBORDER);
                            stopFieldEditing();
                            update();
                        }
                    }
                });
            }
        }

        // A value that is not a BigString reuses the previous text area, which is still null on
        // the first call and gives an empty scroll pane.
        return new JScrollPane(fTextArea);
    }


    /**
     * Stop cell editing.
     */
    @Override
    public boolean stopCellEditing() {
        pushValue();

        return super.stopCellEditing();
    }

    /**
     * Set value in BigString from the cell editor text field
     */
    @Override
    protected void commitValue() {
        // The old value comes before setValue, so undo restores what was there before this commit.
        registerUndo(fBigString, fBigString.getValue() == null ? null : fBigString.getValue(), getCellEditorValue(), getToolName());
        fBigString.setValue(getCellEditorValue());
    }

    /**
     * Read-only areas keep their border so they never look selected.
     */
    protected void setBorderHighlight(Border iBorder) {
        if (fTextArea.isEditable()) {
            fTextArea.setBorder(iBorder);
        }
    }

    /**
     * Set cell editor text field from value in BigString.
     */
    @Override
    public void update()  {
        fTextArea.setEnabled(fBigString.isEditable());
        fTextArea.setText(fBigString.toString());
    }

    /**
     * Return the existing text in the text area
     */
    @Override
    public Object getCellEditorValue() {
        return fTextArea.getText();
    }
}
