/*
 * Lays out the acquisition exposure-time part of a NIRCam form as two rows. The first row holds
 * field-name headers; the second, labelled "Acq Exposure Time", holds editors for readout pattern,
 * groups, integrations and calculated duration. Every name comes from the form model's exposure
 * type, so each header and the editor below it use the same string. The nested editors-info class
 * is registered in the static block as this builder's FormCellEditorProvider, and it limits the
 * groups field to a selection from NirCamTargetAcqTemplate.LEGAL_GROUPS.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.List;

import javax.swing.JLabel;

public class NirCamAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<NirCamAcqExposure> {
    static {
        // Runs once when the class loads, so the editor override below is registered before any
        // instance builds a form.
        TinaAdapterFactory.registerTinaAdapter(NirCamAcqExposureEditorsInfo.class, NirCamAcqExposureFormBuilder.class, FormCellEditorProvider.class);
    }

    public NirCamAcqExposureFormBuilder() {
        super();

        // Comes after super() so Cosi finishes setting up this instance as a
        // NirCamAcqExposureFormBuilder.
        Cosi.completeInitialization(this, NirCamAcqExposureFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // FormLayout spec: a right-aligned label column, a 5dlu gap, then five fill columns
        // separated by 3dlu gaps, with the last one growing to take spare width.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }


    @Override
    protected void appendExpTimeParameters() {

        // An offset of 2 skips the label column and its gap, so these headers sit over the editor
        // columns appended on the next row.
        setLeadingColumnOffset(2);
        // The readout-pattern header is added only when the model has a field by that name.
        if (getTinaField(getFormModel().getExposureType().getReadoutPatternFieldName()) != null) {
            append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
        }
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
        nextLine(1);

        // Back to offset 0 so the editor row starts in the label column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Acq Exposure Time");
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);

    }


    public static class NirCamAcqExposureEditorsInfo extends JwstFormCellEditorsInfo<NirCamAcqExposureFormBuilder> {
        public NirCamAcqExposureEditorsInfo() {
            // Applies only to the ACQUSITION exposure type's groups field, and only when that
            // field is a CosiConstrainedInt.
            setEditorForField(CosiConstrainedInt.class, JwstExposureSpecification.ExposureType.ACQUSITION.getNumberOfGroupsFieldName(), new HelperFactory<CosiFieldEditorFromSelection<Integer>, CosiTinaField<Integer>>() {
                @Override
                public CosiFieldEditorFromSelection<Integer> makeInstance(CosiTinaField<Integer> field) {
                    //noinspection unchecked
                    return new CosiFieldEditorFromSelection<Integer>(field, new Calculator<List<Integer>>() {
                        @Override
                        public List<Integer> calculate() {
                            // The choices are the fixed LEGAL_GROUPS list rather than any integer.
                            return NirCamTargetAcqTemplate.LEGAL_GROUPS;
                        }
                    }, new Calculator<String>() {
                        @Override
                        public String calculate() {
                            return "DEFAULT";
                        }
                    });
                }
            });
        }
    }
}
