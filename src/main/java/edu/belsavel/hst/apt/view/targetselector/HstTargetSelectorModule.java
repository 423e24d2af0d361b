/*
 * Adapts the shared target selector to HST flux data. It records a new fixed target as one grouped
 * undo step, and it copies a catalog magnitude into the target, storing null when the value is
 * missing or past a catalog-specific cutoff. When an existing target is updated, it hands the old
 * and new magnitude to an undoable parameter edit.
 */
package edu.belsavel.hst.apt.view.targetselector;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import gov.nasa.gsfc.sea.science.Target;

public class HstTargetSelectorModule extends AptTargetSelectorModule {

	public HstTargetSelectorModule(Targets inTarget) {
		super(inTarget);
	}

	/**
	 * beginUpdate and endUpdate group both edits into one undo step. The finally block keeps them
	 * balanced even if building or adding an edit throws.
	 */
	protected void addCreationToUndoStack(FixedTarget newTarget) {
		try {
			TinaUndoManager.getInstance().beginUpdate("Add Fixed Target");
			TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(newTarget));
			TinaContext context = AbstractTinaController.getController().getContext();
			TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(context.getLeadDocumentElement(), context.getLeadDocumentElement(), AbstractTinaController.getController()));
		} finally {
			TinaUndoManager.getInstance().endUpdate();
		}
	}

	protected void applyParameters(FixedTarget newTarget, Target target, String catalog) {
		// The cast assumes the flux information is an HstFluxInformation; any other type throws
		// ClassCastException.
		HstFluxInformation flux = (HstFluxInformation) newTarget.getFluxInformation();
		double dValue = target.getModel().getMagnitude();
		if (Double.isNaN(dValue)) {
			flux.setMagnitude((Double) null);  // Value was not supplied by source, so there's nothing to copy into the Target's magnitude.
		}
		else if ("GSC 2.3".equals(catalog) && (dValue >= 99)) {
			flux.setMagnitude((Double) null);
		}
		else if (("NED".equals(catalog) || "SIMBAD".equals(catalog) || (catalog == null)) && (dValue >= 26)) {
			flux.setMagnitude((Double) null);
		}
		else {
			flux.setMagnitude(Double.valueOf(dValue));
		}
	}

	@Override
	protected void updateParameters(FixedTarget fFixedTarget, FixedTarget newTarget) {
		// The anonymous ParameterEdit holds the current and incoming magnitudes, and its
		// applyParameter writes the given value back into fTarget's HST flux.
		addEditIfRequired(new ParameterEdit(fFixedTarget,
				((HstFluxInformation) fFixedTarget.getFluxInformation()).getMagnitude(),
				((HstFluxInformation) newTarget.getFluxInformation()).getMagnitude()) {
			@Override
			public void applyParameter(Object value) {
				((HstFluxInformation) fTarget.getFluxInformation()).setMagnitude((Double) value);
			}
		});
	}
}
