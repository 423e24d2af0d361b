/*
 * Lays out a pointing-verification exposure editor: a Filter row, then the inherited exposure
 * rows, then an MSA configuration row whose field name comes from the exposure type.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class NirSpecPointingVerificationFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecPointingVerificationExpSpec> {

    @Override
    public void appendEditors() {
        appendFieldRow("Filter", 1);
        super.appendEditors();
        appendFieldRow(getFormModel().getExposureType().getMsaConfigurationFieldName(), 1);
    }

}
