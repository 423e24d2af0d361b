package edu.belsavel.roman.apt.view.targetselector;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import gov.nasa.gsfc.sea.science.Target;

/**
 * Roman version of the AptTargetSelectorModule that does not apply or update target parameters.
 */
public class RomanTargetSelectorModule extends AptTargetSelectorModule {

    public RomanTargetSelectorModule(Targets targets) {
        super(targets);
    }

    @Override
    // parameters are not applied
    protected void applyParameters(FixedTarget target, Target scienceTarget, String normalizedName) {}

    @Override
    // parameters are not updated
    protected void updateParameters(FixedTarget fixedTarget, FixedTarget scienceTarget) {}

    @Override
    protected void addCreationToUndoStack(FixedTarget target) {
        try {
            // Both edits are grouped in one update, so a single undo removes the target and
            // restores the focus together.
            TinaUndoManager.getInstance().beginUpdate("Add Fixed Target");
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(target));

            // Record the current context focus so that undoing the creation restores it
            TinaContext context = AbstractTinaController.getController().getContext();
            // Passing the lead element as both old and new focus records the focus as it stood
            // when the target was added.
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(context.getLeadDocumentElement(), context.getLeadDocumentElement(), AbstractTinaController.getController()));
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

}
