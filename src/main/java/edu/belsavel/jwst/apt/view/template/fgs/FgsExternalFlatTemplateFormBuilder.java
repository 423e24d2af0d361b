/*
 * Builds the FGS external flat template form: a Detector label and editor on the first row, then
 * on the next line the template's exposure form, built by FormFactory with this builder as parent.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class FgsExternalFlatTemplateFormBuilder extends JwstFormBuilder<FgsExternalFlatTemplate> {

    public FgsExternalFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, FgsExternalFlatTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A right-aligned label column and gap, then five fill columns with 3dlu gaps. Only the
        // last column grows.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendFieldLabel("Detector");
        appendFieldEditor("Detector", 1);

        nextLine(1);
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
    }
}
