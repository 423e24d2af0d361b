/*
 * Builds the pointing verification exposure form by placing MSA File and Filter rows before the
 * generic exposure editors appended by the superclass.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class NirSpecPointingVerificationFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecPointingVerificationExpSpec> {

  public NirSpecPointingVerificationFormBuilder() {}

  @Override
  public void appendEditors() {
    appendFieldRow("MSA File", -1000);
    appendFieldRow("Filter", 1);
    super.appendEditors();
  }

}
