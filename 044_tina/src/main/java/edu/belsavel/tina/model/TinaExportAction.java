package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.FilePath;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;

/**
 * Support for specialized document Exports. Subclasses must return value for getType.
 */
public abstract class TinaExportAction extends AbstractAction {

	/**
	 * This filter is static and shared by every export action. configureFileChooser resets it
	 * before each browse so that it holds only the current type.
	 */
	protected static FileExtensionFilter fAptFileFilter = new FileExtensionFilter(false, true);

	/**
	 * Set only through setHelper, and only when the object matches getHelperType. Otherwise it
	 * stays null.
	 */
	protected Object fExportHelper = null;

	/**
	 * Constructor
	 */
	public TinaExportAction() {
		super();
	}

	/**
	 * Constructor
	 */
	public TinaExportAction(String inputName) {
		super(inputName);
	}

	/**
	 * Constructor
	 */
	public TinaExportAction(String inputName, Icon inputIcon) {
		super(inputName, inputIcon);
	}

	/**
	 * An action must be associated with a TinaDocument
	 */
	protected abstract TinaDocument getDocument();

	/**
	 * Must return a filename extension
	 */
	public abstract String getType();

	/**
	 * In some cases actions are paramterized only by Type and the applicability of a given action must be established.
	 */
	public boolean canExport(String inputType) {
		// The match is exact and case-sensitive. A null inputType throws NullPointerException.
		return inputType.equals(getType());
	}

	/**
	 * Export the document to the given file, returning the file written or null.
	 */
	public abstract File exportFile(File inputFile) throws IOException;

	/**
	 * Protocol for export
	 */
	public File exportFile(File inputDirectory, String inputFileName) {
		// A null directory or file name is replaced by the default before exporting.
		File tempDirectory = inputDirectory;
		String tempFileName = inputFileName;
		if (tempDirectory == null) {
			tempDirectory = getDefaultDirectory();
		}
		if (tempFileName == null) {
			tempFileName = getDefaultFilename();
		}
		File tempFile = null;
		try {
			tempFile = exportFile(new File(tempDirectory, tempFileName));
			if (tempFile != null && tempFile.exists()) {
				System.out.println("Exported " + getType() + " file to " + tempFile);
			}
		} catch (IOException e) {
			// Failures are logged and the method returns null rather than throwing.
			MessageLogger.getInstance().writeError(this, "Failed exporting " + getType() + " file to " + tempFileName + "in directory" + tempDirectory);
			e.printStackTrace();
		}

		return tempFile;
	}
	
	/**
	 * Override when implementing a subclass with an effective merge helper.
	 */
	public Class getHelperType() {
		return null;
	}


	public void setHelper (Object inputObject) {
		Class tempHelperClass = getHelperType();
		if (tempHelperClass != null) {
			if (tempHelperClass.isInstance(inputObject)) {
				fExportHelper = inputObject;
			}
		}
	}
	
	/**
	 * Browse for a destination file and export the document to it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		File tempFile = browseForFilename();
		if (tempFile != null) {
			try {
				tempFile = exportFile(tempFile);
				if (tempFile != null) {
					TinaOptionPane.showMessageDialog(null, "Exported " + getType() + " to: " + tempFile);
				}
			} catch (IOException ee) {
				MessageLogger.getInstance().writeError(this, "Failed exporting " + getType() + " file to " + tempFile);
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Standard Tina methods for browsing for files
	 */
	public File browseForFilename() {
		File tempFile = null;
		String tempPathName = null;
		String tempFileName = null;

		configureFileChooser();

		TinaFileChooser.setDialogTitle("Export " + getType().toUpperCase() + " from " + getDocument() + " to:");
		TinaFileChooser.setSelectedFile(getDefaultFile());
		if (TinaFileChooser.showSaveDialog(new FileExtensionFilter[]{fAptFileFilter}) == JFileChooser.APPROVE_OPTION) {
			tempFile = TinaFileChooser.getSelectedFile();
			// If the chosen name lacks the extension, it is added; for example, with type "ext",
			// "out" becomes "out.ext".
			String tempString = tempFile.getName(); // does NOT return the complete path
			File tempPath = tempFile.getParentFile();
			String messageString = "." + getType();
			if (!tempString.endsWith(messageString)) {
				tempString += "." + getType();
				tempFile = new File(tempPath, tempString);
			}

			// Check if it exists, and confirm file replacing
			if (tempFile.exists()) {
				// If the user declines to replace an existing file, the method returns null and
				// nothing is exported.
				if (!TinaFileChooser.confirmFileReplace(tempFile)) {
					tempFile = null;
				}
			}
		}
		return tempFile;
	}

	protected void configureFileChooser() {
		// The extensions are cleared first because the filter is shared by all export actions.
		fAptFileFilter.clearExtensions();
		fAptFileFilter.addExtension(getType());
	}

	protected File getDefaultDirectory() {
		File tempDirectory = null;
		if (FilePath.getOutputDirectory() != null) {
			tempDirectory = FilePath.getOutputDirectory();
		} else {
			// getDirectory(true) may create the document's directory when no output directory is
			// set.
			tempDirectory = getDocument().getDirectory(true);
		}
		return tempDirectory;
	}

	protected String getDefaultFilename() {
		String message;
		File tempFile = getDocument().getFile();
		if (tempFile == null) {
			message = "unknown." + getType();
		} else {
			String tempName = tempFile.getName();
			// This drops only the last extension, so "a.b.c" becomes "a.b.ext" and "name" becomes
			// "name.ext". A name starting with a dot, such as ".x", becomes ".ext".
			String nameMessage = tempName.split("\\.")[0];
			for (int i = 1; i < tempName.split("\\.").length - 1; i++) {
				nameMessage += "." + tempName.split("\\.")[i];
			}

			message = nameMessage + "." + getType();
		}
		return message;
	}

	protected File getDefaultFile() {
		return new File(getDefaultDirectory(), getDefaultFilename());
	}

}
