/*
 * Builds the NirSpec target acquisition template form, whose content depends on the model's TA
 * method. TACQ adds an embedded acquisition exposure form and a reference-star selection, and
 * VERIFY_ONLY adds an embedded pointing verification form. A null or any other method adds only
 * the TA Method row. shouldRebuildForm reads the method before deferring to the superclass.
 * getEmbeddedCellNames reports Reference Stars only in the VERIFY_ONLY case, and subclasses reuse
 * appendConditionalTaMethod inside their own layouts.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.Collection;

import javax.swing.JLabel;

// Class to build editors for the NirSpecTargetAcqTemplate.
public class NirSpecTargetAcqTemplateFormBuilder<T extends NirSpecTargetAcqTemplate> extends JwstFormBuilder<T> {

  public NirSpecTargetAcqTemplateFormBuilder() {
    Cosi.completeInitialization(this, NirSpecTargetAcqTemplateFormBuilder.class);
  }

  protected String getColumnSpec() {
    // Eleven columns: a right-aligned label, a 5dlu gap, then five fill columns separated by 3dlu
    // gaps, with only the last one growing.
    return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
  }

  @Override
  public void appendEditors() {
    appendConditionalTaMethod();
  }

  protected void appendConditionalTaMethod() {
    appendFieldRow("TA Method", 1);
    NirSpecInstrument.NirSpecTaMethod taMethod = getFormModel().getTaMethod();
    // The null check is needed because a switch on a null enum throws a NullPointerException.
    if (taMethod != null) {
      switch (taMethod) {
      case TACQ:
        appendTargetAcqEditors();
        break;
      case VERIFY_ONLY:
        appendPointingVerification();
        break;
      default:
        break;
      }
    }
  }

  protected void appendTargetAcqEditors() {
    appendSeparator("Target Acquisition Parameters");

    append(FormFactory.getForm(getFormModel().getAcqExposure(), this, false), -1000);

    // Registers the acquisition exposure as a diagnosable of the separator just added.
    addDiagnosableToCurrentSeparator(getFormModel().getAcqExposure());
    nextLine(1);

    appendSeparator("Reference Stars");
    // The italic hint spans the row and tells the user where reference stars are defined.
    append(new JLabel("<html><I>(Define Reference Stars under the Targets folder, then select the ones to use for this observation below)</I></html>", JLabel.LEFT), -1001);
    nextLine(1);
    appendFieldRowAutoSpan("Reference Stars");
  }

  protected void appendPointingVerification() {
    appendSeparator("Pointing Verification Image");
    appendForm(getFormModel().getPointingVerificationExposure(), -1000);
  }

  @Override
  public boolean shouldRebuildForm() {
    // For some reason this can be null
    if (getFormModel() != null) {
      // Read the TA method so that changes to it trigger a rebuild.
      getFormModel().getTaMethod();
    }
    return super.shouldRebuildForm();
  }

  @Override
  public Collection<String> getEmbeddedCellNames() {
    // In the VERIFY_ONLY case the Reference Stars row is never appended, because
    // appendTargetAcqEditors is not reached; every other method uses the superclass list.
    if (getFormModel().getTaMethod() == NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY) {
      return ImmutableList.of("Reference Stars");
    } else {
      return super.getEmbeddedCellNames();
    }
  }

}
