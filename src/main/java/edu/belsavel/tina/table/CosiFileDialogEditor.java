/*
 * Cell editor that leaves the choice of a file to the application-wide TinaFileChooser. It takes
 * the CosiFileField from the cell value, returns a label, and opens the dialog later. Approval
 * pushes the file through commitValue, which registers an undo and sets the field. Cancelling, or
 * ending with no file selected, cancels editing. The chooser is shared, so it is first seeded with
 * the field's current file.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.util.FileExtensionFilter;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Picks a file with the shared file chooser. Used inside another editor it only asks
 * (activateDialog); used as a cell editor of a CosiFileField it shows "Choosing..." in the cell,
 * asks, and sets the field to the chosen file.
 */
public class CosiFileDialogEditor extends TinaFieldEditor {

    private final FileFilter[] fFilters;
    private final JLabel fLabel = new JLabel("Choosing...");
    private CosiFileField fField;
    private File fChosenFile;

    public CosiFileDialogEditor() {
        fFilters = new FileFilter[0];
    }

    public CosiFileDialogEditor(String iExtension, final String iDescription) {
        // One filter for the single extension, wrapped as a javax.swing FileFilter that carries
        // the caller's description.
        final FileExtensionFilter lFilter = new FileExtensionFilter(false, true).addExtension(iExtension);
        fFilters = new FileFilter[] {new FileFilter() {
            @Override
            public boolean accept(File iFile) {
                return lFilter.accept(iFile);
            }

            @Override
            public String getDescription() {
                return iDescription;
            }
        }};
    }

    /**
     * Asks for a file; true when one was chosen (then the value of this editor).
     */
    public boolean activateDialog() {
        // The field's current file preselects the chooser; with no field or no file, the chooser
        // keeps its previous selection.
        if (fField != null && fField.getValue() != null) {
            TinaFileChooser.setSelectedFile(fField.getValue());
        }
        // Approval alone is not enough: a null selection also counts as no choice and leaves
        // fChosenFile unchanged.
        if (TinaFileChooser.showOpenDialog(fFilters) == JFileChooser.APPROVE_OPTION
                && TinaFileChooser.getSelectedFile() != null) {
            fChosenFile = TinaFileChooser.getSelectedFile();
            return true;
        }
        return false;
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        fField = (CosiFileField) iValue;
        // fChosenFile starts as the current file, so getCellEditorValue gives the old value until
        // a file is chosen.
        fChosenFile = fField.getValue();
        // The dialog opens once the table has put the label in the cell.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (activateDialog()) {
                    pushValue();
                    stopCellEditing();
                } else {
                    cancelCellEditing();
                }
            }
        });
        return fLabel;
    }

    @Override
    public Object getCellEditorValue() {
        return fChosenFile;
    }

    @Override
    protected void commitValue() {
        // The undo is registered with the value read before setValue changes the field.
        registerUndo(fField, fField.getValue(), fChosenFile, getToolName());
        fField.setValue(fChosenFile);
    }

    @Override
    public void update() {
        if (fField != null) {
            fLabel.setToolTipText(fField.getHTMLFormattedToolTipText());
        }
    }
}
