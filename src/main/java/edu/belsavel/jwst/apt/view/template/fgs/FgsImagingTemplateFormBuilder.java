/*
 * Builds the FGS imaging template form from top to bottom: the dither form, a Detector row, then
 * the exposure form. FormFactory builds both sub-forms with this builder as their parent.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.fgs.FgsImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class FgsImagingTemplateFormBuilder extends JwstFormBuilder<FgsImagingTemplate> {

    public FgsImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsImagingTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

        @Override
        public void appendEditors() {
            // The dither form comes first, so it sits above the Detector row. nextLine then moves
            // the label and editor onto a fresh row.
            append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);
            nextLine(1);
            appendFieldLabel("Detector");
            appendFieldEditor("Detector", 1);

            nextLine(1);
            append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);

        }
}
