/*
 * Builds the editor form for a TFI imaging template. A "Subarray" field row comes first, followed
 * by an editable "Wavelengths" table. Each row of that table is a TfiExposureSpecification held in
 * the template's exposure container. New rows are made by a factory that passes the current form
 * model to each specification.
 */
package edu.belsavel.jwst.apt.view.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.tfi.TfiExposureSpecification;
import edu.belsavel.jwst.apt.model.template.tfi.TfiImagingTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaFactory;

/**
 * Form builder class for TfiImagingTemplate.
 *
 */


public class TfiImagingTemplateFormBuilder<T extends TfiImagingTemplate> extends JwstFormBuilder<TfiImagingTemplate> {

	// Constructor
	public TfiImagingTemplateFormBuilder() {
		Cosi.completeInitialization(this, TfiImagingTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		// Placed first, so the subarray choice sits above the table.
		appendFieldRow("Subarray", 1);

		appendExposureTable();
	}

	void appendExposureTable() {
		// Create column model
		final DocumentElementColumnModel aColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] {
				DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER,
		}, "Wavelength (1.5-5.0micro-m)", "Filter", "Monochromatic Image?", "Readout Pattern", "No. of Groups", "No. of Integrations", "Actual Exp Time");

		// Create data source
		final DocumentElementRowModel aRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), TfiExposureSpecification.class, aColumnModel);
		// Enables in-cell edits, so wavelength, filter and readout values are changed directly in
		// the table rows.
		aRowModel.setTableAllowsEditing(true);

		// Create table component
		final DocumentElementJTable aTable = new DocumentElementJTable(this.getActionListener(), aRowModel);

		// Create entire table + controls component
		final TinaFactory<TfiExposureSpecification> aFactory = new TinaFactory<TfiExposureSpecification>() {
			@Override
			public TfiExposureSpecification makeInstance() {
				// The cast runs each time a row is added; a model that is not a TfiTemplate would
				// throw ClassCastException at that moment, not when the form is built.
				return new TfiExposureSpecification((TfiTemplate) getFormModel());
			}
		};
		final DocumentElementTableControls aTableControls = new DocumentElementTableControls(aTable, aFactory);
		// Same 600 by 200 size and ordering and remove controls as the dark table.
		aTableControls.setTableSize(600, 200);
		aTableControls.setShowOrderingButtons(true);
		aTableControls.setShowRemoveButton(true);

		// Add to form
		appendFieldLabel("Wavelengths");
		// Diagnostics go to the whole exposure container and attach to the "Wavelengths" label
		// appended just before.
		addDiagnosibleToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
		append(aTableControls, -1000);
		nextLine(1);
	}
}
