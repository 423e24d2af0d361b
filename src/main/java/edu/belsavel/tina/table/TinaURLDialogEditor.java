package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaURL;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Editor that opens a file chooser for a URL field and stores the chosen file.
 */
public class TinaURLDialogEditor extends TinaEditorWithHook {

	protected JLabel fLabel = new JLabel("Please select a file...");
	protected JFileChooser fChooser = new JFileChooser();

	protected String fExtension = null;
	protected String fDescription = null;

	protected TinaURL fField;

	public TinaURLDialogEditor() {
		super();
	}

	/*
	 * Constructor for a file chooser.
	 */
	public TinaURLDialogEditor(String extension, String description) {
		super();
		fExtension = extension;
		fDescription = description;
		fChooser.addChoosableFileFilter(new FileFilter() {
			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				}

				String fileName = f.getName();
				// Matches by suffix only, with no dot required.
				if (fileName.endsWith(fExtension)) {
					return true;
				}

				return false;
			}

			public String getDescription() {
				return fDescription;
			}
		});
	}

	public boolean fillEditor() {
		return true;
	}

	/*
	 * This method is called when a cell value is edited by the user.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int rowIndex, int vColIndex) {
		// Show the file chooser once the editor component has been returned.
		fField = (TinaURL) value;
		// Deferred so the table installs the label before the modal chooser opens; approval stores
		// the file, otherwise the edit is cancelled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (activateDialog()) {
					stopCellEditing();
				} else {
					cancelCellEditing();
				}
			}
		});

		return fLabel;
	}

	public boolean activateDialog() {
		return (fChooser.showDialog(fLabel, "Choose") == JFileChooser.APPROVE_OPTION);
	}

	/*
	 * Stop editing the cell and set the value as the return of this editor.
	 */
	public boolean stopCellEditing() {
		pushValue();
		return super.stopCellEditing();
	}

	@Override
	protected void commitValue() {
		fField.setValue(getCellEditorValue());
	}

	/*
	 * Returns the selected file, adding the extension when the file doesn't
	 * exist yet.
	 */
	public Object getCellEditorValue() {
		File result = fChooser.getSelectedFile();
		// A file that does not exist yet gets "." plus the extension appended; existing files and
		// a null choice are returned unchanged.
		if ((result != null) && (!result.exists()) && (fExtension != null)) {
			result = new File(result.getAbsolutePath() + "." + fExtension);
		}
		return result;
	}

	public void update() {

	}
}
