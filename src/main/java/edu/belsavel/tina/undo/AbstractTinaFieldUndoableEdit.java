/*
 * Base for undoable edits that change a field value and then bring that field into view. The
 * instance method first reactivates the tool recorded on the edit and then calls the static
 * method. The static method posts the highlight to the Swing event thread inside a second
 * invokeLater, so the work runs only after events queued before the first task and during it.
 */
package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.tools.FormEditor;

import javax.swing.SwingUtilities;

public abstract class AbstractTinaFieldUndoableEdit extends AbstractTinaUndoableEdit {

    protected AbstractTinaFieldUndoableEdit(TinaDocument iTinaDocument) {
        super(iTinaDocument);
    }

    /**
     * Both arguments must be non-null. At least one FormEditor tool is expected to be registered,
     * but only the assert checks this.
     */
    public static void highlightField(final TinaField iField, final TinaController iController) {
        Preconditions.checkNotNull(iField, "Field must exist.");
        Preconditions.checkNotNull(iController, "Controller can not be null");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // after the lead element is set, then switch to the FormEditor tool and highlight the field there.
        	SwingUtilities.invokeLater(new Runnable() {
        	    
        	    public void run() {
        		assert(iController.getToolsOfType(FormEditor.class).size() > 0);
        		
        		
        		// When the field has a visible element, that element is made the lead element of
        		// its own document before the editor highlights it. A null parent skips that
        		// request and is passed on to the editor as null.
        		TinaDocumentElement lVisibleParent = FormEditor.getTdeForField(iField);
        		if (lVisibleParent != null) {
        		    lVisibleParent.getTinaDocument().fireLeadElementRequest(lVisibleParent);
        		}
        		
        		FormEditor lFormEditor = (FormEditor)iController.getToolsOfType(FormEditor.class).get(0);
        		lFormEditor.highlightField(iField, true, lVisibleParent);
        	    }
        	});
            }
        });
    }


    protected void highlightField(TinaField iField) {
        // With no controller set, neither the tool switch nor the highlight happens, and the
        // caller's value change still goes ahead.
        if (getController() == null) {
            return;
        }
        getController().setActiveTool(fActiveTool, false);
        highlightField(iField, getController());
    }

}
