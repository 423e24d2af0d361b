/*
 * Builds the NIRCam IPR imaging form from two field rows, Module and LED Lamp, on a widened column
 * grid.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for the NIRCam IPR imaging template.
 */
@SuppressWarnings("serial")
public class NirCamIprImagingTemplateFormBuilder<T extends NirCamIprImagingTemplate> extends JwstFormBuilder<NirCamIprImagingTemplate> {

    public NirCamIprImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamIprImagingTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Nine column entries: a right-aligned label column, a 5dlu gap, then four fill columns
        // that each grow, split by 3dlu gaps.
        return "right:pref, 5dlu," +
                "fill:pref:grow, 3dlu, " +
                "fill:pref:grow, 3dlu, " +
                "fill:pref:grow, 3dlu, " +
                "fill:pref:grow";
    }

    public void appendEditors() {
        appendFieldRow("Module", 1);
        appendFieldRow("LED Lamp", 1);
    }

}
