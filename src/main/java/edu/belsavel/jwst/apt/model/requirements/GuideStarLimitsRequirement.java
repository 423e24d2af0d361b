/*
 * Holds a bright and a faint guide-star magnitude limit as two constrained double properties of a
 * special requirement. Both constructors attach help info, register the two properties, and call
 * Cosi.completeInitialization last; the two-argument form first parses the given strings into the
 * fields. Two priority-20 constraint methods read the same fields and set or clear error
 * diagnostics: one checks that faint is not below bright, the other checks each limit against the
 * observation's brightest and faintest magnitudes.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Optional;

@LimitedAccessParametersManager.LimitedAccessParameter
public class GuideStarLimitsRequirement extends AbstractJwstSpecialRequirement {

    private static final JwstPrdManager<?> PRD = JwstPrdManager.getInstance();

    public static final String BRIGHT_FIELD = "Bright";
    public static final String FAINT_FIELD = "Faint";

    /**
     * Each field is owned by this requirement and named by the public field-name constant, which
     * also appears in the order diagnostic's message.
     */
    private final CosiConstrainedDouble fGuideStarBrightLimit = new CosiConstrainedDouble(this, BRIGHT_FIELD, true, null, null);
    private final CosiConstrainedDouble fGuideStarFaintLimit = new CosiConstrainedDouble(this, FAINT_FIELD, true, null, null);

    public GuideStarLimitsRequirement(String bright, String faint) {
        super();
        fGuideStarBrightLimit.setHelpInfo(JwstHelpInfo.SR_SDLIMITS);
        fGuideStarFaintLimit.setHelpInfo(JwstHelpInfo.SR_SDLIMITS);
        setProperties(fGuideStarBrightLimit, fGuideStarFaintLimit);
        // Strings are parsed only after setProperties has registered both fields; the no-argument
        // constructor leaves both limits unset.
        fGuideStarBrightLimit.setValueFromString(bright);
        fGuideStarFaintLimit.setValueFromString(faint);
        Cosi.completeInitialization(this, GuideStarLimitsRequirement.class);
    }

    public GuideStarLimitsRequirement() {
        super();
        fGuideStarBrightLimit.setHelpInfo(JwstHelpInfo.SR_SDLIMITS);
        fGuideStarFaintLimit.setHelpInfo(JwstHelpInfo.SR_SDLIMITS);
        setProperties(fGuideStarBrightLimit, fGuideStarFaintLimit);
        Cosi.completeInitialization(this, GuideStarLimitsRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Guide Star Limits";
    }

    public String getFormattedParameters() {
        // Uses the raw get() values, so an unset limit prints a placeholder, e.g. bright 12.0 with
        // faint unset gives "12.0 - <None specified>".
        String prefix = Optional.ofNullable(fGuideStarBrightLimit.get()).map(Object::toString).orElse("<None specified>");
        String suffix = Optional.ofNullable(fGuideStarFaintLimit.get()).map(Object::toString).orElse("<None specified>");
        return prefix + " - " + suffix;
    }

    public Double getGuideStarBrightLimit() {
        return fGuideStarBrightLimit.getValue();
    }

    public Double getGuideStarFaintLimit() {
        return fGuideStarFaintLimit.getValue();
    }

    public String getGuideStarBrightLimitAsString() {
        return fGuideStarBrightLimit.getValueAsString();
    }

    public String getGuideStarFaintLimitAsString() {
        return fGuideStarFaintLimit.getValueAsString();
    }

    @CosiConstraint(priority = 20)
    private void ensureBrightFaintOrder() {
        Double faint = getGuideStarFaintLimit();
        Double bright = getGuideStarBrightLimit();
        // Equal limits pass, and a missing limit passes false. Example: bright 15.0 and faint 12.0
        // gives 12.0 < 15.0, so the error is flagged.
        boolean orderViolated = bright != null && faint != null && faint < bright;
        // The order error is attached to the faint field, not the bright one.
        DiagnosticManager.ensureDiagnostic(fGuideStarFaintLimit, "GuideStarLimitsOrder", this, Diagnostic.ERROR, "The " + FAINT_FIELD + " value must be greater than the " + BRIGHT_FIELD + " value.", null, orderViolated);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckLimits() {
        // With no observation, neither range check runs and their diagnostics are left as they
        // were.
        Optional.ofNullable(getObservation()).ifPresent(obs -> {
            Double bright = getGuideStarBrightLimit();
            Double minBright = obs.getGSBrightestMag();
            // A bright limit numerically below the observation's brightest allowed magnitude is
            // flagged, e.g. 5.0 against a minimum of 6.0.
            boolean tooBright = bright != null && bright < minBright;
            DiagnosticManager.ensureDiagnostic(fGuideStarBrightLimit, JwstDiagnosticText.TOO_BRIGHT, this, Severity.ERROR, tooBright, bright, minBright);

            Double faint = getGuideStarFaintLimit();
            Double maxFaint = obs.getGSFaintestMag();
            // A faint limit above the observation's faintest allowed magnitude is flagged, e.g.
            // 20.0 against a maximum of 18.0.
            boolean tooFaint = faint != null && faint > maxFaint;
            DiagnosticManager.ensureDiagnostic(fGuideStarFaintLimit, JwstDiagnosticText.TOO_FAINT, this, Severity.ERROR, tooFaint, faint, maxFaint);
        });
    }


}
