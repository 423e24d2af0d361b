package edu.belsavel.tina.controller;

/**
 * Adaptor class that implements the TinaEditListener and performs no actions. Subclasses can implement only those
 * methods that they need to react to.
 *
 */
public abstract class TinaEditAdaptor implements TinaEditListener {

    /**
     * Each edit command is a no-op here; override only the ones to react to.
     */
    public void cutSelection() {
    }

    public void copySelection() {
    }

    public void pasteAtSelection() {
    }

    public void duplicateSelection() {
    }

    public void multipleDuplicateSelection() {
    }

    public void deleteSelection() {
    }

    public void groupSelection() {
    }

    public void ungroupSelection() {
    }

    /**
     * Called when another listener takes edit ownership; default ignores it.
     */
    public void editOwnershipLost() {
    }

}
