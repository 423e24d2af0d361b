/*
 * Keeps the plan name the user enters on the planner tab and reports whether planning may start.
 * Dither and nod queries go to the shared pointing setup. Readiness and the duplicate-name check
 * both read the planner tab model held in fPlanner. generatePlan asks that planner for a plan rule
 * and hands it, with the calling component, to the context. When no context is selected the name
 * field is cleared and made read-only.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.PlanFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.Component;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class PlanModel extends MptUIModelImpl {

    public static final String PLAN_NAME = "Plan Name";

    /**
     * The name field is the only property registered on this form, so it is the one value the form
     * edits.
     */
    final TinaCosiStringField fPlanName = new TinaCosiStringField(this, PLAN_NAME, true);
    private final PointingSetup fPointingSetup;
    /**
     * Mirrors the planner's own readiness; it stays false until the constraint below copies a
     * value in.
     */
    private CosiBoolean fReadyToPlan = new CosiBoolean(false);
    private CosiObject<PlannerTabModel> fPlanner = new CosiObject<>();

    static {
        FormFactory.registerFormBuilder(PlanModel.class, new PlanFormBuilder());
    }

    public PlanModel(PointingSetup pointingSetup, PlannerTabModel planner) {
        fPointingSetup = pointingSetup;
        fPlanner.set(planner);
        setProperties(new TinaField[]{
                fPlanName
        });
        Cosi.completeInitialization(this, PlanModel.class);
    }

    public boolean isFixedDither() {
        return fPointingSetup.isFixedDither();
    }

    /**
     * Counts the fixed dither offsets whether or not fixed dithering is on, so an empty offset
     * list gives 0.
     */
    public int getNumDitherPoints() {
        return fPointingSetup.getFixedDitherOffsets().size();
    }

    public int numberOfNods() {
        return fPointingSetup.numberOfNods();
    }

    public boolean doesNod() {
        return fPointingSetup.doesNod();
    }

    public String getPlanName() {
        return fPlanName.get();
    }

    @Override
    public void updateFromContext(MptUIContext context) {
        PlannerSpecification plannerState = context.getPlannerState();
        // The field is made editable before the planner state's name is loaded into it.
        fPlanName.setEditable(true);
        fPlanName.set(plannerState.getPlanName());
    }

    @Override
    public void updateOnNullContext() {
        fPlanName.setEditable(false);
        fPlanName.set(null);
    }

    public CompletableFuture<Optional<Plan>> generatePlan(Component component) {
       // A new rule is built from the planner's current settings on every call and passed to the
       // context together with the component.
       return getContext().generatePlan(component, fPlanner.get().createPlanRule());
    }

    public boolean isReadyToPlan() {
        return fReadyToPlan.get();
    }

    /**
     * True when the name is non-null, the planner's list is non-null and some plan has an equal
     * name; the planner returns a null list until a plans tab is linked to it. Example: the name
     * "A" checked against plans named "A" and "B" gives true, and a null name gives false.
     */
    private boolean planNamesMatch() {
        String planName = fPlanName.get();
        List<Plan> plans = fPlanner.get().getPlans();
        return planName != null && plans != null && plans.stream().anyMatch(p -> Objects.equals(p.getName(), planName));
    }

    @CosiConstraint
    private void cosiReadyToPlan() {
        // While no planner is set the flag keeps its last value.
        if (fPlanner.get() != null) {
            fReadyToPlan.set(fPlanner.get().readyToPlan());
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiPlanNameDiagnostic() {
        // The error is attached to the name field, and the match result passed last is its
        // condition; the detail text includes the current name.
        DiagnosticManager.ensureDiagnostic(
                fPlanName,
                "Plan Name Exists",
                "",
                Severity.ERROR,
                "Plan Name exists in planner!",
                String.format("A plan named %s already exists in the list of plans in the plan tab.", fPlanName.get()),
                planNamesMatch());
    }
}
