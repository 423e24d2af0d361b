/*
 * Lays out a NIRCam grism time series template: the SW channel mode, then a target acquisition
 * block from the inherited appendTargetAcqEditors plus its exposure subform, then the module,
 * subarray, output channel count and science exposure subform. When subarray and output count are
 * both set, a line shows the frame readout time for 1 or 4 outputs. shouldRebuildForm reads the
 * three values that this text depends on.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;

public class NirCamGrismTimeSeriesTemplateFormBuilder extends NirCamTargetAcqTemplateFormBuilder<NirCamGrismTimeSeriesTemplate> {

    static {
        // Registers the nested editors-info class of the base builder as this builder's cell
        // editor provider, which supplies the AcqTarget selection editor.
        TinaAdapterFactory.registerTinaAdapter(
                NirCamTargetAcqTemplateFormBuilderEditorsInfo.class,
                NirCamGrismTimeSeriesTemplateFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    public NirCamGrismTimeSeriesTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamGrismTimeSeriesTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendEditorAndLabel("SW Channel Mode", 1);

        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors("Acq Subarray", "Acq Filter");
        appendForm(getFormModel().getAcqExposure(), -1000);

        appendSeparator("Grism Time Series Parameters");

        appendEditorAndLabel("Module", 1);
        appendExplanatoryText("Module can only be set to A for this template.", -1000);
        nextLine();

        appendFieldRow("Subarray", 1);
        appendEditorAndLabel("No. of Output Channels", 1);
        // The readout line appears only for an output count of exactly 1 or 4. Any other count, or
        // a null subarray or count, adds no text.
        if (getFormModel().getSubarray() != null && getFormModel().getNumberOfDetectorOutputs() != null) {
            if (getFormModel().getNumberOfDetectorOutputs().intValue() == 1) {
                appendExplanatoryText("Frame readout time is " + getFormModel().getSubarray().getFrameReadTime1Out(getFormModel().getOss()), -1000);
            } else if (getFormModel().getNumberOfDetectorOutputs().intValue() == 4) {
                appendExplanatoryText("Frame readout time is " + getFormModel().getSubarray().getFrameReadTime4Out(getFormModel().getOss()), -1000);
            }
        }
        nextLine();

        appendForm(getFormModel().getExposureSpecification(), -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // Reads subarray, output count and Oss, the inputs of the readout-time text, before
            // the superclass decides.
            getFormModel().getSubarray();
            getFormModel().getNumberOfDetectorOutputs();
            getFormModel().getOss();
        }

        return super.shouldRebuildForm();
    }
}
