/*
 * Builds the editor form for an MSA anneal template as three stacked sections: heating parameters
 * with a pre-anneal exposure table, cooling parameters with monitoring and verification exposure
 * tables, and a hand-built table of additional verification exposures. Each table is bound to its
 * own container from the form model. The order of calls in appendEditors sets the order of the
 * sections on screen. Rows sit on the grid from getColumnSpec, with range hints built by
 * String.format.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Generic over the template type so subclasses of NirSpecMsaAnnealTemplate reuse this layout;
 * getFormModel() returns T, which supplies the four exposure containers used below.
 */
public class NirSpecMsaAnnealTemplateFormBuilder<T extends NirSpecMsaAnnealTemplate> extends JwstFormBuilder<T> {

	public NirSpecMsaAnnealTemplateFormBuilder() {
		// Passes this class's own literal rather than getClass(), so the call stays bound to this
		// level of the hierarchy even when a subclass is built.
		Cosi.completeInitialization(this, NirSpecMsaAnnealTemplateFormBuilder.class);
	}

	protected String getColumnSpec() {
		// Eleven columns: a right-aligned label column of at least 85 dlu, a 5 dlu gap, then five
		// fill columns of at least 60 dlu split by 3 dlu gaps, the last one growing; the
		// Temperature Setpoint row uses all five for four editors plus its hint.
		return "right:max(85dlu;pref), 5dlu,fill:max(60dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, fill:max(60dlu;pref), 3dlu, fill:max(60dlu;pref):grow";
	}

	@Override
	protected void appendEditors() {
		appendHeatingParameters();
		appendCoolingParameters();
		appendExposureTable();
	}

	private void appendHeatingParameters() {
		appendSeparatorSameColumnSpec("Heating Parameters (Visit 1)");

		// Offset 2 skips the label column and its gap so the quadrant headings sit over the four
		// setpoint editors below; it is reset to 0 so later rows start with their label again.
		setLeadingColumnOffset(2);
		append(new JLabel("Quadrant 1"));
		append(new JLabel("Quadrant 2"));
		append(new JLabel("Quadrant 3"));
		append(new JLabel("Quadrant 4"));
		nextLine();
		setLeadingColumnOffset(0);

		appendFieldLabel("Temperature Setpoint");
		appendFieldEditor("Q1 Temp Setpoint", 1);
		appendFieldEditor("Q2 Temp Setpoint", 1);
		appendFieldEditor("Q3 Temp Setpoint", 1);
		appendFieldEditor("Q4 Temp Setpoint", 1);
		// Hint text only, e.g. it renders "200-280 Kelvin. Default 260 Kelvin."; this class does
		// not enforce these bounds.
		appendExplanatoryText(String.format("%d-%d Kelvin. Default %d Kelvin.", 200, 280, 260), -1000);
		appendEditorAndLabel("Heating Duration", 1);
		appendExplanatoryText(String.format("%d-%d Minutes. Default %d Minutes.", 1, 45, 30), -1000);

		nextLine();
		appendEditorAndLabel("Hold Duration", 1);
		appendExplanatoryText(String.format("%d-%d Minutes. Default %d Minutes.", 1, 45, 15), -1000);

		appendPreAnnealExposureTable(getFormModel().getPreAnnealExpContainer(), NirSpecMsaAnnealExpSpec.class, "Pre Anneal Exposure");
	}

	private void appendCoolingParameters() {
		appendSeparatorSameColumnSpec("Cooling Parameters (Visit 2)");

		appendFieldLabel("Visit 2 After Visit 1 By");
		appendFieldEditor("Visit After By", 1);
		append(new JLabel("To", SwingConstants.CENTER));
		appendFieldEditor("Visit After To", 1);
		// Unlike the other hints, the default comes from
		// NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT, so the text follows that model constant; the
		// two editors before it form a By/To pair around a centred label.
		appendExplanatoryText(String.format("%d-%d Hours. Default %d Hours.", 1, 40, NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT), -1000);

		appendEditorAndLabel("Verification Temperature", 1);
		appendExplanatoryText(String.format("%d-%d Kelvin. Default %d Kelvin.", 30, 60, 50), -1000);

		nextLine();
		appendEditorAndLabel("Exposure Frequency", 1);
		appendExplanatoryText(String.format("%d-%d Minutes. Default %d Minutes.", 1, 120, 20), -1000);

		nextLine();
		appendEditorAndLabel("Nominal Temperature", 1);
		appendExplanatoryText(String.format("%d-%d Kelvin.", 32, 45), -1000);

		appendMonitoringExposureTable(getFormModel().getMonitoringExpContainer(), NirSpecMsaAnnealExpSpec.class, "Monitoring Exposures");
		appendVerificationExposureTable(getFormModel().getVerificationExpContainer(), NirSpecMsaAnnealExpSpec.class, "Verification Exposure");
	}

	/**
	 * Pre-anneal columns are readout pattern through total exposure time plus the ETC id, with an
	 * ETC action column, and no grating or lamp column.
	 */
	private void appendPreAnnealExposureTable(IncludedElementContainer container, Class<NirSpecMsaAnnealExpSpec> expSpecClass, String title) {
		DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(
				new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER }, new EtcActionColumn(), new String[] { ExposureType.SCIENCE.getReadoutPatternFieldName(),
						ExposureType.SCIENCE.getNumberOfGroupsFieldName(), ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(), ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
						ExposureType.SCIENCE.getTotalIntegrationsFieldName(), ExposureType.SCIENCE.getTotalExposureTimeFieldName(), ExposureType.SCIENCE.getEtcIdFieldName() });

		appendIncludedElementTable(container, expSpecClass, title, 1, columnModel);
	}

	/**
	 * Monitoring columns add Grating and Lamp but drop the ETC action column and the ETC id; this
	 * is the only table here that passes 2 instead of 1 to appendIncludedElementTable.
	 */
	private void appendMonitoringExposureTable(IncludedElementContainer container, Class<NirSpecMsaAnnealExpSpec> expSpecClass, String title) {
		DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER }, new String[] { "Grating", "Lamp",
				ExposureType.SCIENCE.getReadoutPatternFieldName(), ExposureType.SCIENCE.getNumberOfGroupsFieldName(), ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
				ExposureType.SCIENCE.getNumberOfExposuresFieldName(), ExposureType.SCIENCE.getTotalIntegrationsFieldName(), ExposureType.SCIENCE.getTotalExposureTimeFieldName() });

		appendIncludedElementTable(container, expSpecClass, title, 2, columnModel);
	}

	/**
	 * Verification columns carry both a configuration editor column and an ETC action column, with
	 * MSA Configuration, Lamp and Grating ahead of the usual exposure fields.
	 */
	private void appendVerificationExposureTable(IncludedElementContainer container, Class<NirSpecMsaAnnealExpSpec> expSpecClass, String title) {
		DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER }, new DocumentElementColumn[] {
				new ConfigurationEditorColumn(), new EtcActionColumn() },
				new String[] { "MSA Configuration", "Lamp", "Grating", ExposureType.SCIENCE.getReadoutPatternFieldName(), ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
						ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(), ExposureType.SCIENCE.getNumberOfExposuresFieldName(), ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
						ExposureType.SCIENCE.getTotalExposureTimeFieldName(), ExposureType.SCIENCE.getEtcIdFieldName() });

		appendIncludedElementTable(container, expSpecClass, title, 1, columnModel);
	}

	/**
	 * Built by hand instead of through appendIncludedElementTable so the controls can be set up:
	 * editing allowed, height updated dynamically, ordering and remove buttons shown, duplicate
	 * hidden. Its columns add Operating Mode and Subarray but omit the number-of-exposures field.
	 */
	protected void appendExposureTable() {
		appendSeparatorSameColumnSpec("Additional Verification Exposures (Visit 3; Sequence Visits 2, 3 Non-interruptible)");

		DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER },
				new DocumentElementColumn[] { new ConfigurationEditorColumn(), new EtcActionColumn() }, new String[] { "Operating Mode", "Subarray", "MSA Configuration", "Lamp", "Grating",
						ExposureType.SCIENCE.getReadoutPatternFieldName(), ExposureType.SCIENCE.getNumberOfGroupsFieldName(), ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
						ExposureType.SCIENCE.getTotalIntegrationsFieldName(), ExposureType.SCIENCE.getTotalExposureTimeFieldName(), ExposureType.SCIENCE.getEtcIdFieldName() });

		DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getInternalLampExpContainer(), NirSpecMsaAnnealExpSpec.class, columnModel);
		rowModel.setTableAllowsEditing(true);
		DocumentElementJTable table = new DocumentElementJTable(rowModel);
		// The controls take the factory of the same internal lamp container the row model reads,
		// so table and controls work on one container.
		DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getInternalLampExpContainer().getFactory(), FormFactory.getContext());
		controls.updateTableHeightDynamically();

		controls.setShowOrderingButtons(true);
		controls.setShowDuplicateButton(false);
		controls.setShowRemoveButton(true);

		appendFieldLabel("Exposures");
		// Ties the Exposures label and separator to the internal lamp container before the
		// controls are appended on the same row.
		addTdeToCurrentLabelAndSeparator(getFormModel().getInternalLampExpContainer());
		append(controls, -1000);
		nextLine(1);
	}
}
