/*
 * Builds the editor form for a TFI focus template from top to bottom. Pupil and wavelength range
 * sit on one line, then the exposure's own form is embedded, then a "Relative Positions" section
 * holds an instruction label, the default-scan toggle and an editable table of TfiFocusDelta rows.
 * The column spec and the embedded-cell name list are supplied to the base builder through
 * overrides.
 */
package edu.belsavel.jwst.apt.view.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.tfi.TfiFocusDelta;
import edu.belsavel.jwst.apt.model.template.tfi.TfiFocusTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaFactory;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;

/**
 * Form builder class for TfiFocusTemplate.
 *
 */


public class TfiFocusTemplateFormBuilder<T extends TfiFocusTemplate> extends JwstFormBuilder<TfiFocusTemplate> {
	/**
	 * Static and shared by every instance; Arrays.asList gives a fixed-size list, so adding or
	 * removing names throws.
	 */
	private static Collection<String> EmbeddedCellNames = Arrays.asList("No. of Groups", "No. of Integrations", "Actual Exp Time", "Readout Pattern", "Requested ExpTime");


	// Constructor
	public TfiFocusTemplateFormBuilder() {
		Cosi.completeInitialization(this, TfiFocusTemplateFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// Eleven entries: a right-aligned label column, then five fill columns separated by 5dlu
		// and 3dlu gaps, with only the last one growing.
		return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
	}
	
	
	@Override
	public void appendEditors() {
		appendFieldLabel("Pupil");
		// Pupil and Wavelength Range each take a label plus a one-column editor, so both pairs fit
		// on the same line of the column spec.
		appendFieldEditor("Pupil", 1);
		
		appendFieldLabel("Wavelength Range");
		appendFieldEditor("Wavelength Range", 1);
		
		// Ends the pupil line so that the embedded exposure form starts on a fresh row.
		nextLine(1);
		
		// The exposure gets its own generated form, which shares this builder's action listener so
		// its edits reach the same handler.
		append(FormFactory.getForm(getFormModel().getExposure(), getActionListener(), false), -1000);

		nextLine(1);
		
		appendSeparator("Relative Positions");
		appendRelativePositionsTable();
	}

	void appendRelativePositionsTable() {
		// Create column model
		final DocumentElementColumnModel aColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] {
				DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
				DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
				}, "Relative Position (-9.0mm to 3.6mm)");

		// The text lists three scan options; this label only shows the rules, and nothing in this
		// builder enforces the 2 to 20 or single-position cases.
		JLabel anInfoLabel = new JLabel("<html><i>There are 3 options:" +
				"<ul><li>Use the default scan (returns to original Focus)" +
				"<li>Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)" +
				"<li>Reset the Focus by specifying only 1 position</i></html>");
		append(anInfoLabel, -1000);
		nextLine(1);
		
		// Placed before the table so the default-scan choice is seen ahead of any custom
		// positions.
		appendFieldRow("Use Default Focus Scan", 1);
		
		// Create data source
		final DocumentElementRowModel aRowModel = new DocumentElementRowModel(getFormModel().getDeltaContainer(), TfiFocusDelta.class, aColumnModel);
		aRowModel.setTableAllowsEditing(true);

		// Create table component
		final DocumentElementJTable aTable = new DocumentElementJTable(this.getActionListener(), aRowModel);

		// Create entire table + controls component
		final TinaFactory<TfiFocusDelta> aFactory = new TinaFactory<TfiFocusDelta>() {
			@Override
			public TfiFocusDelta makeInstance() {
				// Unlike the exposure rows in the other TFI builders, a new delta is created
				// without any reference to the form model.
				return new TfiFocusDelta();
			}
		};
		final DocumentElementTableControls aTableControls = new DocumentElementTableControls(aTable, aFactory);
		aTableControls.setTableSize(600, 200);
		aTableControls.setShowOrderingButtons(true);
		aTableControls.setShowRemoveButton(true);
		// Reordering and removal stay available, but rows cannot be copied, so each position must
		// be entered on its own.
		aTableControls.setShowDuplicateButton(false);


		// Add to form
		appendFieldLabel("Relative Positions");
		// Diagnostics for the delta container attach to the "Relative Positions" label just
		// appended.
		addDiagnosibleToCurrentFieldAndSeparator(getFormModel().getDeltaContainer());
		append(aTableControls, -1000);
		nextLine(1);
	}

	@Override
	protected Collection<String> getEmbeddedCellNames() {
		// The same shared static list is returned to every caller.
		return EmbeddedCellNames;
	}
}
