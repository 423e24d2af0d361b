/*
 * Builds the MIRI CPC template form as a Subarray row followed by an editable Filters table. The
 * table has one row per MiriCpcExposureSpecification in the template's exposure container. Its
 * columns are diagnostics, row number, an ETC action column, Filter, and eight field names taken
 * from the SCIENCE exposure type. The table's controls offer remove and reorder buttons and update
 * the table height dynamically. shouldRebuildForm answers false with no model. With a model it
 * answers true whenever the exposures are non-null.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class MiriCpcTemplateFormBuilder<T extends MiriCpcTemplate> extends JwstFormBuilder<MiriCpcTemplate> {

	public MiriCpcTemplateFormBuilder() {
		super();
		Cosi.completeInitialization(this, MiriCpcTemplateFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Subarray", 1);
		appendCpcExposureTable();
	}

	protected void appendCpcExposureTable() {

		// The column names come from ExposureType.SCIENCE, so the table uses the science field
		// names for readout pattern, groups, integrations, exposures, dithers, totals and ETC id.
		DocumentElementColumnModel model = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
						DocumentElementColumnModel.SpecialColumn.ROW_NUMBER }, new EtcActionColumn(),
				new String[] { "Filter", 
						JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(), 
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(), 
						JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), 
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(), 
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(), 
						JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(), 
						JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});
		// Rows are typed as MiriCpcExposureSpecification, and new rows come from the exposure
		// container's factory passed to the controls.
		DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(),
				MiriCpcExposureSpecification.class, model);
		rowModel.setTableAllowsEditing(true);
		DocumentElementJTable table = new DocumentElementJTable(rowModel);

		DocumentElementTableControls controls = new DocumentElementTableControls(table,
				getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
		// The table height is updated dynamically instead of being set to a fixed preferred size,
		// and no row-count cap is placed on adding.
		controls.updateTableHeightDynamically();
		controls.setShowRemoveButton(true);
		controls.setShowOrderingButtons(true);
		appendFieldLabel("Filters");
		// Links the exposure container to the Filters label and the separator before the controls
		// are appended.
		addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
		append(controls, -1000);
		nextLine(1);

	}

	@Override
	protected boolean shouldRebuildForm()
	{
		// Without a model there is nothing to rebuild from, so the answer is false.
		if(getFormModel() == null)
		{
			return false;
		}

		// A model with a non-null exposure list always answers true; only a null list gives false.
		if(getFormModel().getExposures() != null)
		{
			return true;
		}
		
		return false;		

	}
}
