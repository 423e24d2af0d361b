/*
 * Extends the aperture position-angle model with a read-only assigned APA field and keeps the
 * planned APA consistent with it. The constructor registers the assigned field as a property and
 * then completes Cosi initialization. Two constraint methods then set whether the planned field is
 * editable and raise or clear an error diagnostic, depending on whether both angles agree.
 * Agreement compares the strings produced by APA_DEGREES_FORMAT, so angles that differ only below
 * that format's precision count as equal.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.view.msa.ObservationApaFormBuilder;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.mptui.model.MptDiagnosticText;
import edu.belsavel.mptui.view.MptPrecision;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Optional;

public class ObservationApa extends AperturePA {

    public static final String ASSIGNED = "Assigned";

    private final CosiAngleField fAssignedApa = new CosiAngleField(this, ASSIGNED, false, null, null, MptPrecision.APA_DEGREES_FORMAT, new AngleUnits[]{AngleUnits.DEGREES});

    static {
        // Runs once when the class loads, binding this model type to its form builder.
        FormFactory.registerFormBuilder(ObservationApa.class, new ObservationApaFormBuilder<>());
    }

    public ObservationApa(AngleAvailabilityService service) {
        super(service);

        // The assigned angle is set only through setAssignedApa, never by editing the field.
        fAssignedApa.setEditable(false);
        addProperty(fAssignedApa);

        Cosi.completeInitialization(this, ObservationApa.class);
    }

    private Optional<Angle> getAssignedApa() {
        return Optional.ofNullable(fAssignedApa.get());
    }

    public Angle getAssignedOrPlannedApa() {
        // Tries the assigned angle first, then the planned angle, then Angle.ZERO when neither is
        // set.
        return getAssignedApa().orElse(getAperturePA().orElse(Angle.ZERO));
    }

    public void setAssignedApa(Angle assignedApa) {
        fAssignedApa.set(assignedApa);
    }

    public boolean doesPlannedApaMatchAssignedApa() {
        Optional<Angle> plannedApa = getAperturePA();
        Optional<Angle> assignedApa = getAssignedApa();

        // False when either angle is missing; otherwise both are compared as formatted degree
        // strings.
        return plannedApa.isPresent() && assignedApa.isPresent() &&
               MptPrecision.APA_DEGREES_FORMAT.format(assignedApa.get().inDegrees()).equals(MptPrecision.APA_DEGREES_FORMAT.format(plannedApa.get().inDegrees()));
    }

    @CosiConstraint
    protected void cosiPlannedApaEditable() {

        // If the observation is being computed, the apa field will always be editable.
        // Else, if this observation does not have a pointing, the apa field will always be editable.
        // Otherwise, the apa field is editable unless the planned apa matches the assigned apa.

        fPlannedApa.setEditable(isComputing() || !hasPointing() || !doesPlannedApaMatchAssignedApa());
    }

    /**
     * Raises the error only when an assigned angle exists and disagrees, including when no planned
     * angle exists; a missing angle is reported as 0.0 in the message.
     */
    @CosiConstraint(priority = 20)
    private void cosiCheckPlannedApaMatchesAssignedApa() {
        Optional<Angle> plannedApa = getAperturePA();
        Optional<Angle> assignedApa = getAssignedApa();

        DiagnosticManager.ensureDiagnostic(fPlannedApa, MptDiagnosticText.INVALID_MSA_PLAN_ORIENTATION, this, Severity.ERROR,
                         assignedApa.isPresent() && !doesPlannedApaMatchAssignedApa(),
                         plannedApa.map(Angle::inDegrees).orElse(0.0),
                         assignedApa.map(Angle::inDegrees).orElse(0.0));
    }
}
