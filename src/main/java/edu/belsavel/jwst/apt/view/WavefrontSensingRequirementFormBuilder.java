/*
 * Form builder for the wavefront sensing requirement that attaches a change hook to the "Wavefront
 * Sensing" field. The hook acts only when the observation's instrument is the WFSC instrument.
 * Before a commit, it saves the template's expected WFSC commands as text. After the commit, the
 * ROUTINE type zeroes the expected commands and adds an OTE temperature monitoring requirement
 * with its own undo entry. Every commit on such an observation then records an undo entry for the
 * commands, from the old text to the new.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.requirements.OteTemperatureMonitoringRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class WavefrontSensingRequirementFormBuilder extends DefaultTinaFormBuilder<WavefrontSensingRequirement> {

	public static class WavefrontSensingRequirementEditorsInfo extends DocumentModelFormCellEditorsInfo<WavefrontSensingRequirementFormBuilder> {
		public WavefrontSensingRequirementEditorsInfo() {
			registerEditorHookForField("Wavefront Sensing", sEditorHook);
		}
	}

	static {
		// Registers the editors info class as the FormCellEditorProvider adapter for this builder
		// class.
		TinaAdapterFactory.registerTinaAdapter(WavefrontSensingRequirementEditorsInfo.class, WavefrontSensingRequirementFormBuilder.class, new Class[]{FormCellEditorProvider.class});
	}

	/**
	 * Static and shared: it stays null until a builder is constructed, and the editors info
	 * constructor copies whatever value it holds at that moment.
	 */
	private static WavefrontSensingRequirementChangeHook sEditorHook = null;

	public WavefrontSensingRequirementFormBuilder() {
		// Each new builder replaces the shared hook. Because the hook is an inner class, its
		// getFormModel calls go to the builder that created it.
		sEditorHook = new WavefrontSensingRequirementChangeHook();
	}

	private class WavefrontSensingRequirementChangeHook extends GuiEditorHook<WavefrontSensingRequirement> {

		private OteTemperatureMonitoringRequirement fOteTemperatureMonitoringRequirement = null;

		@Override
		public void beforeValueCommitted() {
			JwstObservation observation = getFormModel().getObservation();
			if (observation != null && observation.getInstrument() == WfscInstrument.getInstance()) {
				// Saved here because afterValueCommitted needs the value from before the change to
				// build the undo entry.
				fOldExpectedWfscCommands = ((WfscTemplate) fContainer.getObservation().getTemplate()).getExpectedWfscCommandsAsString();
			}
		}

		@Override
		public void afterValueCommitted() {
			final JwstObservation lObservation = getFormModel().getObservation();
			if (lObservation != null && lObservation.getInstrument() == WfscInstrument.getInstance()) {
				// Only ROUTINE resets the expected commands to 0 and adds the monitoring
				// requirement.
				if (getFormModel().getWavefrontSensing() == WfscTemplate.WavefrontSensingType.ROUTINE) {
					((WfscTemplate) fContainer.getObservation().getTemplate()).setExpectedWfscCommands(0);

					// The undo and redo below read this field to remove or re-add the requirement.
					fOteTemperatureMonitoringRequirement = lObservation.getRequirements().newOteTemperatureMonitoringRequirement();
					TinaUndoManager.getInstance().addEdit(new AbstractUndoableEdit() {
						@Override
						public void undo() throws CannotUndoException {
							lObservation.getRequirementsContainer().remove(fOteTemperatureMonitoringRequirement);
						}

						@Override
						public void redo() throws CannotRedoException {
							lObservation.getRequirementsContainer().addRequirement(fOteTemperatureMonitoringRequirement);
						}
					});
				}
				// Read after any zeroing above, so in the ROUTINE case the new value reflects 0.
				final String expectedWfscCommandsAsString = ((WfscTemplate) fContainer.getObservation().getTemplate()).getExpectedWfscCommandsAsString();

				TinaUndoManager.getInstance().addEdit(new ExpectedWfscCommandsEdit(((WfscTemplate) fContainer.getObservation().getTemplate()), fOldExpectedWfscCommands, expectedWfscCommandsAsString));
				// Cleared so the next commit cannot reuse a stale old value.
				fOldExpectedWfscCommands = null;
			}
		}

		String fOldExpectedWfscCommands;

	};

	/**
	 * Undo and redo restore the template's expected WFSC commands by passing the saved old or new
	 * text to the string setter.
	 */
	private static class ExpectedWfscCommandsEdit extends AbstractTinaFieldUndoableEdit {

		final WfscTemplate fContainer;
		final String fOld;
		final String fNew;

		protected ExpectedWfscCommandsEdit(WfscTemplate container, String oldCommands, String newCommands) {
			super(container.getTinaDocument());
			fContainer = container;
			fOld = oldCommands;
			fNew = newCommands;
		}

		@Override
		public void undo() throws CannotUndoException {
			fContainer.setExpectedWfscCommandsFromString(fOld);
		}

		@Override
		public void redo() throws CannotRedoException {
			fContainer.setExpectedWfscCommandsFromString(fNew);
		}
	}
}
