/*
 * Builds the editor form for the NirSpec MOS template. It shows a pre-image form, the conditional
 * TA method section inherited from the target-acquisition builder, a confirmation-image section
 * and the science parameters. appendEditors replaces the parent's sequence instead of calling
 * super. The overridden appendScienceParameters puts an MSA File row ahead of the inherited
 * exposure table.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.tina.form.FormFactory;

public class NirSpecMosTemplateFormBuilder<T extends NirSpecMosTemplate> extends NirSpecScienceTemplateFormBuilder<NirSpecMosTemplate> {

  public NirSpecMosTemplateFormBuilder() {
    Cosi.completeInitialization(this, NirSpecMosTemplateFormBuilder.class);
  }

  @Override
  public void appendEditors() {
    appendForm(getFormModel().getPreImageTde(), -1000);
    appendConditionalTaMethod();
    // Unlike the plain separators, this one passes an explicit three-column spec string for the
    // confirmation section.
    appendSeparator(null, "Confirmation Image Parameters", "right:pref, 5dlu,275dlu:grow");
    appendConfirmExposure();
    appendSeparator("Science Parameters");
    appendScienceParameters();
  }

  @Override
  protected void appendScienceParameters() {
    appendFieldRow("MSA File", -1000);
    super.appendScienceParameters();
  }


  protected void appendConfirmExposure() {
    appendFieldRow("Obtain Confirmation Image?", 1);
    // The embedded confirmation exposure form is added only when the optional-confirmation flag is
    // set; otherwise just the question row appears.
    if (getFormModel().isOptionalConfirmImage()) {
      append(FormFactory.getForm(getFormModel().getConfirmExposure(), this, false), -1000);
    }
    nextLine(1);
  }

  @Override
  public boolean shouldRebuildForm() {
    // For some reason this can be null
    if (getFormModel() != null) {
      // Read the flag so that changes to it trigger a rebuild.
      getFormModel().isOptionalConfirmImage();
    }
    return super.shouldRebuildForm();
  }

}
