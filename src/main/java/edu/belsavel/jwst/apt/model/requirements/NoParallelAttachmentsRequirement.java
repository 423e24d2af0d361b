/*
 * Flag requirement with no fields: its presence is its whole meaning, so it registers no
 * properties and formats no parameters.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 * A flag requirement with no fields: no parallel observation may be attached to this one. The
 * special requirement container also keeps an implicit instance, switched on for templates that
 * require it.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class NoParallelAttachmentsRequirement extends AbstractJwstSpecialRequirement {

  public NoParallelAttachmentsRequirement() {
    super();
    Cosi.completeInitialization(this, NoParallelAttachmentsRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "No Parallel Attachments";
  }

  public String getFormattedParameters() {
    // Always empty, because there are no fields to show.
    return "";
  }
}
