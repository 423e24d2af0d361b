/*
 * Builds the editing form for a NIRCam engineering imaging template: three field rows, a nested
 * dither form when dithering is active, then an editable table of exposure specifications with
 * add, remove and reorder controls. A nested editors-info class attaches a hook to the "Subarray"
 * field. The hook reads the detector output count before a subarray commit and reads it again
 * afterwards. It then pushes an undoable edit holding both counts, so undo and redo also restore
 * the output count. The hook relies on beforeValueCommitted running before afterValueCommitted,
 * because only the first of these sets the old count.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingTemplate;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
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

public class NirCamEngineeringImagingTemplateFormBuilder extends NirCamImagingTemplateFormBuilder<NirCamEngineeringImagingTemplate> {

	public NirCamEngineeringImagingTemplateFormBuilder() {
		Cosi.completeInitialization(this, NirCamEngineeringImagingTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Module", 1);
		appendFieldRow("Subarray", 1);
		appendFieldRow("No. of Output Channels", 1);

		// The dither form is added only if dithering is active when the form is built, so it
		// reflects the state at that build.
		if (getFormModel().isDitherActive()) {
			appendForm(getFormModel().getDither(), -1000);
		}
		appendExposureTable();
	}

	@Override
	void appendExposureTable() {
		// The columns are two special columns (diagnostics and row number), an ETC action column,
		// four pupil and filter fields, and then the science-exposure field names taken from
		// ExposureType.SCIENCE.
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

		// Each row is one NirCamEngineeringImagingExposureSpecification in the template's exposure
		// container, laid out by columnModel.
		DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirCamEngineeringImagingExposureSpecification.class, columnModel);
		rowModel.setTableAllowsEditing(true);
		DocumentElementJTable table = new DocumentElementJTable(rowModel);
		// The controls get the container's own factory and the current form context along with the
		// table.
		DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
		tableControls.updateTableHeightDynamically();
		tableControls.setShowRemoveButton(true);
		tableControls.setShowOrderingButtons(true);
		// The "Filters" label is placed first, then the container's element is attached to that
		// label and separator, and then the table controls go on the same line before nextLine
		// moves past it.
		appendFieldLabel("Filters");
		addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
		append(tableControls, -1000);
		nextLine(1);
	}

	public static class NirCamEngImgTemplateEditorsInfo extends DocumentModelFormCellEditorsInfo<NirCamEngineeringImagingTemplateFormBuilder> {

		public NirCamEngImgTemplateEditorsInfo() {
			super();
			// Subarray is the only field that gets a hook here, so other field changes push no
			// output-count edit.
			registerEditorHookForField("Subarray", new SubarrayChangeHook());
		}
	}

	private static class SubarrayChangeHook extends GuiEditorHook<NirCamEngineeringImagingTemplate> {

		/**
		 * Holds the count read just before a subarray commit. It is an Integer, so it can be null
		 * if the template reports none.
		 */
		private Integer fOldOutputs;

		@Override
		public void beforeValueCommitted() {
			fOldOutputs = getContainer().getNumberOfDetectorOutputs();
		}

		@Override
		public void afterValueCommitted() {
			// The new count is read after the commit, so it includes whatever the subarray change
			// did to the outputs. The edit is pushed even when the old and new counts are equal.
			TinaUndoManager.getInstance().addEdit(new NumOutputsEdit(getContainer(), fOldOutputs, getContainer().getNumberOfDetectorOutputs()));
		}
	}

	/**
	 * Undo writes back the count from before the commit and redo writes the count from after it,
	 * both through setNoutputs on the same template.
	 */
	private static class NumOutputsEdit extends AbstractTinaFieldUndoableEdit {

		private final NirCamEngineeringImagingTemplate fTemplate;
		private final Integer fOld;
		private final Integer fNew;

		NumOutputsEdit(NirCamEngineeringImagingTemplate template, Integer oldNumOpt, Integer newNumOpt) {
			super(template.getTinaDocument());
			fTemplate = template;
			fOld = oldNumOpt;
			fNew = newNumOpt;
		}

		@Override
		public void undo() throws CannotUndoException {
			fTemplate.setNoutputs(fOld);
		}

		@Override
		public void redo() throws CannotRedoException {
			fTemplate.setNoutputs(fNew);
		}
	}

}
