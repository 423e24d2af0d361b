/*
 * Edits a CosiTinaField's string value in a word-wrapping, multi-line text area inside a scroll
 * pane. Below the text area, a label shows how many characters remain under a limit taken from a
 * MaxLengthProvider. getTableCellEditorComponent stores the field in a CosiObject holder and
 * returns the shared box. update copies the field's text and editability into the area, and
 * commitValue writes the text back and records an undo. Gaining focus starts field editing and
 * losing it stops editing, while the caret listener recomputes the remaining count.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.Highlighter;

/**
 * Used by reasonably long strings to provide a text area and remaining characters display.
 */
public class BigDefaultTinaCosiFieldEditor extends TinaFieldEditor {
    /**
     * The count is appended straight after this prefix, so the label text is HTML that is never
     * closed; the leading "<html>" makes the JLabel render it as HTML.
     */
    private static final String sRemainingCharactersPrefix = "<html><small><i>Remaining characters: ";

    /**
     * The field argument is ignored; every editor gets the defaults of eight lines and
     * ConstantLength(0), so the remaining-characters label stays hidden.
     */
    public static final HelperFactory<BigDefaultTinaCosiFieldEditor, CosiTinaField<?>> DEFAULT_BIG_STRING_EDITOR_FACTORY = new HelperFactory<BigDefaultTinaCosiFieldEditor, CosiTinaField<?>>() {
        public BigDefaultTinaCosiFieldEditor makeInstance(CosiTinaField iField) {
            return new BigDefaultTinaCosiFieldEditor();
        }
    };

    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);
    private final JLabel fLengthInfo = new JLabel();
    /**
     * Queried on every caret update and in update(), so a provider may return a limit that changes
     * over time; a limit of 0 or less hides the count label.
     */
    private final MaxLengthProvider fMaxCharsProvider;
    private final int fLineCount;
    /**
     * Null until getTableCellEditorComponent receives a CosiTinaField; while it is null,
     * stopCellEditing skips pushValue and update returns early.
     */
    private final CosiObject<CosiTinaField<?>> fCosiField = new CosiObject<CosiTinaField<?>>();
    private final JTextArea fTextArea;
    private final Box fBox = Box.createVerticalBox();
    
    public BigDefaultTinaCosiFieldEditor(int iLineCount, MaxLengthProvider iMaxCharsProvider) {
        fLineCount = iLineCount;
        fMaxCharsProvider = iMaxCharsProvider;

        // Rows come from the requested line count, and 30 columns sets the preferred width before
        // the scroll pane takes over.
        fTextArea = new JTextArea("", fLineCount, 30);
        fTextArea.setLineWrap(true);
        fTextArea.setWrapStyleWord(true);
        // When the text area gets focus, highlight and start field editing
        fTextArea.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent iEvent) {
                // Temporary focus changes, such as switching windows, are ignored so that editing
                // is neither started nor stopped by them.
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
                    // Reloading after stopping shows the value as the field now reports it, not
                    // necessarily the text that was typed.
                    update();
                }
            }
        });

        // Update the number of remaining characters.
        fTextArea.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                // Counts the whole text, not the caret position, and is not clamped: a limit of
                // 100 with 120 characters typed shows -20.
                final int lCharsToGo = fMaxCharsProvider.getMaxLength() - fTextArea.getText().length();
                fLengthInfo.setText(sRemainingCharactersPrefix + lCharsToGo);
            }
        });

        // The text area starts empty, so the first count equals the full limit.
        fLengthInfo.setText(sRemainingCharactersPrefix + fMaxCharsProvider.getMaxLength());
        fLengthInfo.setAlignmentX(Box.RIGHT_ALIGNMENT);
        fTextArea.setBorder(BorderFactory.createEmptyBorder());
        JScrollPane lPane = new JScrollPane(fTextArea);
        fBox.add(lPane);
        fBox.add(fLengthInfo);
        fLengthInfo.setVisible(iMaxCharsProvider.getMaxLength() > 0);
        Cosi.completeInitialization(this, BigDefaultTinaCosiFieldEditor.class);
       }

    public BigDefaultTinaCosiFieldEditor(int iLineCount) {
        this(iLineCount, new ConstantLength(0));
    }

    public BigDefaultTinaCosiFieldEditor() {
        this(8);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int row, int column)
    {
        // Values of any other type leave the previous field in place, so the returned box keeps
        // editing the last CosiTinaField set.
        if (iValue instanceof CosiTinaField<?>) {
            fCosiField.set((CosiTinaField<?>) iValue);
        }
        return fBox;
    }

    protected void setBorderHighlight(Border iBorder) {
        if (fTextArea.isEditable()) {
            fTextArea.setBorder(iBorder);
        }
    }

    @Override
    public String getCellEditorValue() {
        return fTextArea.getText();
    }

    @Override
    public boolean stopCellEditing() {
        // Without a field there is nothing to write to, so only the superclass stop runs.
        if (fCosiField.get() != null) {
            pushValue();
        }
        return super.stopCellEditing();
    }

    // Set value in the field from the cell editor text.
    @Override
    protected void commitValue() {
        // Assumes a field is set. The undo entry pairs the old string with the string read back
        // from the field after setting, so it records what the field accepted, not the raw text.
        final CosiTinaField<?> lField = fCosiField.get();
        final String lOldValue = lField.getValueAsString();
        lField.setValueFromString(getCellEditorValue());
        createThroughStringUndo(lField, lOldValue, lField.getValueAsString(), getToolName());
    }


    /** The highlighter of the text area, to mark parts of the text. */
    public Highlighter getHighlighter() {
        return fTextArea.getHighlighter();
    }

    /** Listens to every change of the text being edited. */
    public void addDocumentListener(DocumentListener iListener) {
        fTextArea.getDocument().addDocumentListener(iListener);
    }

    public interface MaxLengthProvider {
        int getMaxLength();
    }

    public static class ConstantLength implements MaxLengthProvider {
        final int fMaxLength;

        public ConstantLength(int iMaxLength) {
            fMaxLength = iMaxLength;
        }

        @Override
        public int getMaxLength() {
            return fMaxLength;
        }
    }

    // Set cell editor text area from value in the field.
    @Override
    @CosiConstraint
    public void update()  {
        if (fCosiField.get() == null) {
            return;
        }
        // Each call rereads the field, so editability and text follow any change made to the field
        // since editing began.
        fTextArea.setEnabled(fCosiField.get().isEditable());
        fTextArea.setText(fCosiField.get().getValueAsString());
        fLengthInfo.setVisible(fMaxCharsProvider.getMaxLength() > 0);
    }

}
