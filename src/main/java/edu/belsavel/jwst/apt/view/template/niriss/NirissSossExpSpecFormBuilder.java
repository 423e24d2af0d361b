/*
 * Exposure form for a SOSS exposure specification: it labels the block "SOSS Exposure" and puts a
 * number-of-exposures row ahead of the base builder's editors. Subclasses change only the label,
 * as the SOSS template builder does.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class NirissSossExpSpecFormBuilder extends JwstExposureSpecificationFormBuilder<NirissSossExposureSpecification> {

    public NirissSossExpSpecFormBuilder() {
        super();
        Cosi.completeInitialization(this, NirissSossExpSpecFormBuilder.class);
    }


    @Override
    protected String getExposureLabel() {
        return "SOSS Exposure";
    }

    @Override
    public void appendEditors() {
        // Appended before super.appendEditors() so this row appears first.
        appendFieldRow(JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), 1);
        super.appendEditors();
    }

}
