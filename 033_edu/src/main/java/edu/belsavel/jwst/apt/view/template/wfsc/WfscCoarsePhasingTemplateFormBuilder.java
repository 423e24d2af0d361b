/*
 * Supplies the form for the WFSC coarse phasing template, which holds a single Module row and
 * leaves layout and rebuild behaviour to the base JwstFormBuilder.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class WfscCoarsePhasingTemplateFormBuilder extends JwstFormBuilder<WfscCoarsePhasingTemplate> {

    public WfscCoarsePhasingTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscCoarsePhasingTemplateFormBuilder.class);
    }


    protected void appendEditors() {
        appendFieldRow("Module", 1);
    }


}
