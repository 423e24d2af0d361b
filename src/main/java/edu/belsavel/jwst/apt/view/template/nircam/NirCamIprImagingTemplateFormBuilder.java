/*
 * Builds the NIRCam IPR imaging form with two rows, module and LED lamp, on a label column
 * followed by four growing field columns.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirCamIprImagingTemplateFormBuilder<T extends NirCamIprImagingTemplate> extends JwstFormBuilder<NirCamIprImagingTemplate> {

    public NirCamIprImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamIprImagingTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendFieldRow("Module", 1);
        appendFieldRow("LED Lamp", 1);
    }

}
