/*
 * Adapts the shared APT target selector for JWST. Both parameter hooks are empty, so no extra
 * parameters are copied onto new or existing fixed targets. Creating a target is recorded as one
 * grouped undo update.
 */
package edu.belsavel.jwst.apt.view.targetselector;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import gov.nasa.gsfc.sea.science.Target;

@SuppressWarnings("nls")
public class JwstTargetSelectorModule extends AptTargetSelectorModule {
    public JwstTargetSelectorModule(Targets targets) {
        super(targets);
    }

    @Override
    protected void applyParameters(FixedTarget newTarget, Target astroTarget, String targetName) {}

    @Override
    protected void updateParameters(FixedTarget existingTarget, FixedTarget newTarget) {}

    /**
     * Groups two edits between beginUpdate and endUpdate: the addition of the new target, and a
     * context-focus edit whose from and to elements are both the current lead element. endUpdate
     * sits in finally, so the update is closed even when an edit throws.
     */
    protected void addCreationToUndoStack(FixedTarget newTarget) {
        try {
            TinaUndoManager.getInstance().beginUpdate("Add Fixed Target");
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(newTarget));
            TinaContext context = AbstractTinaController.getController().getContext();
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(
                    context.getLeadDocumentElement(), context.getLeadDocumentElement(), AbstractTinaController.getController()));
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

}
