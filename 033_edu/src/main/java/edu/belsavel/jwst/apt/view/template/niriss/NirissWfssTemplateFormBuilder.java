/*
 * Builds the NIRISS WFSS form in two sections: under Science Observation, the WFSS Dither Name row
 * and the main exposure as an embedded sub-form, then under Direct Image a second embedded
 * sub-form for the direct-image exposure specification.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Custom form for NIRISS WFSS template.
 */
@SuppressWarnings("serial")
public class NirissWfssTemplateFormBuilder<T extends NirissWfssTemplate> extends JwstFormBuilder<NirissWfssTemplate> {

    public NirissWfssTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissWfssTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Same eleven-entry grid as the focus form, with only the last column growing.
        return "right:pref, 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref:grow";
    }

    public void appendEditors() {
        appendSeparator("Science Observation");
        appendFieldRow("WFSS Dither Name", 1);
        appendForm(getFormModel().getExposure(), -1000);

        appendSeparator("Direct Image");
        appendForm(getFormModel().getDirectImageExposureSpecifcation(), -1000);
    }

}
