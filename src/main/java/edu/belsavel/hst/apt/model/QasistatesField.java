/*
 * Presents a list of Qasistates rows as a four-column table: SI, detector, start and end.
 * getValueAt hands out each row's live field objects, and getColumnClass reports their types,
 * which lets configureDefaultEditors select the matching editor per column. Edits return through
 * setValueAt, which calls the row's setters so change events fire.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;

import javax.swing.JTable;

public class QasistatesField extends AbstractTinaMultiField<Qasistates> {
    // this is a TinaField of quasistates.

    /**
     * Construct a <code>QasistatesField</code> and install it into the specified Tina
     * container <code>inParent</code>.
     * 
     * @param inParent Tina element which holds the new <code>QasistatesField</code>.
     * @param inKey name of the new field.
     */
    public QasistatesField(TinaDocumentElement inParent, String inKey) {
        super(inParent, inKey);
        // Hides the edit button.
        setDisplayEditButton(false);
    }

    public int getColumnCount() {
        // SI DETECTOR START END
        return 4;
    }

    /**
     * Column 0 holds the SI selection field; every other index, including any beyond 3, is
     * reported as a plain text field.
     */
    public Class getColumnClass(int inColumn) {
        switch (inColumn) {
            case 0:
                return ConstrainedString.class;
            case 1:
            case 2:
            case 3:
            default:
                return DefaultTinaField.class;
        }
    }

    public void setValueAt(Object inValue, int inRow, int inColumn) {
        // fFields holds the rows in display order, indexed by table row.
        Qasistates line = fFields.get(inRow);

        switch (inColumn) {
            case 0:
                // The incoming value is cast to String, so a non-String value throws
                // ClassCastException.
                line.setSI((String) inValue);
                break;
            case 1:
                line.setDetector((String) inValue);
                break;
            case 2:
                line.setStart((String) inValue);
                break;
            case 3:
            default:
                line.setEnd((String) inValue);
                break;
        }
    }

    public String getColumnName(int inColumn) {
        switch (inColumn) {
            case 0:
                return "SI";
            case 1:
                return "Detector";
            case 2:
                return "Start";
            case 3:
            default:
                return "End";
        }
    }

    @Override
    public Qasistates newField() {
        return new Qasistates();
    }

    public Object getValueAt(int inRow, int inColumn) {
        // Returns the field objects themselves, not their strings, so the editors work directly on
        // the row's fields.
        Qasistates line = fFields.get(inRow);

        switch (inColumn) {
            case 0:
                return line.fQasiSI;
            case 1:
                return line.fQasiDetect;
            case 2:
                return line.fQasiStart;
            case 3:
            default:
                return line.fQasiEnd;
        }
    }

    public void configureDefaultEditors(JTable inTable) {
        // Register editors for the field types used by the columns.
        inTable.setDefaultEditor(DefaultTinaField.class, new DefaultTinaFieldEditor());
        inTable.setDefaultEditor(ConstrainedString.class, new TinaConstrainedSelectionEditor());
    }
}
