package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

/**
 * UI form for NIRISS focus exposure specifications, adding a Filter field before the common editors.
 */
@SuppressWarnings("serial")
public class NirissFocusExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirissFocusExposureSpecification> {

    public NirissFocusExpSpecFormBuilder() {
        Cosi.completeInitialization(this, NirissFocusExpSpecFormBuilder.class);
    }

    /**
     * The Filter row is appended before the inherited editors so it shows first. Calling super
     * first would put it last.
     */
    @Override
    public void appendEditors() {
        appendFieldRow("Filter", 1);
        super.appendEditors();
    }

}
