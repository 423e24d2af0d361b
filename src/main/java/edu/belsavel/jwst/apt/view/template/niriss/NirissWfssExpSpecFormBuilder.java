/*
 * Edits a NIRISS WFSS exposure specification by putting Filter and Grism on one line ahead of the
 * inherited exposure editors.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

@SuppressWarnings("serial")
public class NirissWfssExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirissWfssExposureSpecification> {

    public NirissWfssExpSpecFormBuilder() {
        Cosi.completeInitialization(this, NirissWfssExpSpecFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldLabel("Filter", 1);
        appendFieldEditor("Filter", 1);
        appendFieldLabel("Grism", 1);
        appendFieldEditor("Grism", 1);
        // Ends the Filter/Grism line so the inherited editors start on a fresh line.
        nextLine();

        super.appendEditors();
    }
}
