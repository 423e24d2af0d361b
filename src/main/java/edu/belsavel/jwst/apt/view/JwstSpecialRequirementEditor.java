/*
 * Supplies a popup cell editor for JWST special requirements. Its dialog title is the
 * requirement's name, looked up by the element's class, with a generic title as fallback.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;

import java.util.Optional;

public class JwstSpecialRequirementEditor extends TinaPopupCellEditor {

  public JwstSpecialRequirementEditor(TinaActionPerformer actionPerformer) {
    super(actionPerformer);
    Cosi.completeInitialization(this, JwstSpecialRequirementEditor.class);
  }

  @Override
  protected String getDialogTitle() {
    // With assertions enabled, a null or non-requirement element fails here; with them disabled, a
    // null element falls through to the default.
    assert fDocumentElement.get() instanceof JwstSpecialRequirement;
    // A null element, or a null name returned for its class, leaves the Optional empty and yields
    // "Special Requirement".
    return Optional.ofNullable(((JwstSpecialRequirement)fDocumentElement.get()))
            .map(r -> r.getClass())
            .map(c -> JwstSpecialRequirements.getRequirementName(c))
            .orElse("Special Requirement");
  }

}
