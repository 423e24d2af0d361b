package edu.belsavel.tina.model;

import edu.belsavel.tina.table.BigStringDialogEditor;

import javax.swing.table.TableCellEditor;

/**
 * BigString is a TinaField for use whenever large quantities of text need to be
 * edited by the user. Use this anywhere a regular JTextField or JTextArea is
 * too small. Doesn't do any checking, for that use DefaultConstrainedString
 * 
 */
public class BigString extends DefaultTinaField {

    /**
     * Zero by default. This class stores the value but never limits the text by it.
     */
    protected int fMaxLines = 0;

    public BigString(TinaDocumentElement parent, String name) {
        this(parent, name, "", false);
    }

    public BigString(TinaDocumentElement parent, String name, boolean isRequired) {
        this(parent, name, "", isRequired);
    }

    public BigString(TinaDocumentElement parent, String name, String initialValue) {
        this(parent, name, initialValue, false);
    }

    public BigString(TinaDocumentElement parent, String name, String initialValue, boolean isRequired) {
        super(parent, name, initialValue, isRequired);
    }
    public int getMaxLines() {
        return fMaxLines;
    }
    public void setMaxLines(int maxLines) {
        fMaxLines = maxLines;
    }

    /**
     * Return the cell editor which should be used for this cell if none is
     * specified by the table column. This is a large text box pop-up kind
     */
    public TableCellEditor getTableCellEditor() {
        // Created lazily on first request and reused afterwards.
        if (fTableEditor == null) {
            fTableEditor = new BigStringDialogEditor();
        }
        return fTableEditor;
    }
}
