package edu.belsavel.tina.controller;

/**
 * Allows UI components providing functionality to the TinaEditSupport (e.g. the
 * attached document, the TinaTools with selectable components etc.) to receive
 * notifications.
 */
public abstract class TinaEditAdaptor implements TinaEditListener {
	
	/**
	 * Every callback is a no-op, so a subclass overrides only the edits it handles.
	 */
	public void editOwnershipLost() {}
	public void duplicateSelection() {}
	public void cutSelection() {}
	public void copySelection() {}
	public void deleteSelection() {}
	public void groupSelection() {}
	public void ungroupSelection() {}
	public void pasteAtSelection() {}

}
