/*
 * Defines a parameterless special requirement whose only behaviour is a persistence warning on
 * NIRCam observations. The constructor registers an anonymous diagnostic constraint with the
 * propagator, which checks the owning observation's after-links each time it is evaluated, and
 * then completes initialization. Formatting returns a fixed name and empty parameter text.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

@LimitedAccessParametersManager.LimitedAccessParameter
public class PersistenceRiskRequirement extends AbstractJwstSpecialRequirement {

  public PersistenceRiskRequirement() {

    // Warns when a NIRCam observation has no following exclusive-instrument link to a NIRCam dark
    // with the persistence residual check enabled; the message takes no arguments.
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_PERSISTENCE_BUFFER_OBSERVATION, this, Severity.WARNING) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[0];
      }

      @Override
      public boolean isDiagNeeded() {
        final JwstObservation observation = PersistenceRiskRequirement.this.getObservation();
        // A detached requirement never warns.
        if (observation == null) {
          return false;
        }
        // The warning needs a NIRCam template. It is suppressed if any after-link starts at this
        // observation, is exclusive-instrument, and leads to a NIRCam dark with the residual check
        // on. An empty after-link list keeps the warning.
        return ((observation.getTemplate() instanceof NirCamTemplate)
                && observation.getAfterLinks().stream().noneMatch(followConstraint ->
                followConstraint.getFirstObs() == PersistenceRiskRequirement.this.getObservation() && followConstraint.isExclusiveInstrument()
                        && (followConstraint.getSecondObs().getTemplate() instanceof NirCamDarkTemplate)
                        && ((NirCamDarkTemplate) followConstraint.getSecondObs().getTemplate()).isPersistenceRiskResidualCheck()));
      }
    });

    // The final constructor step, after the constraint has been added.
    Cosi.completeInitialization(this, PersistenceRiskRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Persistence Risk";
  }

  @Override
  public String getFormattedParameters() {
    // Empty, as this requirement holds no fields to show.
    return "";
  }

}
