/*
 * Builds the MIRI acquisition exposure form by overriding appendExpTimeParameters. The override
 * adds a header row of field names, then an Acq Exposure Time row with an editor for each of those
 * fields plus an ETC action button. Both rows take their field names from the model's exposure
 * type, so each header sits over its matching editor. A static block registers the nested
 * MiriAcqExposureEditorsInfo as this builder's FormCellEditorProvider adapter. That adapter gives
 * the acquisition number-of-groups field a selection editor.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriAcqExposure;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;

import javax.swing.JLabel;

public class MiriAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<MiriAcqExposure> {

	static {
		TinaAdapterFactory.registerTinaAdapter(MiriAcqExposureEditorsInfo.class, MiriAcqExposureFormBuilder.class,
				new Class[]{FormCellEditorProvider.class});
	}

	public MiriAcqExposureFormBuilder() {
		super();
		Cosi.completeInitialization(this, MiriAcqExposureFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// The seven fill columns after the label column match the seven header labels. The last
		// one sits behind a wider 10dlu gap and takes the ETC action button.
		return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
	}

	@Override
	protected void appendExpTimeParameters() {
	    
        // Offset 2 places the header labels over the editor columns rather than the label column;
        // it is reset to 0 before the editor row.
        setLeadingColumnOffset(2);
        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
        // The seventh header labels the ETC button column, so the header row and the editor row
        // both have seven cells.
        append(new JLabel(EtcActionButton.getEtcActionButtonName()));
        nextLine(1);
	    
        setLeadingColumnOffset(0);
        appendFieldLabel("Acq Exposure Time");
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
        append(new EtcActionButton(getFormModel()));
	}

	public static class MiriAcqExposureEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriAcqExposureFormBuilder> {

		public MiriAcqExposureEditorsInfo() {
			// The editor is keyed by the ACQUISITION number-of-groups field name and is built once
			// per field.
			setEditorForField(CosiConstrainedInt.class,
					JwstExposureSpecification.ExposureType.ACQUISITION.getNumberOfGroupsFieldName(),
					field -> {
						// The cast assumes the field's container is a MiriAcqExposure; any other
						// container type would throw ClassCastException when the choices are
						// computed.
						final CosiConstrainedInt cci = (CosiConstrainedInt) field;

						// The choice list is fetched from the container on each calculate call, so
						// it follows the exposure's current legal groups; the second calculator
						// returns the fixed string "DEFAULT".
						return new CosiFieldEditorFromSelection((CosiTinaField) cci, () -> {
							return ((MiriAcqExposure) cci.getContainer()).getLegalGroups();
						}, () -> "DEFAULT");
					});
		}
	}
}
