package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.TinaController;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Support for specialized document Imports. Subclasses must return value for getType.
 */
public abstract class TinaImportAction extends AbstractAction {

	public TinaImportAction() {
		super();
	}

	public TinaImportAction(String inputName) {
		super(inputName);
	}

	public TinaImportAction(String inputName, Icon inputIcon) {
		super(inputName, inputIcon);
	}

	/**
	 * Concrete imports receive the extension and controller through these setters. This class
	 * stores neither.
	 */
	public abstract void setExtension(String inputExtension);

	public abstract void setController(TinaController inputController);

	/**
	 * Must return a filename extension
	 */
	public abstract String getType();

	/**
	 * Returns File created or null
	 */
	public abstract File importFile(File inputFile);
}
