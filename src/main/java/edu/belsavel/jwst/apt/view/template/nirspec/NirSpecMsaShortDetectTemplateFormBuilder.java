package edu.belsavel.jwst.apt.view.template.nirspec;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

/**
 * Generates parameter editor panel for a MSA Short Detect Template
 */
public class NirSpecMsaShortDetectTemplateFormBuilder<T extends NirSpecMsaShortDetectTemplate> extends JwstFormBuilder<NirSpecMsaShortDetectTemplate> {

	/**
	 * Null until appendQuadListTable runs; the constraint method checks for that.
	 */
	DocumentElementTableControls controls = null;

	public NirSpecMsaShortDetectTemplateFormBuilder() {
		Cosi.completeInitialization(this, NirSpecMsaShortDetectTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Error Response", 1);
		appendFieldRow("Region Check", 1);
		appendQuadListTable();
	}

	private void appendQuadListTable() {
		// Show the diagnostics and row number columns, followed by the quadrant and threshold columns
		DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
				new String[] { "Quadrant", "Threshold 171 Side (mA)", "Threshold 365 Side (mA)" });

		final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getQuadListContainer(), NirSpecQuadrant.class, columnModel);
		rowModel.setTableAllowsEditing(true);

		// Get a TDE table for the TDE-able objects
		final DocumentElementJTable table = new DocumentElementJTable(rowModel);

		// Get the TDE controls panel for this view (this requires the associated TDE-able container and the AptContext)
		controls = new DocumentElementTableControls(table, getFormModel().getQuadListContainer().getFactory(), FormFactory.getContext());
		controls.setTablePreferredSize(600, 120);

		controls.setShowRemoveButton(true);
		controls.setShowOrderingButtons(true);
		controls.setShowDuplicateButton(false);
		// Run once here, because the constraint did nothing while controls was still null.
		updateDocumentElementTableControls();

		// Append the label (used to create the "new TDE" button), the table header, and the table
		appendFieldLabel("Quadrants");
		addTdeToCurrentLabelAndSeparator(getFormModel().getQuadListContainer());
		append(controls, -1000);
		nextLine(1);
	}

	/**
	 * A null form model counts as allowed. Otherwise rows stop at four quadrants; >= also covers a
	 * list already above four.
	 */
	private boolean allowedToAddMoreRows() {
		// If there is no form model yet (ie this panel is shown for the first time) we assume this is ok
		if (getFormModel() == null) {
			return true;
		} 
		// Otherwise, disable adding rows when we reach the maximum of four quadrants
		else if (getFormModel().getQuadrantElements().size() >= 4) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * As a CoSI constraint it keeps the add and insert buttons in step with the quadrant count.
	 */
	@CosiConstraint
	private void updateDocumentElementTableControls() {
		boolean allowedToAddMoreRows = allowedToAddMoreRows();
		if (controls != null) {
			controls.setShowAddButton(allowedToAddMoreRows);
			// Both add and insert must be hidden, or either one alone would allow a fifth
			// quadrant. Remove stays so a full list can shrink.
			controls.setShowInsertButton(allowedToAddMoreRows);
		}
	}
}
