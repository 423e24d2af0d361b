/*
 * Common base for the editor's undoable edits: it binds each edit to the document given at
 * construction. It also carries a controller and an active tool, which callers set afterwards and
 * subclasses use to restore the UI. canUndo and canRedo always return true, so the Swing base
 * never refuses a repeated undo or redo.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.model.TinaDocument;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class AbstractTinaUndoableEdit extends
        AbstractUndoableEdit implements DocumentProvider{
    /**
     * Stays null until setController is called, so subclasses must allow for its absence.
     */
    private TinaController fController;
    protected TinaToolController fActiveTool;
    private final TinaDocument fTinaDocument;
    
    protected AbstractTinaUndoableEdit(TinaDocument iTinaDocument) {
        fTinaDocument = iTinaDocument;
    }

    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    /**
     * @param iController the fController to set
     */
    public void setController(TinaController iController) {
        this.fController = iController;
    }
    
    public void setActiveTool(TinaToolController iActiveTool) {
        fActiveTool = iActiveTool;
    }

    /**
     * @return the fController
     */
    protected TinaController getController() {
        return fController;
    }
    
    /* (non-Javadoc)
     * @see edu.belsavel.tina.undo.DocumentProvider#getTinaDocument()
     */
    @Override
    public final TinaDocument getTinaDocument() {
        return fTinaDocument;
    }

}
