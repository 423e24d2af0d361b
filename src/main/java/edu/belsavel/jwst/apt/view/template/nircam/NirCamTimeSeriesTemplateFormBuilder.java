/*
 * Lays out the editing form for a NIRCam time-series template: first a target-acquisition section
 * built from the inherited acquisition editors and the acquisition exposure's nested form, then a
 * time-series section with module and subarray rows and the nested exposure-specification form.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;

/**
 * Form Builder for {@link NirCamTimeSeriesTemplate}
 */


public class NirCamTimeSeriesTemplateFormBuilder<T extends NirCamTimeSeriesTemplate> extends NirCamTargetAcqTemplateFormBuilder<T> {

    static {
        // Registers an adapter that pairs the acquisition editors-info class with this builder
        // under FormCellEditorProvider; it runs once, when the class loads.
        TinaAdapterFactory.registerTinaAdapter(NirCamTargetAcqTemplateFormBuilderEditorsInfo.class, NirCamTimeSeriesTemplateFormBuilder.class, FormCellEditorProvider.class);
    }

    public NirCamTimeSeriesTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamTimeSeriesTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors("Acq Subarray", "Acq Filter");
        appendForm(getFormModel().getAcqExposure(), -1000);

        appendSeparator("Time Series Parameters");

        appendFieldRow("Module", 1);
        appendFieldRow("Subarray", 1);
        appendForm(getFormModel().getExposureSpecification(),-1000);
    }
}
