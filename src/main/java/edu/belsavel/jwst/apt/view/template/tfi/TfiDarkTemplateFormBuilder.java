/*
 * Builds the editor form for a TFI dark template, which holds no instrument fields and consists of
 * one editable table. Each row is a TfiDarkExposureSpecification taken from the template's
 * exposure container, and the add control creates rows through a factory tied to the current form
 * model. The form is rebuilt only while a model is attached, since building the table reads that
 * model's exposure container.
 */
package edu.belsavel.jwst.apt.view.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.tfi.TfiDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.tfi.TfiDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaFactory;

/**
 * Form builder class for TfiDarkTemplate.
 *
 */


public class TfiDarkTemplateFormBuilder<T extends TfiDarkTemplate> extends JwstFormBuilder<TfiDarkTemplate> {

	// Constructor
	public TfiDarkTemplateFormBuilder() {
		// The class literal is passed rather than getClass(), so the call refers to this level of
		// the hierarchy even when a subclass is constructed.
		Cosi.completeInitialization(this, TfiDarkTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		// No instrument fields, only the exposure table

		appendTable();
	}

	void appendTable() {
		// Create column model
		final DocumentElementColumnModel aColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] {
				DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER,
		}, "No. of Exposures", "Readout Pattern", "No. of Groups", "No. of Integrations", "Actual Exp Time");

		// Create data source
		final DocumentElementRowModel aRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), TfiDarkExposureSpecification.class, aColumnModel);
		// Without this the table would only display rows, so exposures could not be changed in
		// their cells.
		aRowModel.setTableAllowsEditing(true);

		// Create table component
		final DocumentElementJTable aTable = new DocumentElementJTable(this.getActionListener(), aRowModel);

		// Create entire table + controls component
		final TinaFactory<TfiDarkExposureSpecification> aFactory = new TinaFactory<TfiDarkExposureSpecification>() {
			@Override
			public TfiDarkExposureSpecification makeInstance() {
				// getFormModel() is read each time a row is added, not when the table is built, so
				// new rows are bound to whatever template the form currently shows.
				return new TfiDarkExposureSpecification(getFormModel());
			}
		};
		final DocumentElementTableControls aTableControls = new DocumentElementTableControls(aTable, aFactory);
		// Width 600 and height 200, the same size the other TFI exposure tables use.
		aTableControls.setTableSize(600, 200);
		aTableControls.setShowOrderingButtons(true);
		aTableControls.setShowRemoveButton(true);

		// Add to form
		addDiagnosibleToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
		// The diagnostics are attached to the whole container first, then the table with its
		// controls is placed on the same line.
		append(aTableControls, -1000);
		nextLine(1);
	}

	@Override
	protected boolean shouldRebuildForm() {
		// A null model would make appendTable fail at getExposureContainer(), so no rebuild
		// happens until a template is set.
		return (getFormModel() != null);
	}
}
