/*
 * Builds the form for a NIRCam external flat template: pointing type, module and subarray rows,
 * the dither form, then an exposure table. The static block registers
 * NirCamExternalFlatEditorsInfo as this builder's FormCellEditorProvider adapter, and that class
 * attaches PointingChangeHook to "Pointing Type". Before a pointing commit, the hook takes a
 * snapshot of the dither type, subpixel positions, target and parallel requirement. After the
 * commit it resets these fields to suit the new pointing type and pushes undoable edits that pair
 * each old value with its new one. Each of the three string edits replays one value through the
 * model's string setter.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NirCamExternalFlatTemplateFormBuilder<T extends NirCamExternalFlatTemplate> extends JwstFormBuilder<NirCamExternalFlatTemplate> {

	static {
		// This runs once when the class is initialized, which is before any builder is
		// constructed, so the adapter is in place before a form asks for cell editors.
		TinaAdapterFactory.registerTinaAdapter(NirCamExternalFlatEditorsInfo.class, NirCamExternalFlatTemplateFormBuilder.class, FormCellEditorProvider.class);
	}

	public NirCamExternalFlatTemplateFormBuilder() {
		Cosi.completeInitialization(this, NirCamExternalFlatTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Pointing Type", 1);
		appendFieldRow("Module", 1);
		appendFieldRow("Subarray", 1);

		// Unlike the engineering imaging form, the dither form is always added here, whatever the
		// pointing type.
		appendForm(getFormModel().getDither(), -1000);

		appendExposureTable();
	}

	/**
	 * The column layout matches the engineering imaging table, but the rows here are
	 * NirCamExternalFlatExposureSpecification elements of the template's exposure container.
	 */
	void appendExposureTable() {
		DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel
				(
						new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
						new EtcActionColumn(),
						"Short Pupil",
						"Short Filter",
						"Long Pupil",
						"Long Filter",
						JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
				);

		DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirCamExternalFlatExposureSpecification.class, columnModel);
		rowModel.setTableAllowsEditing(true);
		DocumentElementJTable table = new DocumentElementJTable(rowModel);
		DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
		tableControls.updateTableHeightDynamically();
		tableControls.setShowRemoveButton(true);
		tableControls.setShowOrderingButtons(true);
		appendFieldLabel("Filters");
		addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
		append(tableControls, -1000);
		nextLine(1);

	}

	/**
	 * Stores the dither type as strings read with getPrimaryDitherTypeAsString and replays them
	 * with setPrimaryDitherTypeFromString. Undo is correct only if those two methods round-trip,
	 * including the string that represents a null type.
	 */
	private static class DitherEdit extends AbstractTinaFieldUndoableEdit {

		final NirCamExternalFlatTemplate fContainer;
		final String fOld;
		final String fNew;

		protected DitherEdit(NirCamExternalFlatTemplate container, String oldString, String newString) {
			super(container.getTinaDocument());
			fContainer = container;
			fOld = oldString;
			fNew = newString;
		}

		@Override
		public void undo() throws CannotUndoException {
			fContainer.getDither().setPrimaryDitherTypeFromString(fOld);
		}

		@Override
		public void redo() throws CannotRedoException {
			fContainer.getDither().setPrimaryDitherTypeFromString(fNew);
		}

	}

	/**
	 * Replays subpixel positions through their string form, in the same way as DitherEdit.
	 */
	private static class SubpixelEdit extends AbstractTinaFieldUndoableEdit {

		final NirCamExternalFlatTemplate fContainer;
		final String fOld;
		final String fNew;

		protected SubpixelEdit(NirCamExternalFlatTemplate container, String oldString, String newString) {
			super(container.getTinaDocument());
			fContainer = container;
			fOld = oldString;
			fNew = newString;
		}

		@Override
		public void undo() throws CannotUndoException {
			fContainer.getDither().setSubpixelPositionsFromString(fOld);
		}

		@Override
		public void redo() throws CannotRedoException {
			fContainer.getDither().setSubpixelPositionsFromString(fNew);
		}

	}

	/**
	 * Restores the observation's target through setTarget(String), using the strings captured from
	 * getTargetAsString.
	 */
	private static class TargetEdit extends AbstractTinaFieldUndoableEdit {

		final NirCamExternalFlatTemplate fContainer;
		final String fOld;
		final String fNew;

		protected TargetEdit(NirCamExternalFlatTemplate container, String oldString, String newString) {
			super(container.getTinaDocument());
			fContainer = container;
			fOld = oldString;
			fNew = newString;
		}

		@Override
		public void undo() throws CannotUndoException {
			fContainer.getObservation().setTarget(fOld);
		}

		@Override
		public void redo() throws CannotRedoException {
			fContainer.getObservation().setTarget(fNew);
		}

	}

	private static class PointingChangeHook extends GuiEditorHook<NirCamExternalFlatTemplate> {

		/**
		 * These snapshot fields are set in beforeValueCommitted and read in afterValueCommitted.
		 * They are cleared afterwards, except when the pointing type is null.
		 */
		String fOldDitherValue = null;
		String fOldTargetValue = null;
		String fOldSubpixelValue = null;
		ParallelRequirement fOldParallelValue = null;


		@Override
		public void beforeValueCommitted() {
			// The parallel requirement is kept as an object rather than a string, because a later
			// branch may remove it from the requirements container.
			fOldParallelValue = getContainer().getObservation().getRequirements().getParallel();
			fOldDitherValue = getContainer().getDither().getPrimaryDitherTypeAsString();
			fOldSubpixelValue = getContainer().getDither().getSubpixelPositionsAsString();
			fOldTargetValue = getContainer().getObservation().getTargetAsString();
		}

		@Override
		public void afterValueCommitted() {
			// When the pointing type is null, the model is left unchanged and no edits are
			// recorded. The snapshot stays in place until the next beforeValueCommitted overwrites
			// it.
			if (getContainer().getPointingType() == null) {
				return;
			} else if (getContainer().getPointingType() == JwstInstrument.CalibrationPointingType.PARALLEL) {
				// For PARALLEL, the dither type becomes NONE, the target becomes
				// PredefinedTarget.NONE and the subpixel positions become 1. The new strings are
				// read back only after all three sets.
				getContainer().getDither().setPrimaryDitherType(NirCamDither.NirCamImagingDitherType.NONE);
				getContainer().getObservation().setTarget(PredefinedTarget.NONE);
				getContainer().getDither().setSubpixelPositions(1);

				String newDitherValue = getContainer().getDither().getPrimaryDitherTypeAsString();
				String newTargetValue = getContainer().getObservation().getTargetAsString();
				String newSubpixelValue = getContainer().getDither().getSubpixelPositionsAsString();

				TinaUndoManager.getInstance().addEdit(new DitherEdit(getContainer(), fOldDitherValue, newDitherValue));
				TinaUndoManager.getInstance().addEdit(new SubpixelEdit(getContainer(), fOldSubpixelValue, newSubpixelValue));
				TinaUndoManager.getInstance().addEdit(new TargetEdit(getContainer(), fOldTargetValue, newTargetValue));
			} else {
				// For any other pointing type, the dither type and the target are cleared to null,
				// while the subpixel positions are left as they are. A SubpixelEdit is still
				// recorded, and its old and new strings may be the same.
				getContainer().getDither().setPrimaryDitherType(null);
				getContainer().getObservation().setTarget((Target) null);

				String newDitherValue = getContainer().getDither().getPrimaryDitherTypeAsString();
				String newTargetValue = getContainer().getObservation().getTargetAsString();
				String newSubpixelValue = getContainer().getDither().getSubpixelPositionsAsString();

				TinaUndoManager.getInstance().addEdit(new DitherEdit(getContainer(), fOldDitherValue, newDitherValue));
				TinaUndoManager.getInstance().addEdit(new SubpixelEdit(getContainer(), fOldSubpixelValue, newSubpixelValue));
				TinaUndoManager.getInstance().addEdit(new TargetEdit(getContainer(), fOldTargetValue, newTargetValue));

				// A requirement edit is recorded only if a parallel requirement exists. It pairs
				// the requirement captured before the commit with whatever getParallel returns
				// after the removal.
				if (getContainer().getObservation().getRequirements().hasParallel()) {
					final ParallelRequirement parallel = getContainer().getObservation().getRequirements().getParallel();
					getContainer().getObservation().getRequirementsContainer().remove(parallel);
					ParallelRequirement newParallelValue = getContainer().getObservation().getRequirements().getParallel();
					TinaUndoManager.getInstance().addEdit(new RequirementAddRemoveEdit(getContainer(), fOldParallelValue, newParallelValue));
				}
			}
			// Clearing the snapshot keeps values from this commit from leaking into a later one.
			fOldDitherValue = null;
			fOldSubpixelValue = null;
			fOldTargetValue = null;
			fOldParallelValue = null;
		}
	}

	public static class NirCamExternalFlatEditorsInfo extends DocumentModelFormCellEditorsInfo<NirCamExternalFlatTemplateFormBuilder> {

		public NirCamExternalFlatEditorsInfo() {
			registerEditorHookForField("Pointing Type", new PointingChangeHook());
		}
	}
}
