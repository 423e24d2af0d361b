/*
 * Holds the iteration bounds and minimum separation for a Parallel special requirement, with its
 * form builder registered once when the class loads. Three Cosi fields carry the values, and both
 * typed and string setters write straight into them. Priority-20 constraint methods attach
 * warnings for large separations or iteration counts, and errors for a max without a min or a max
 * below the min. getFormattedParameters joins whichever parts have text into a one-line summary.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.view.requirements.ParallelRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

@LimitedAccessParametersManager.LimitedAccessParameter
public class ParallelRequirement extends AbstractJwstSpecialRequirement {

    public static final String MIN_ITERATIONS = "Min iterations";
    public static final String MAX_ITERATIONS = "Max iterations";
    public static final String MIN_SEPARATION = "Min separation";

    static {
        // Runs once when the class is loaded, before any instance exists.
        FormFactory.registerFormBuilder(ParallelRequirement.class, new ParallelRequirementFormBuilder());
    }

    /**
     * Both counts have a lower bound of 1 and no upper bound, and neither is required.
     */
    protected final CosiConstrainedInt fMinIterations = new CosiConstrainedInt(this, MIN_ITERATIONS, false, 1, null);
    protected final CosiConstrainedInt fMaxIterations = new CosiConstrainedInt(this, MAX_ITERATIONS, false, 1, null);
    /**
     * Separation has a lower bound of 0 arcsec, no upper bound, and accepts arcseconds as its only
     * unit.
     */
    protected final CosiAngleField fMinSeparation = new CosiAngleField(this, MIN_SEPARATION, false, Angle.arcsecs(0.0), null, new AngleUnits[]{AngleUnits.ARCSECS});

    /**
     * Thresholds for the warnings below: the separation test is inclusive, while the iteration
     * test is strict.
     */
    private static final int sLargeSeparationArcsecs = 20;
    private static final int sLargeMinIterations = 5;

    public ParallelRequirement() {
        super();
        setProperties(new TinaField[]{fMinIterations, fMaxIterations, fMinSeparation});
        Cosi.completeInitialization(this, ParallelRequirement.class);
    }

    /**
     * The strings are applied after setProperties and before completeInitialization, so the fields
     * exist when they are written.
     */
    public ParallelRequirement(String minIterations, String maxIterations, String minSeparation) {
        super();
        setProperties(new TinaField[]{fMinIterations, fMaxIterations, fMinSeparation});
        setMinIterationsFromString(minIterations);
        setMaxIterationsFromString(maxIterations);
        setMinSeparationFromString(minSeparation);
        Cosi.completeInitialization(this, ParallelRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Parallel";
    }

    @Override
    public String getFormattedParameters() {
        StringBuilder sb = new StringBuilder();
        // The iterations clause appears if either count has text, with a placeholder standing in
        // for the missing side. The separation clause is joined with a space only when something
        // comes before it.
        if(!fMinIterations.getValueAsString().isEmpty() || !fMaxIterations.getValueAsString().isEmpty()) {
            sb.append(getStringOrPlaceholder(fMinIterations)).append(" to ").append(getStringOrPlaceholder(fMaxIterations)).append(" iterations");
        }
        if(!fMinSeparation.getValueAsString().isEmpty()) {
            if(sb.length() > 0) sb.append(' ');
            sb.append("with ").append(getStringOrPlaceholder(fMinSeparation)).append(" minimum separation");
        }
        return sb.toString();
    }

    public Integer getMinIterations() {
        return fMinIterations.get();
    }

    public String getMinIterationsAsString() {
        return fMinIterations.getValueAsString();
    }

    public void setMinIterations(Integer minIterations) {
        fMinIterations.set(minIterations);
    }

    public void setMinIterationsFromString(String value) {
        fMinIterations.setValueFromString(value);
    }

    public Integer getMaxIterations() {
        return fMaxIterations.get();
    }

    public String getMaxIterationsAsString() {
        return fMaxIterations.getValueAsString();
    }

    public void setMaxIterations(Integer maxIterations) {
        fMaxIterations.set(maxIterations);
    }

    public void setMaxIterationsFromString(String value) {
        fMaxIterations.setValueFromString(value);
    }

    public Angle getMinSeparation() {
        return fMinSeparation.get();
    }

    public String getMinSeparationAsString() {
        return fMinSeparation.getValueAsString();
    }

    public void setMinSeparation(Angle minSeparation) {
        fMinSeparation.set(minSeparation);
    }

    public void setMinSeparationFromString(String value) {
        fMinSeparation.setValueFromString(value);
    }

    @CosiConstraint(priority=20)
    private void warnForLargeSeparations() {
        // Exactly 20 arcsec already triggers the warning; 19.9 does not.
        boolean warn = (getMinSeparation() != null && Angle.arcsecs(sLargeSeparationArcsecs).isLessThanOrEqual(getMinSeparation()));
        DiagnosticManager.ensureDiagnostic(fMinSeparation, "TooMuchSeparation", "", Severity.WARNING, "Large values of separation (>=" + sLargeSeparationArcsecs + "arcsec) will tend to reduce or eliminate the matching opportunities for the parallel visit.", null, warn);
    }

    @CosiConstraint(priority=20)
    private void warnForLargeMinIterations() {
        // Five iterations pass; six trigger the warning.
        boolean warn = (getMinIterations() != null && getMinIterations() > sLargeMinIterations);
        DiagnosticManager.ensureDiagnostic(fMinIterations, "TooManyIterations", "", Severity.WARNING, "Requiring large numbers (>" + sLargeMinIterations + ") of iterations will tend to reduce or eliminate the matching opportunities for the parallel visit.", null, warn);
    }

    @CosiConstraint(priority=20)
    private void minRequiredWithMax() {
        // Tests the min's text rather than its parsed value. For example, max 4 with a blank min
        // is an error.
        boolean warn = getMaxIterations() != null && getMinIterationsAsString().isEmpty();
        DiagnosticManager.ensureDiagnostic(fMinIterations, "MaxWithoutMinIterations", "", Severity.ERROR, "A minimum of 1 or greater must be specified along with maximum number of iterations.", null, warn);
    }

    @CosiConstraint(priority=20)
    private void maxLessThanMin() {
        // Min 3 with max 2 is an error. Equal values pass, and the check is skipped if either
        // count is unset.
        boolean warn = getMaxIterations() != null && getMinIterations() != null && getMaxIterations() < getMinIterations();
        DiagnosticManager.ensureDiagnostic(fMaxIterations, "MaxLessThanMin", "", Severity.ERROR, "Max iterations is less than the minimum.", null, warn);
    }

}
