package edu.belsavel.tina.controller;

/**
 * @TaskDetails 
 * An interface to be implemented by listeners that will 
 * respond to Tina editing menu commands. Requires implementation of 
 * methods that are part of the edit menu (ie Cut, Paste, etc.).
 * 
 */
public interface TinaEditListener {

    /**
     * Edit menu commands forwarded by TinaEditSupport to its current owner.
     */
    public void cutSelection();

    public void copySelection();

    public void pasteAtSelection();

    public void duplicateSelection();

    public void multipleDuplicateSelection();

    public void deleteSelection();

    public void groupSelection();

    public void ungroupSelection();

    /**
     * Called when this listener stops being the edit owner, so it can drop any state tied to that
     * ownership.
     */
    public void editOwnershipLost();

}
