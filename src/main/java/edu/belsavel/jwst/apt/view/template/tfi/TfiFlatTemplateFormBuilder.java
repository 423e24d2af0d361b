/*
 * Builds the form for a TFI internal flat template: a single labelled row for the "Flat Suite"
 * field, with no table.
 */
package edu.belsavel.jwst.apt.view.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.tfi.TfiInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form builder class for TfiInternalFlatTemplate.
 *
 */


public class TfiFlatTemplateFormBuilder<T extends TfiInternalFlatTemplate> extends JwstFormBuilder<TfiInternalFlatTemplate> {

	// Constructor
	public TfiFlatTemplateFormBuilder() {
		Cosi.completeInitialization(this, TfiFlatTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		// Label and editor share one row spanning a single column.
		appendFieldRow("Flat Suite", 1);
	}
}
